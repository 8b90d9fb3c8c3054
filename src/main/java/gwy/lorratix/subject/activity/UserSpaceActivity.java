/*
 * Shows a user's profile and course list. loadData first fetches a timestamp, then requests the
 * user detail for the "userid" intent extra, parsed into UserExam. The base class hands that
 * result to this screen as tData. initSucView inflates and finds the views, and initListener fills
 * them from tData. When the user has courses, the list is built and a pay-state lookup marks each
 * course bought or not, then refreshes the adapter.
 */
package gwy.lorratix.subject.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gwy.lorratix.app.utils.ImgUtils;
import com.example.utils.LogUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorratix.baselib.base.BaseThreadActivity;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.ImageUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.bean.LessonUserState;
import gwy.lorratix.subject.adapter.UserSpaceDetalAdapter;
import gwy.lorratix.subject.bean.UserExam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserSpaceActivity extends BaseThreadActivity<UserExam> implements View.OnClickListener{
    private RelativeLayout rl_userSpace_back;

    private TextView tv_userSpace_name;
    private ImageView iv_userSpace_headCommon;
    private ImageView iv_userSpace_headVip;
    private ImageView iv_userSpace_vip;
    private SimpleDraweeView iv_userSpace_img;
    private TextView tv_userSpace_level;
    private RecyclerView lv_userSpace_list;
    private UserSpaceDetalAdapter adapter;
    @Override
    protected void onLoginStatusFailed() {

    }

    @Override
    protected void loadData() {
        //初始化时间戳数据
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                Map<String, String> params = new HashMap<>();
                // Only the first page of up to 20 entries is requested.
                params.put("pageNum", "1");
                params.put("pageSize", "20");
                // If the intent carries no "userid" extra, a null value goes into the map.
                params.put("userid", getIntent().getStringExtra("userid"));
                params.put("_t_",time);
                LogUtils.LogPrint("dsadasdas",params.toString());
                // The base class's callback receives the parsed UserExam.
                getHttpBuilder2().clazz(UserExam.class).params(params)
                        .url("http://service.sample.example/subject/user/detail")
                        .callback(callBack).build().execute();
            }
        }, "http://service.sample.example/initial", NetUtils.getCommonParamsMapNew3());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_userSpace_back:
                this.finish();
                break;
        }
    }

    @Override
    public void initListener() {
        rl_userSpace_back.setOnClickListener(this);
        // This reads tData.user and later tData.user.level directly, so both must be non-null when
        // this runs.
        tv_userSpace_name.setText(tData.user.nickname);
        ImgUtils.setVipHeadView(tData.user.vip, iv_userSpace_headVip, iv_userSpace_vip, tv_userSpace_name);
        // With vip equal to 1 the common head frame is hidden and the VIP views are raised; any
        // other value shows the common frame on top.
        if (tData.user.vip == 1) {
            iv_userSpace_headCommon.setVisibility(View.GONE);
            iv_userSpace_headVip.bringToFront();
            iv_userSpace_vip.bringToFront();
        } else {
            iv_userSpace_headCommon.setVisibility(View.VISIBLE);
            iv_userSpace_headCommon.bringToFront();
        }
        ImageUtils.commonImgLoadWithCircle(tData.user.image_url,iv_userSpace_img);
        tv_userSpace_level.setText(tData.user.level.name);
        List<String> course_ids=new ArrayList<>();
        // With null or empty courses, no adapter is created and the list stays empty.
        if(tData.user_courses!=null&&tData.user_courses.size()>0){
            loadSuccessView();
            for(int x=0;x<tData.user_courses.size();x++){
                course_ids.add(tData.user_courses.get(x).course_id);
            }
            // The ids are collected in course order so the pay-state result can be matched back by
            // id.
            NetUtils.getUserCoursesPayState(course_ids, new NetUtils.OnCourseDataSucListener() {
                @Override
                public void onSuccess(HashMap<String, LessonUserState.LessonState> lessonIds) {
                    for(int y=0;y<tData.user_courses.size();y++){
                        // Example: with ids "a" and "b" and a result map holding only "a", the
                        // buyState values become 1 and 0.
                        if(lessonIds.get(tData.user_courses.get(y).course_id)!=null){
                            tData.user_courses.get(y).buyState=1;
                        }else {
                            tData.user_courses.get(y).buyState=0;
                        }
                    }
                    // loadSuccessView already ran before the request, so the adapter is normally
                    // set here. The list redraws because the adapter was given this same course
                    // list.
                    if(adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public View initSucView() {
        // Sets the title bar colour before the layout is inflated.
        ViewUtils.titleTrans(this,R.color.yellow_FFEF93);
        View inflate= CommonUtil.inflateView(this, R.layout.activity_user_space);
        rl_userSpace_back= (RelativeLayout) inflate.findViewById(R.id.rl_userSpace_back);
        tv_userSpace_name= (TextView) inflate.findViewById(R.id.tv_userSpace_name);
        iv_userSpace_headCommon= (ImageView) inflate.findViewById(R.id.iv_userSpace_headCommon);
        iv_userSpace_headVip= (ImageView) inflate.findViewById(R.id.iv_userSpace_headVip);
        iv_userSpace_vip= (ImageView) inflate.findViewById(R.id.iv_userSpace_vip);
        iv_userSpace_img= (SimpleDraweeView) inflate.findViewById(R.id.iv_userSpace_img);
        tv_userSpace_level= (TextView) inflate.findViewById(R.id.tv_userSpace_level);
        lv_userSpace_list= (RecyclerView) inflate.findViewById(R.id.lv_userSpace_list);
        return inflate;
    }
    /**
     * Each call creates a fresh adapter over tData.user_courses and the user's rank info, shown in
     * a vertical list.
     */
    private void loadSuccessView(){
        adapter = new UserSpaceDetalAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_userSpace_list.setLayoutManager(linearLayoutManager);
        adapter.setData(tData.user_courses);
        adapter.setUserRankInfo(tData.user_rank);
        lv_userSpace_list.setAdapter(adapter);
    }

}
