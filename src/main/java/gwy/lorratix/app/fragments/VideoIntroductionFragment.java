/*
 * Loads one course's detail record and fills a course introduction screen from it: title,
 * teachers, rating, lesson count, handout button, price variants, intro images and a voucher card.
 * It also pushes share, ad, customer service and tab data up to the hosting LessonVideoActivity.
 * Every request first fetches a timestamp asynchronously, and the real call is sent only from that
 * callback. The loaded record, tData, is shared by the view setup, the click handlers and the bus
 * subscribers. initSuccessView reads widget fields that are only assigned in getSuccessView, so it
 * has to run after getSuccessView. Course pop-ups of show type "1" appear once the data is set up,
 * and type "2" pop-ups appear when a matching video id is passed to checkShowPop(String).
 */
package gwy.lorratix.app.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.squareup.otto.Subscribe;
import com.lorratix.baselib.base.BaseThreadFragment;
import com.lorratix.baselib.domain.BaseResponseData;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.LessonVideoActivity;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bean.CourseData;
import gwy.lorratix.app.bean.LessonPushBean;
import gwy.lorratix.app.bean.VideoPopBean;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.bean.HandOutsGuideShow;
import gwy.lorratix.app.bus.bean.PayNotifyBean;
import gwy.lorratix.app.dialog.GuideDialogLessonHandouts;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.PicUtils;
import gwy.lorratix.app.utils.PopIdCache;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CompatibleScrollView;
import gwy.lorratix.app.views.CustomToast;
import com.cyvirel.school.playerlib.player.views.StartView;
import gwy.lorratix.app.views.adapters.LessonTypeListAdapter;
import gwy.lorratix.app.views.adapters.TeacherListAdapter;
import gwy.lorratix.app.window.HomeAdDialog;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Lint flags fragments with a non-default constructor because the system re-creates fragments
 * through the empty one, which leaves activity and courseId null.
 */
@SuppressLint("ValidFragment")
public class VideoIntroductionFragment extends BaseThreadFragment<CourseData> {
    /**
     * Guards the bus registration so that repeated getSuccessView calls register only once, and so
     * that onDestroy unregisters only what was actually registered.
     */
    private boolean isRegistered = false;//是否被订阅
    private View view;
    private TextView tv_videoIntroduction_title;//课程题目
    private RecyclerView rv_videoIntroduction_teacherList;//老师列表
    private TextView tv_videoIntroduction_score;//课程分数
    private StartView sv_videoIntroduction_rating;//课程评级
    private TextView tv_videoIntroduction_scoreNumber;//评论人数
    private TextView tv_videoIntroduction_classNumber;//课时数
    private TextView tv_videoIntroduction_listener;//听课人数
    private ImageView iv_videoIntroduction_handout;//讲义按钮
    private LinearLayout ll_videoIntroduction_img;//图片layout
    private RelativeLayout rl_videoIntroduction_layout;
    private TextView tv_videoIntroduction_ticPrice;//优惠券价格
    private TextView tv_videoIntroduction_ticTitle;//优惠券名
    private TextView tv_videoIntroduction_ticContent;//优惠券内容
    private ImageView iv_videoIntroduction_ticState;
    private LinearLayout ll_videoIntroduction_typeLayout;//选择课程种类布局
    private RecyclerView rv_videoIntroduction_typeList;//选择课程种类列表
    private TextView tv_videoIntroduction_content;//课程简介
    /**
     * Assigned in getSuccessView before registration, so it is non-null whenever isRegistered is
     * true.
     */
    private CommentBus commentBus;
    /**
     * Set only by the two-argument constructor. The scroll listener and addVoucher use this field,
     * while other code calls getActivity().
     */
    private LessonVideoActivity activity;
    private CompatibleScrollView introduce_scroll;
    /**
     * Copied from tData in checkShowPop() so that the later checkShowPop(String) can match pop-ups
     * by video id. It stays null until a non-empty list has been loaded.
     */
    private List<VideoPopBean> video_pops;
    private String courseId;

    /**
     * Leaves courseId null, so loadData would send a null course_id.
     */
    public VideoIntroductionFragment() {
    }

    public VideoIntroductionFragment(LessonVideoActivity activity, String courseId) {
        this.activity = activity;
        this.courseId = courseId;
    }

    @Override
    protected void onLoginStatusFailed() {

    }

    /**
     * The common params get course_id now, but the request is built only inside the timestamp
     * callback. That way it always carries "_t_". params is final because the anonymous callback
     * captures it and adds to it later.
     */
    @Override
    protected void loadData() {
        final Map<String, String> params = NetUtils.getCommonParamsMapNew();
        params.put("course_id", courseId);
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                params.put("_t_", time);
                getHttpHelper().clazz(CourseData.class).url("http://api.course-host.example/course/info/detail").method(HttpMethod.GET).params(params).callback(callBack).build().execute();
            }
        }, "http://api.course-host.example/initial", params);

    }

    /**
     * Forwards share info only while the host is alive. It fires when either field is non-null,
     * and passes both even if one of them is null.
     */
    @Override
    public void initSuccessWidget() {
        if (tData != null && getActivity() != null && !getActivity().isFinishing()) {
            if (tData.user_share_info != null || tData.course_share_price != null) {
                ((LessonVideoActivity) getActivity()).showSharePriceInfo(tData.user_share_info, tData.course_share_price);
            }
        }

    }


    @Override
    public void initListener() {

    }

    /**
     * Requires tData and tData.course_info to be non-null, since both are dereferenced without
     * checks before the later tData null check.
     */
    @Override
    public void initSuccessView() {
        setAdInfo();//设置广告图片
        // A share id of 0 counts as no share campaign. When a share exists, the host's share icon
        // is hidden and the bonus strip shows its message. Each host view is null-checked on its
        // own.
        if (tData.course_info.course_share != null && tData.course_info.course_share.id != 0) {
            ((LessonVideoActivity) getActivity()).course_share = tData.course_info.course_share;
            if (((LessonVideoActivity) getActivity()).iv_lessonVideo_share != null)
                ((LessonVideoActivity) getActivity()).iv_lessonVideo_share.setVisibility(View.GONE);
            if (((LessonVideoActivity) getActivity()).ll_lessonVideo_bonus != null)
                ((LessonVideoActivity) getActivity()).ll_lessonVideo_bonus.setVisibility(View.VISIBLE);
            if (((LessonVideoActivity) getActivity()).tv_lessonVideo_bonus != null)
                ((LessonVideoActivity) getActivity()).tv_lessonVideo_bonus.setText(tData.course_info.course_share.msg);
        }
        tv_videoIntroduction_title.setText(tData.course_info.course_name);
        tv_videoIntroduction_title.setFocusable(true);
        tv_videoIntroduction_title.setFocusableInTouchMode(true);
        // Gives focus to the title at the top of the content, so focus does not start on a later
        // child.
        tv_videoIntroduction_title.requestFocus();
        // The teacher list is always initialised with the value 2, but it gets an adapter only
        // when there is at least one teacher.
        ViewUtils.recyclerViewInit(getContext(), rv_videoIntroduction_teacherList, 2);
        if (tData.course_info.teachers != null && tData.course_info.teachers.size() > 0) {
            rv_videoIntroduction_teacherList.setAdapter(new TeacherListAdapter(getActivity(), tData.course_info.teachers, null, 0, false));
        }
        tv_videoIntroduction_score.setText(String.valueOf(tData.course_info.average_score));
        // The star count comes from half the average score. For example, 8.6 becomes 4.3 before
        // CommonUtil.floatToInt converts it.
        sv_videoIntroduction_rating.setStartCount(CommonUtil.floatToInt(tData.course_info.average_score / 2));
        tv_videoIntroduction_scoreNumber.setText(String.valueOf(tData.course_info.evaluate_num) + "人已评");
        tv_videoIntroduction_classNumber.setText(String.valueOf(tData.course_info.video_num) + "课时");

        // Any handout URL shorter than 5 characters counts as no handout, and the button is
        // hidden.
        if (TextUtils.isEmpty(tData.course_info.handouts_url) || tData.course_info.handouts_url.length() < 5) {//显示讲义
            iv_videoIntroduction_handout.setVisibility(View.GONE);
        } else {
            iv_videoIntroduction_handout.setBackgroundResource(R.mipmap.icon_handout_on);
            iv_videoIntroduction_handout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // has_buy is read at click time, so a later payment event that sets it to true
                    // enables the handout without rebuilding the view.
                    if (!tData.has_buy) {
                        CustomToast.showToast(getContext(), "购买课程以后就能看讲义了哦！");
                    } else {
                        if (!TextUtils.isEmpty(tData.course_info.handouts_url)) {
                            ((LessonVideoActivity) getActivity()).showPDFFragment(tData.course_info.handouts_url);
                        }
                    }
                }
            });
        }

        // The variant list is shown only when there are price variants.
        if (tData.course_info.muliti_price_courses != null && tData.course_info.muliti_price_courses.size() > 0) {//设置多类别的课程
            ll_videoIntroduction_typeLayout.setVisibility(View.VISIBLE);
            ViewUtils.recyclerViewInit(getContext(), rv_videoIntroduction_typeList, 2);
            LessonTypeListAdapter lessonTypeListAdapter = new LessonTypeListAdapter(getActivity(), tData.course_info.muliti_price_courses);
            rv_videoIntroduction_typeList.setAdapter(lessonTypeListAdapter);
            // The loop does not break, so if several variants have selected == 1, the last one
            // decides the scroll position.
            for (int i = 0; i < tData.course_info.muliti_price_courses.size(); i++) {
                if (tData.course_info.muliti_price_courses.get(i).selected == 1)
                    rv_videoIntroduction_typeList.scrollToPosition(i);
            }
            // Tapping a variant opens a fresh LessonVideoActivity for that course id with fragType
            // 0 and no transition animation, then tells the current host to go back.
            lessonTypeListAdapter.setOnLayoutClickLitener(new LessonTypeListAdapter.OnLayoutClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(getActivity(), LessonVideoActivity.class);
                    intent.putExtra("lessonId", tData.course_info.muliti_price_courses.get(position).course_id);
                    intent.putExtra("fragType", 0);
                    startActivity(intent);
                    getActivity().overridePendingTransition(0, 0);
                    ((LessonVideoActivity) getActivity()).goback();
                }
            });
        }

        loadBigPic();

        // The voucher card appears only for a course that has not been bought and has a voucher.
        if (!tData.has_buy && tData.voucher != null) {//优惠券的显示
            rl_videoIntroduction_layout.setVisibility(View.VISIBLE);
            tv_videoIntroduction_ticPrice.setText("￥" + String.valueOf(tData.voucher.value));
            tv_videoIntroduction_ticTitle.setText(tData.voucher.name);
            tv_videoIntroduction_ticContent.setText("到期时间：" + tData.voucher.inValidTime);

            // recieve == 0 means the voucher has not been claimed, which shows the "off" ticket
            // icon.
            if (tData.voucher.recieve == 0)
                iv_videoIntroduction_ticState.setImageResource(R.mipmap.icon_ticket_off);
            else
                iv_videoIntroduction_ticState.setImageResource(R.mipmap.icon_ticket_on);
            rl_videoIntroduction_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The card is disabled before the request so repeated taps cannot send
                    // duplicate claims. Only the failure and network-error paths enable it again.
                    // After a success it stays disabled.
                    if (tData.voucher.recieve == 0) {
                        rl_videoIntroduction_layout.setEnabled(false);
                        addVoucher();//领取优惠券
                    }

                }
            });
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The list title and tab setup are tied to the customer_service check, so an empty
            // value skips all three host calls.
            if (!TextUtils.isEmpty(tData.customer_service)) {
                ((LessonVideoActivity) getActivity()).checkShowCustomerServiceBtn(tData.customer_service);
                ((LessonVideoActivity) getActivity()).setLessonListTitle(tData.course_list_name);
                ((LessonVideoActivity) getActivity()).initTab();
            }
        }
        // Any push payload is wrapped and posted on the shared bus for other subscribers.
        if (tData != null && tData.push != null) {
            LessonPushBean lessonPushBean = new LessonPushBean(tData.push);
            CommentBus.getInstance().post(lessonPushBean);
        }
        checkShowPop();
    }

    /**
     * The host gets ad data only when an ad object exists and its web image URL is non-empty.
     */
    private void setAdInfo() {
        if (tData.course_info.course_adv != null
                && !TextUtils.isEmpty(tData.course_info.course_adv.web_image_url)) {
            ((LessonVideoActivity) getActivity()).initAdListener(tData.course_info.course_adv);
        }
    }

    /**
     * Caches the pop-up list, then shows only the first entry whose show_type is "1". Type "2"
     * entries wait for checkShowPop(String).
     */
    private void checkShowPop() {
        if(tData != null && tData.video_pops != null && tData.video_pops.size() > 0){
            video_pops = tData.video_pops;
            for(VideoPopBean pop: video_pops){
                if("1".equals(pop.show_type)){
                    //类型是1的弹框直接展示
                    showCoursePop(pop);
                    break;
                }
            }
        }
    }

    private void showCoursePop(VideoPopBean pop) {
        if(getActivity() != null && !getActivity().isFinishing()){
            // Any non-empty value stored in PopIdCache under this pop-up's id suppresses the
            // dialog.
            String id = PopIdCache.getString(MyApplication.getContext(),pop.id,"");
            if(TextUtils.isEmpty(id)){
                HomeAdDialog dialog = new HomeAdDialog(getActivity());
                dialog.setData(pop);
                dialog.show();
            }
        }
    }

    /**
     * 加载简介中的大图
     */
    private void loadBigPic() {
        // Multi-image path: each URL owns one slot in ivs, chosen by its position in the list.
        // Nothing is added until every slot is filled, so the images appear together in list order
        // whatever order they load in. For example, with 3 URLs where the second loads first, ivs
        // is [null, iv, null] and nothing shows. After the other two arrive, showImages adds slots
        // 0, 1 and 2 in that order.
        if (tData.course_info.intro_pic_crops != null && tData.course_info.intro_pic_crops.size() > 0) {
            final ImageView[] ivs = new ImageView[tData.course_info.intro_pic_crops.size()];
            for (final String url : tData.course_info.intro_pic_crops) {
                Glide.with(this).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        ImageView iv = new ImageView(getActivity());
                        iv.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        resizeImageView(resource, iv);
                        // Glide callbacks can finish in any order, so the slot is found again by
                        // the URL rather than by load order.
                        int index = tData.course_info.intro_pic_crops.indexOf(url);
                        ivs[index] = iv;
                        boolean showimage = true;
                        for (int i = 0; i < ivs.length; i++) {
                            if (ivs[i] == null) {
                                showimage = false;
                            }
                        }
                        if (showimage) {
                            showImages(ivs);
                        }
                    }
                });
            }
        } else if (!TextUtils.isEmpty(tData.course_info.intro_pic)) {
            // Single-image path: the empty view is added right away, and its size and bitmap are
            // set later when the load completes.
            final ImageView iv = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            iv.setLayoutParams(params);

            Glide.with(this).load(tData.course_info.intro_pic).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    resizeImageView(resource, iv);
                }
            });
            ll_videoIntroduction_img.addView(iv);
        }
    }

    /**
     * 添加图片
     */
    private void showImages(ImageView[] ivs) {
        // Adds nothing if the host is gone by the time the last image arrives.
        if (getActivity() != null && !getActivity().isFinishing()) {
            for (ImageView view : ivs) {
                ll_videoIntroduction_img.addView(view);
            }
        }
    }


    @Override
    public View getSuccessView() {
        // The layout is inflated and its widgets looked up only once. Later calls return the
        // cached view, so the listener count is set only on first inflation.
        if (view == null) {
            view = CommonUtil.inflateView(getActivity(), R.layout.fragment_video_introduction);
            introduce_scroll = (CompatibleScrollView) view.findViewById(R.id.introduce_scroll);
            initScrollView();
            tv_videoIntroduction_title = (TextView) view.findViewById(R.id.tv_videoIntroduction_title);
            rv_videoIntroduction_teacherList = (RecyclerView) view.findViewById(R.id.rv_videoIntroduction_teacherList);
            tv_videoIntroduction_score = (TextView) view.findViewById(R.id.tv_videoIntroduction_score);
            sv_videoIntroduction_rating = (StartView) view.findViewById(R.id.sv_videoIntroduction_rating);
            tv_videoIntroduction_scoreNumber = (TextView) view.findViewById(R.id.tv_videoIntroduction_scoreNumber);
            tv_videoIntroduction_classNumber = (TextView) view.findViewById(R.id.tv_videoIntroduction_classNumber);
            tv_videoIntroduction_listener = (TextView) view.findViewById(R.id.tv_videoIntroduction_listener);
            tv_videoIntroduction_listener.setText(String.valueOf(tData.course_info.subscribe_num) + "人听课");
            iv_videoIntroduction_handout = (ImageView) view.findViewById(R.id.iv_videoIntroduction_handout);
            ll_videoIntroduction_img = (LinearLayout) view.findViewById(R.id.ll_videoIntroduction_img);
            rl_videoIntroduction_layout = (RelativeLayout) view.findViewById(R.id.rl_videoIntroduction_layout);
            tv_videoIntroduction_ticPrice = (TextView) view.findViewById(R.id.tv_videoIntroduction_ticPrice);
            tv_videoIntroduction_ticTitle = (TextView) view.findViewById(R.id.tv_videoIntroduction_ticTitle);
            tv_videoIntroduction_ticContent = (TextView) view.findViewById(R.id.tv_videoIntroduction_ticContent);
            iv_videoIntroduction_ticState = (ImageView) view.findViewById(R.id.iv_videoIntroduction_ticState);
            ll_videoIntroduction_typeLayout = (LinearLayout) view.findViewById(R.id.ll_videoIntroduction_typeLayout);
            rv_videoIntroduction_typeList = (RecyclerView) view.findViewById(R.id.rv_videoIntroduction_typeList);
        }
        commentBus = CommentBus.getInstance();
        if (!isRegistered) {
            commentBus.register(this);
            isRegistered = true;
        }

        // Copies the purchase flag into course_info before the host's initUi receives tData.
        tData.course_info.has_pay = tData.has_buy;

        if(getActivity() != null && !getActivity().isFinishing()) {
            ((LessonVideoActivity) getActivity()).initUi(tData);
        }
        return view;
    }


    /**
     * Bus handler that shows the handout guide dialog unless the cache holds exactly "1" under the
     * guide key. An empty value also shows it.
     */
    @Subscribe
    public void checkShowGuide(HandOutsGuideShow handOutsGuideShow){
        if(handOutsGuideShow != null && getActivity() != null && !getActivity().isFinishing()) {
            String str = CacheUtils.getString(MyApplication.getContext(), "GUIDE_KEY_LESSON_HANDOUTS", "");
            if (TextUtils.isEmpty(str) || !"1".equals(str)) {
                GuideDialogLessonHandouts guideDialogLessonHandouts = new GuideDialogLessonHandouts(getActivity());
                guideDialogLessonHandouts.show();
            }
        }
    }

    /**
     * Bus handler that marks the course as bought only when the pay result equals the success
     * text. It updates no views itself. The handout click reads the flag later.
     */
    @Subscribe
    public void reFreshLayout(PayNotifyBean payNotifyBean) {
        if (payNotifyBean != null && getActivity() != null && !getActivity().isFinishing()) {
            if (payNotifyBean.getPayResult().equals("支付成功"))
                tData.has_buy = true;
        }
    }


    /**
     * 设置大图自适应
     */
    private void resizeImageView(Bitmap resource, ImageView iv) {
        // Scales the image to full screen width, with height = width × aspect ratio. For example,
        // a width of 1080 and a ratio of 0.5 give a height of 540. A height of 0 or less leaves
        // the view empty, without setting the bitmap.
        if(getActivity() != null && !getActivity().isFinishing()) {
            float bitAspectRatio = PicUtils.getAspectRatio(resource);
            int imageViewWidth = CommonUtil.getScreenWidth(MyApplication.getContext());
            float imageViewHeight = imageViewWidth * bitAspectRatio;
            if (imageViewHeight > 0) {
                ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
                layoutParams.width = imageViewWidth;
                layoutParams.height = (int) (imageViewHeight);
                iv.setLayoutParams(layoutParams);
                iv.requestLayout();

                iv.setImageBitmap(resource);
            }
        }
    }

    /**
     * Links this scroll view to the host's outer scrolling. Reaching the bottom while the host is
     * at its top moves the host to its bottom. Scrolling up while the host is at its bottom moves
     * it back to the top. If activity is null, nothing happens.
     */
    private void initScrollView() {
        introduce_scroll.setScanScrollChangedListener(new CompatibleScrollView.ISmartScrollChangedListener() {


            @Override
            public void onScrolledToTop() {

            }

            @Override
            public void onScrolledToBottom() {
                if (activity != null && !activity.isFinishing()) {
                    if(activity.isTop()) {
                        activity.scrollToBottom();
                    }
                }
            }

            @Override
            public void onUpscroll() {
                if (activity != null && !activity.isFinishing()) {
                    if(activity.isBottom()) {
                        activity.scrollToTop();
                    }
                }
            }

        });
    }

    /**
     * Unregisters from the bus only if getSuccessView registered this fragment, which avoids
     * unregistering an object that was never added.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegistered) {
            commentBus.unregister(this);
            isRegistered = false;
        }
    }

    /**
     * Claims the voucher the same way loadData fetches data: first a timestamp, then a POST with
     * voucher_id and "_t_". The request runs its callback on the main thread and fetches from the
     * network.
     */
    private void addVoucher() {
        final Map<String, String> params = NetUtils.getCommonParamsMapNew();
        params.put("voucher_id", String.valueOf(tData.voucher.id));
        InitApiManager.getTimeStamp(activity, new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                params.put("_t_", time);
                HttpHelper.newTaskBuilder(getContext()).url("http://api.course-host.example/user/recieve/voucher").params(params).clazz(BaseResponseData.class).method(HttpMethod.POST)
                        .threadType(ThreadType.MAIN_THREAD).dataMode(DataMode.DATA_FROM_NET)
                        .callback(new RequestCallBack<BaseResponseData>() {
                            @Override
                            public void onSuccess(BaseResponseData baseResponseData) {
                                // On success only the icon switches to "on". voucher.recieve is
                                // not updated, and the card remains disabled.
                                CustomToast.showToast(getContext(), "领取成功");
                                iv_videoIntroduction_ticState.setImageResource(R.mipmap.icon_ticket_on);
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                // Re-enabling the card lets the user retry after a failed claim.
                                rl_videoIntroduction_layout.setEnabled(true);
                                NetUtils.netFail(errorCode, activity, msg);
                            }

                            @Override
                            public void onNetError() {
                                rl_videoIntroduction_layout.setEnabled(true);
                                NetUtils.netError(getContext(), null);
                            }
                        }).build().execute();
            }
        }, "http://api.course-host.example/initial", params);
    }

    /**
     * Called with the current video id. It shows the first cached pop-up with show_type "2" whose
     * video_id matches, and does nothing before the pop-up list has been cached.
     */
    public void checkShowPop(String videoId) {
        if(!TextUtils.isEmpty(videoId) && video_pops != null && video_pops.size() > 0){
            for(VideoPopBean pop: video_pops){
                if(videoId.equals(pop.video_id) && "2".equals(pop.show_type)){
                    //类型是2的弹框：视频id与当前视频相同时展示
                    showCoursePop(pop);
                    break;
                }
            }
        }
    }
}
