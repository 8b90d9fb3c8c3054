/*
 * Shows a gallery of exams fetched from the URL passed in the Intent, with one indicator dot per
 * exam and, above it, the rule picture of whichever exam is selected. loadData first obtains a
 * server timestamp and only then sends the request, using the same fixed parameters that getList
 * reuses. initSucView picks the empty or filled layout, initListener builds the adapter and layout
 * manager through initList, and initWidget then wires the dots and the picture to that layout
 * manager, so initList has to run before initOther. The activity is on the event bus from onCreate
 * until onDestroy, and a matching bus event reloads only the adapter's data.
 */
package gwy.lorratix.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.squareup.otto.Subscribe;
import com.lorratix.baselib.base.BaseThreadActivity;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.Simulate;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.bean.CountDownTimeBean;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.NetUtils;
import com.example.utils.ScreenUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.subject.view.GalleryLayoutManager;
import gwy.lorratix.subject.view.ScaleTransformer;
import gwy.lorratix.app.views.adapters.SimulateTestListAdapter;

import java.util.Map;

/**
 * 模考列表
 *
 */
public class SimulateTestActivity extends BaseThreadActivity<Simulate> {

    private View view;
    private RecyclerView rv_simulateList_list;
    //轮播小圆点的容器
    private LinearLayout ll_simulateList_dots;
    //轮播图小圆点数组
    private ImageView[] dots;
    private ImageView iv_simulateList_img;
    private SimulateTestListAdapter adapter;
    private GalleryLayoutManager layoutManager;
    private TextView tv_simulateTest_title;
    private RelativeLayout rl_simulateTest_back;
    private RelativeLayout rl_simulateTest_nodata;
    private TextView tv_simulateTest_myTest;
    private ScrollView sv_simulateTest_scroll;
    /**
     * Shared event bus that delivers CountDownTimeBean events to onFresh while this activity is
     * registered.
     */
    private CommentBus commentBus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commentBus = CommentBus.getInstance();
        //注册
        commentBus.register(this);
    }

    @Override
    protected void onLoginStatusFailed() {
        // The login error handling is skipped once the activity has been destroyed.
        if (!isDestroy.get())
            NetUtils.loginError(this);
    }

    @Override
    protected void loadData() {
        // The map is created before the asynchronous timestamp call and then filled inside the
        // callback, so the request always carries the fresh timestamp.
        final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMap();
        InitApiManager.getTimeStamp(this, new InitApiManager.GetTimeCallback() {

            @Override
            public void onTimeBack(String timeStamp) {
                commonParamsMap.put("_t_", timeStamp);
                // The paper type is fixed, and limit caps a response at 50 exams. getList sends
                // these same values so that a refresh returns the same list.
                commonParamsMap.put("paperTypeId", "201607301639232601224301");
                commonParamsMap.put("limit", "50");
                commonParamsMap.put("new", "1");
                // The endpoint comes from the "url" extra, so the same activity serves both the
                // full list and the "我的模考" list.
                getHttpBuilder2().clazz(Simulate.class).callback(callBack).url(getIntent().getStringExtra("url"))
                        .params(commonParamsMap).build().execute();
            }
        }, "http://api.lessons.example/initial", commonParamsMap);
    }

    @Override
    public View initSucView() {
        ViewUtils.titleTrans(SimulateTestActivity.this, R.color.white_f2f2f2);
        view = CommonUtil.inflateView(R.layout.activity_simulate_test);
        rv_simulateList_list = (RecyclerView) view.findViewById(R.id.rv_simulateList_list);
        ll_simulateList_dots = (LinearLayout) view.findViewById(R.id.ll_simulateList_dots);
        iv_simulateList_img = (ImageView) view.findViewById(R.id.iv_simulateList_img);
        tv_simulateTest_title = (TextView) view.findViewById(R.id.tv_simulateTest_title);
        tv_simulateTest_title.setText(getIntent().getStringExtra("title"));
        rl_simulateTest_back = (RelativeLayout) view.findViewById(R.id.rl_simulateTest_back);
        tv_simulateTest_myTest = (TextView) view.findViewById(R.id.tv_simulateTest_myTest);
        sv_simulateTest_scroll = (ScrollView) view.findViewById(R.id.sv_simulateTest_scroll);
        rl_simulateTest_nodata = (RelativeLayout) view.findViewById(R.id.rl_simulateTest_nodata);
        // A null or empty exam list shows the no-data view and hides both the gallery scroll area
        // and the link to the user's own exams.
        if (tData.exams == null || tData.exams.size() == 0) {
            rl_simulateTest_nodata.setVisibility(View.VISIBLE);
            sv_simulateTest_scroll.setVisibility(View.GONE);
            tv_simulateTest_myTest.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void initListener() {
        // With no exams nothing is wired, so the back view gets no click handler and the adapter
        // and layoutManager stay null.
        if (tData.exams != null && tData.exams.size() > 0) {
            rl_simulateTest_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The copy opened as "我的模考" hides the link, so it cannot open yet another copy of
            // itself.
            if (getIntent().getStringExtra("title").equals("我的模考")) {
                tv_simulateTest_myTest.setVisibility(View.GONE);
            } else {
                tv_simulateTest_myTest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens a new instance of this same activity pointed at the user's own
                        // exam list.
                        Intent intent = new Intent(getApplicationContext(), SimulateTestActivity.class);
                        intent.putExtra("title", "我的模考");
                        intent.putExtra("url", "http://api.lessons.example/api/bskgk/v2/exam/practice/mine");
                        startActivity(intent);
                    }
                });
            }
            // initList must run before initWidget, because initOther attaches its selection
            // listener to the layoutManager created here.
            initList(tData);
        }

    }

    @Override
    public void initWidget() {
        initOther(tData);
    }

    /**
     * 设置选中的tip的大小
     *
     * @param imageView 要设置大小的tip
     * @param isFocus   是否获取焦点,从而判断设置tip的大小
     */
    private void setDocImg(ImageView imageView, boolean isFocus) {
        // A focused dot is 10x10 dp and every other dot is 10x3 dp, each with a 4 dp left margin
        // and centred vertically in the row.
        LinearLayout.LayoutParams params;
        if (isFocus) {
            params = new LinearLayout.LayoutParams(
                    ScreenUtils.dp2px(this, 10),
                    ScreenUtils.dp2px(this, 10));
        } else {
            params = new LinearLayout.LayoutParams(
                    ScreenUtils.dp2px(this, 10),
                    ScreenUtils.dp2px(this, 3));
        }
        params.leftMargin = ScreenUtils.dp2px(this, 4);
        params.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(params);
        if (isFocus) {
            imageView.setImageResource(R.drawable.circle_text15);
        } else {
            imageView.setImageResource(R.drawable.circle_text14);
        }
    }

    private void initList(Simulate simulate) {
        adapter = new SimulateTestListAdapter(this);
        adapter.setData(simulate.exams);
        layoutManager = new GalleryLayoutManager(0);
        // The layout manager is attached before the adapter is set, and initOther later registers
        // its selection listener on this same instance.
        layoutManager.attach(rv_simulateList_list, 0);
        layoutManager.setItemTransformer(new ScaleTransformer());
        rv_simulateList_list.setAdapter(adapter);
    }

    private void initOther(final Simulate simulate) {
        // Repeats the emptiness check from initListener, because without exams the layoutManager
        // used below was never created.
        if (tData.exams != null && tData.exams.size() > 0) {
            //设置轮播tip
            ll_simulateList_dots.removeAllViews();
            dots = new ImageView[simulate.exams.size()];
            for (int i = 0; i < simulate.exams.size(); i++) {
                dots[i] = new ImageView(this);
                // The first dot starts focused, to match the picture loaded for exams.get(0) just
                // below.
                if (i == 0) {
                    setDocImg(dots[i], true);
                } else {
                    setDocImg(dots[i], false);
                }
                ll_simulateList_dots.addView(dots[i]);
            }
            setImg(simulate.exams.get(0).rule_pic);
            layoutManager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener() {
                @Override
                public void onItemSelected(RecyclerView recyclerView, View item, int position) {
                    // Position is checked against the list captured at setup, and dots was sized
                    // from that same list, so dots[position] stays in range.
                    if (position < simulate.exams.size()) {
                        setImg(simulate.exams.get(position).rule_pic);
                        setDocImg(dots[position], true);
                        // Example: with 3 exams and position 1, dots[1] becomes the 10x10 focused
                        // dot while dots[0] and dots[2] go back to the flat 10x3 form.
                        for (int i = 0; i < dots.length; i++) {
                            if (position != i) {
                                setDocImg(dots[i], false);
                            }
                        }
                    }
                }
            });
        }
    }

    private void setImg(String imgUrl) {
        // Nothing is loaded once the activity is finishing.
        if (!isFinishing()) {
            Glide.with(SimulateTestActivity.this).load(imgUrl).asBitmap()
                    .placeholder(R.mipmap.default_load_big).error(R.mipmap.default_load_big).into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // Scales the height so the picture keeps its aspect ratio at full screen
                    // width. For example, a 750x300 bitmap on a 1080-pixel-wide screen gives
                    // 1080*300/750 = 432. Multiplying before dividing keeps integer precision.
                    int calculateHeight = CommonUtil.getScreenWidth(SimulateTestActivity.this.getApplicationContext()) * height / width;
                    // The view's existing layout params object is changed in place before the
                    // bitmap is set.
                    ViewGroup.LayoutParams para = iv_simulateList_img.getLayoutParams();
                    para.height = calculateHeight;
                    para.width = CommonUtil.getScreenWidth(SimulateTestActivity.this.getApplicationContext());
                    iv_simulateList_img.setImageBitmap(bitmap);
                }
            });
        }
    }

    private void getList() {
        final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapWithoutUnderLine();
        InitApiManager.getTimeStamp(this, new InitApiManager.GetTimeCallback() {

            @Override
            public void onTimeBack(String timeStamp) {
                commonParamsMap.put("_t_", timeStamp);
                commonParamsMap.put("paperTypeId", "201607301639232601224301");
                commonParamsMap.put("limit", "50");
                commonParamsMap.put("new", "1");
                // The refresh request goes straight to the network and delivers its result on the
                // main thread. Unlike loadData, it updates only the adapter's data, not the dots
                // or the picture.
                HttpHelper.newTaskBuilder(SimulateTestActivity.this)
                        .url(getIntent().getStringExtra("url")).params(commonParamsMap)
                        .clazz(Simulate.class).method(HttpMethod.GET).threadType(ThreadType.MAIN_THREAD)
                        .dataMode(DataMode.DATA_FROM_NET).callback(new RequestCallBack<Simulate>() {
                    @Override
                    public void onSuccess(Simulate simulate) {
                        // adapter is only created in initList, which runs only when the first load
                        // had exams; a refresh arriving when that list was empty finds adapter
                        // still null and is skipped.
                        if (adapter != null) {
                            adapter.setData(simulate.exams);
                        }
                    }

                    // Failures and network errors are ignored, so the list already on screen stays
                    // as it was.
                    @Override
                    public void onFail(int errorCode, String errorMsg) {

                    }

                    @Override
                    public void onNetError() {

                    }
                }).build().execute();
            }
        }, "http://api.lessons.example/initial", commonParamsMap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //反注册
        commentBus.unregister(this);
    }

    @Subscribe
    public void onFresh(CountDownTimeBean countDownTimeBean) {
        if (!isFinishing()) {
            // Only an event whose tips equal "刷新页面" starts a reload, and any other bus event of
            // this type is ignored.
            if (countDownTimeBean.getTips().equals("刷新页面")) {
                getList();
            }
        }
    }
}
