/*
 * Shows a category picker inside TopicActivity and writes the user's current pick into that
 * activity's typeName and section_code fields. loadData adds the user id and a paper type chosen
 * by `type`, fetches a timestamp, and only then posts the request; initSuccessView then builds the
 * views from tData.result.userSubjectTree. With type 1, a list of top-level nodes drives an
 * expandable list of their children and grandchildren, and at most one group stays open. With type
 * 2, only a flat list of top-level nodes is shown. The first node's name and code are also stored
 * on the activity as defaults.
 */
package gwy.lorratix.subject.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;

import com.lorratix.baselib.base.BaseThreadFragment;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.subject.activity.TopicActivity;
import gwy.lorratix.subject.adapter.TopicListAdapter;
import gwy.lorratix.subject.adapter.TopicSubjectListAdapter;
import gwy.lorratix.subject.adapter.TopicTypeListAdapter;
import gwy.lorratix.subject.bean.Exam;

import java.util.ArrayList;
import java.util.Map;

/**
 * Lint's ValidFragment check is silenced because of the int constructor; the system recreates
 * fragments through the no-arg constructor, so `type` survives recreation only through the Bundle
 * written in onSaveInstanceState.
 */
@SuppressLint("ValidFragment")
public class TopicType1Fragment extends BaseThreadFragment<Exam> {
    private RecyclerView rv_topicType1_type;
    private View view_topicType_line;
    private ExpandableListView elv_topicType1_subject;
    private RecyclerView rv_topicType1_list;
    private TopicTypeListAdapter topicTypeListAdapter;
    private TopicListAdapter topicListAdater;
    private View view;
    private TopicSubjectListAdapter topicSubjectListAdapter;
    /**
     * Only reaches the subject adapter, as tipColors.get(0).
     */
    private final int[] docColor1 = new int[]{R.drawable.dot_topic, R.drawable.circle_subject_f};
    private ArrayList<int[]> colors = new ArrayList<>();
    private ArrayList<int[]> tipColors = new ArrayList<>();
    /**
     * 1 selects the two-level tree layout and 2 the flat list; any other value sends no
     * paperTypeId and configures neither layout.
     */
    private int type;

    public TopicType1Fragment() {
        super();
    }
    public TopicType1Fragment (int type) {
        super();
        this.type = type;
    }


    @Override
    protected void onLoginStatusFailed() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Bundle is non-null only when the fragment is being recreated; the current field
        // value is the fallback if the key is absent.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type", type);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
    }

    @Override
    protected void loadData() {
        // The map is final because the timestamp callback adds "_t_" to it later.
        final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapNew();
        commonParamsMap.put("userid", CacheUtils.getString(MyApplication.getContext(),"User_Id",""));
        if(type == 1){
            commonParamsMap.put("paperTypeId","201607301639232601224301");
        }else if(type==2){
            commonParamsMap.put("paperTypeId","201609271721417481770429");
        }
        // The real request is sent from inside this callback, so it always carries the fetched
        // "_t_"; the same map is also handed to the timestamp call.
        InitApiManager.getTimeStamp(getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                //设置公共请求参数
                commonParamsMap.put("_t_", time);
                // The response is parsed into Exam and delivered to the inherited callBack.
                getHttpHelper()
                        .clazz(Exam.class)
                        .url("http://api.edu-service.example/api/bskgk/subject/classify_info")
                        .params(commonParamsMap)
                        .callback(callBack)
                        .method(HttpMethod.POST)
                        .build()
                        .execute();
            }
        }, "http://api.edu-service.example/initial", commonParamsMap);
    }

    @Override
    public void initSuccessWidget() {
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initSuccessView() {
        // Both lists grow each time this runs, but only the first tipColors entry is ever read.
        int[] color1 = new int[]{getResources().getColor(R.color.orange_FFBC42)};
        colors.add(color1);
        tipColors.add(docColor1);
        if(type==1){
            //默认选择第一项
            rv_topicType1_type.setLayoutManager(new LinearLayoutManager(getContext()));
            topicTypeListAdapter = new TopicTypeListAdapter(getActivity(), tData.result.userSubjectTree);
            rv_topicType1_type.setAdapter(topicTypeListAdapter);
            // An empty tree stops here, before the select(0) and get(0) calls below would fail;
            // the subject list then has no adapter and no defaults are set.
            if (tData.result.userSubjectTree.isEmpty()) {
                return;
            }
            topicTypeListAdapter.select(0, true);


            // The last argument is the top-level position plus one, which matches what setTypeList
            // passes when the selection changes.
            topicSubjectListAdapter = new TopicSubjectListAdapter(getActivity(), tData.result.userSubjectTree.get(0).children, tipColors.get(0), 1);
            // Binds the group and child click listeners to top-level node 0 and clears any subject
            // selection.
            setChoise(0);
            elv_topicType1_subject.setAdapter(topicSubjectListAdapter);

            //只展开一个列表
            elv_topicType1_subject.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    // Collapses every group except the one just opened.
                    for (int i = 0; i < topicSubjectListAdapter.getGroupCount(); i++) {
                        if (groupPosition != i) {// 关闭其他分组
                            elv_topicType1_subject.collapseGroup(i);
                        }
                    }
                }
            });
            // A top-level click swaps the subject list to that node's children and records the
            // node's name and code.
            topicTypeListAdapter.setOnProgressClickLitener(new TopicTypeListAdapter.OnProgressClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    setTypeList(position);
                    ((TopicActivity)getActivity()).typeName = tData.result.userSubjectTree.get(position).subTypeName;
                    ((TopicActivity)getActivity()).section_code = tData.result.userSubjectTree.get(position).section_code;
                }

            });
            ((TopicActivity) getActivity()).defaultName1 = tData.result.userSubjectTree.get(0).subTypeName;
            ((TopicActivity) getActivity()).defaultCode1 = tData.result.userSubjectTree.get(0).section_code;
        }else if(type==2){
            // Type 2 hides the tree views and shows only the flat list.
            rv_topicType1_type.setVisibility(View.GONE);
            view_topicType_line.setVisibility(View.GONE);
            elv_topicType1_subject.setVisibility(View.GONE);
            rv_topicType1_list.setVisibility(View.VISIBLE);
            rv_topicType1_list.setLayoutManager(new LinearLayoutManager(getContext()));
            topicListAdater = new TopicListAdapter(getContext(), BaseRecyclerAdapter.MODE.NOR,null);
            topicListAdater.setData(tData.result.userSubjectTree);
            rv_topicType1_list.setAdapter(topicListAdater);
            topicListAdater.setOnItemClickLitener(new TopicListAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    topicListAdater.selectItem(position);
                    ((TopicActivity)getActivity()).typeName = tData.result.userSubjectTree.get(position).subTypeName;
                    ((TopicActivity)getActivity()).section_code = tData.result.userSubjectTree.get(position).section_code;
                }
            });
            // Unlike type 1, an empty list still gets its adapter and listener; only the defaults
            // are skipped.
            if (!tData.result.userSubjectTree.isEmpty()) {
                ((TopicActivity) getActivity()).defaultName2 = tData.result.userSubjectTree.get(0).subTypeName;
                ((TopicActivity) getActivity()).defaultCode2 = tData.result.userSubjectTree.get(0).section_code;
            }
        }
    }

    @Override
    public View getSuccessView() {
        // Caches the view references that initSuccessView uses, so this must run first.
        view = CommonUtil.inflateView(getActivity(), R.layout.fragment_topic_type1);
        rv_topicType1_type = (RecyclerView)view.findViewById(R.id.rv_topicType1_type);
        view_topicType_line = view.findViewById(R.id.view_topicType_line);
        elv_topicType1_subject = (ExpandableListView)view.findViewById(R.id.elv_topicType1_subject);
        rv_topicType1_list = (RecyclerView)view.findViewById(R.id.rv_topicType1_list);
        return view;

    }
    /**
     * For example, clicking top-level position 2 highlights it, loads node 2's children with 3 as
     * the last argument, and rebinds the click listeners to node 2.
     */
    private void setTypeList(final int postition) {
        topicTypeListAdapter.select(postition, true);
        topicSubjectListAdapter.setData(tData.result.userSubjectTree.get(postition).children, tipColors.get(0), postition + 1);
        setChoise(postition);
    }
    /**
     * The listeners capture pos so that group index i and child index i1 resolve against the
     * current top-level node; each switch calls this again to replace them.
     */
    private void setChoise(final int pos) {
        elv_topicType1_subject.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Passes -1 to the top-level and child selectors while marking group i, so only
                // one level holds a chosen index.
                topicTypeListAdapter.select(-1, true);
                topicSubjectListAdapter.groupChoiseItem(i);
                topicSubjectListAdapter.childChoiseItem(-1,-1);
                ((TopicActivity)getActivity()).typeName = tData.result.userSubjectTree.get(pos).children.get(i).subTypeName;
                ((TopicActivity)getActivity()).section_code = tData.result.userSubjectTree.get(pos).children.get(i).section_code;
                // Returning false leaves the default expand/collapse to ExpandableListView, which
                // in turn triggers the collapse-others listener.
                return false;
            }
        });
        elv_topicType1_subject.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                // A child click marks only (i, i1) and records the grandchild node
                // children[i].children[i1].
                topicTypeListAdapter.select(-1,true);
                topicSubjectListAdapter.groupChoiseItem(-1);
                topicSubjectListAdapter.childChoiseItem(i,i1);
                ((TopicActivity)getActivity()).typeName = tData.result.userSubjectTree.get(pos).children.get(i).children.get(i1).subTypeName;
                ((TopicActivity)getActivity()).section_code = tData.result.userSubjectTree.get(pos).children.get(i).children.get(i1).section_code;
                return false;
            }
        });
        // Starts each switch with no group or child selected.
        topicSubjectListAdapter.groupChoiseItem(-1);
        topicSubjectListAdapter.childChoiseItem(-1,-1);
    }
}
