/*
 * Loads a grouped list of test papers from one of two endpoints, shows it in an expandable list,
 * and opens a detail screen when an entry is tapped. setIsPaper picks the endpoint before loadData
 * runs, and also decides which screen a tap opens. The list request goes out only after a server
 * timestamp arrives. getSuccessView looks up the views that initSuccessView and initListener later
 * use.
 */
package gwy.lorratix.subject.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorratix.baselib.base.BaseThreadFragment;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.subject.activity.PaperSubjectActivity;
import gwy.lorratix.subject.activity.TureTestActivity;
import gwy.lorratix.subject.adapter.TureSubjectListAdapter;
import gwy.lorratix.subject.bean.TureSubject;

import java.util.Map;

/**
 * 考题试卷的fragment
 */
public class TestPaperListFragment extends BaseThreadFragment<TureSubject> {

    private TextView tv_tureSubject_nodata;
    private ExpandableListView elv_tureSubject_list;
    private TureSubjectListAdapter subjectListAdapter;
    /**
     * false selects the exam endpoint and TureTestActivity; true selects the expounds endpoint and
     * PaperSubjectActivity. It is read when loading and again on every tap.
     */
    private boolean isPaper=false;

    @Override
    protected void onLoginStatusFailed() {
    }

    public void setIsPaper(boolean isPaper){
        this.isPaper=isPaper;
    }


    @Override
    protected void loadData() {
        // The same map goes to the timestamp request and is then reused, with "_t_" added, for the
        // list request.
        final  Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapNew();
        String url="";
        if(!isPaper){
            url="http://api.platform.studyhub.example/api/bskgk/subject/exam";
        }else{
            url="http://api.platform.studyhub.example/api/bskgk/expounds";
        }
        // Copied into a final local so the anonymous callback can read it.
        final String apiUrl = url;
        InitApiManager.getTimeStamp(getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                commonParamsMap.put("_t_",time);
                getHttpHelper().clazz(TureSubject.class).
                        url(apiUrl)
                        .params(commonParamsMap).
                        callback(callBack)
                        .method(HttpMethod.GET).build().execute();
            }
        }, "http://api.platform.studyhub.example/initial",commonParamsMap);

    }

    @Override
    public void initSuccessWidget() {
    }

    @Override
    public void initListener() {
        elv_tureSubject_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // Both branches index tData.result.examListInfo by group and child position, so
                // they assume the list the adapter was built from is still in tData. The exam
                // screen gets a title, paper name, id and subjectNum as a String; the paper screen
                // gets only the id.
                Intent intent;
                if(!isPaper){
                    intent = new Intent(getActivity(), TureTestActivity.class);
                    intent.putExtra("title","真题");
                    intent.putExtra("paperName",tData.result.examListInfo.get(groupPosition).exams.get(childPosition).paper_name);
                    intent.putExtra("paperId",tData.result.examListInfo.get(groupPosition).exams.get(childPosition).paperId);
                    intent.putExtra("subjectNum", String.valueOf(tData.result.examListInfo.get(groupPosition).exams.get(childPosition).subjectNum));

                }else{
                    intent = new Intent(getActivity(), PaperSubjectActivity.class);
                    intent.putExtra("paperId",tData.result.examListInfo.get(groupPosition).exams.get(childPosition).paperId);
                }
                startActivity(intent);
                // Returning false tells the ExpandableListView the click was not handled here.
                return false;
            }
        });
    }

    @Override
    public void initSuccessView() {
        // With no groups, the list is hidden and the no-data text is shown instead.
        if (tData != null && tData.result != null
                && tData.result.examListInfo != null && tData.result.examListInfo.size() > 0) {
            subjectListAdapter = new TureSubjectListAdapter(getActivity(), tData.result.examListInfo);
            elv_tureSubject_list.setAdapter(subjectListAdapter);
            // With three groups or fewer, the first group is expanded so short lists show content
            // without a tap; longer lists start collapsed.
            if(tData.result.examListInfo.size()<=3){
                elv_tureSubject_list.expandGroup(0);
            }
        } else {
            elv_tureSubject_list.setVisibility(View.GONE);
            tv_tureSubject_nodata.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getSuccessView() {
        View view = CommonUtil.inflateView(R.layout.fragment_ture_subject);
        // The views are looked up at inflate time, so initSuccessView and initListener can use
        // them.
        elv_tureSubject_list = (ExpandableListView) view.findViewById(R.id.elv_tureSubject_list);
        tv_tureSubject_nodata = (TextView) view.findViewById(R.id.tv_tureSubject_nodata);
        return view;
    }
}
