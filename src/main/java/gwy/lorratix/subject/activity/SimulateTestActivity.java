/*
 * Shows the exams of one paper type as a horizontally scrolling gallery, with a row of indicator
 * dots and a banner image that follow the selected exam. loadData first fetches a server
 * timestamp, then sends the list request through the base activity's builder and callback. The
 * views are built from tData by initSucView, initListener and initWidget. initWidget must run
 * after initListener, because initOther uses the layoutManager that initList creates. A bus event
 * asking for a refresh sends a second request that only swaps the adapter's data. The dots and
 * banner keep the first result.
 */
package gwy.lorratix.subject.activity;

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
import com.example.utils.ScreenUtils;
import com.squareup.otto.Subscribe;
import com.lorratix.baselib.base.BaseThreadActivity;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.bean.CountDownTimeBean;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.subject.adapter.SimulateTestListAdapter;
import gwy.lorratix.subject.bean.Simulate;
import gwy.lorratix.subject.view.GalleryLayoutManager;
import gwy.lorratix.subject.view.ScaleTransformer;

import java.util.Map;

public class SimulateTestActivity extends BaseThreadActivity<Simulate> {
    private RecyclerView rv_simulateList_list;
    private GalleryLayoutManager layoutManager;
    private SimulateTestListAdapter adapter;
    private CommentBus commentBus;
    private LinearLayout ll_simulateList_dots;
    /**
     * One dot per exam of the first result, indexed like the exam positions, so dots[position] is
     * the indicator for the gallery item at that position.
     */
    private ImageView[] dots;
    private ImageView iv_simulateList_img;
    private TextView tv_simulateTest_title;
    private RelativeLayout rl_simulateTest_back;
    private TextView tv_simulateTest_myTest;
    private ScrollView sv_simulateTest_scroll;
    private RelativeLayout rl_simulateTest_nodata;
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bus registration here is paired with the unregister in onDestroy; without it onFresh
        // never receives refresh events.
        ViewUtils.titleTrans(SimulateTestActivity.this, R.color.white_f2f2f2);
        commentBus = CommentBus.getInstance();
        commentBus.register(this);
    }

    @Override
    protected void onLoginStatusFailed() {
        // isDestroy is checked so that login error handling is skipped once the activity has been
        // torn down.
        if (!isDestroy.get()) {
            NetUtils.loginError(SimulateTestActivity.this);
        }
    }

    @Override
    protected void loadData() {
        // The map is filled only inside the timestamp callback, so the request leaves only after
        // the "_t_" value has arrived.
        final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMap();
        InitApiManager.getTimeStamp(SimulateTestActivity.this, new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                commonParamsMap.put("_t_", time);
                commonParamsMap.put("paperTypeId", "201607301639232601224301");
                commonParamsMap.put("limit", "50");
                commonParamsMap.put("new", "1");
                // The endpoint comes from the "url" extra, so the same screen serves whichever
                // list the launcher asks for. The result goes to the base class callback rather
                // than to a local handler.
                getHttpBuilder2().clazz(Simulate.class)
                        .callback(callBack)
                        .url(getIntent().getStringExtra("url"))
                        .params(commonParamsMap)
                        .build().execute();
            }
        }, "http://api.platform.example/initial", commonParamsMap);
    }

    @Override
    public View initSucView() {
        view = CommonUtil.inflateView(R.layout.activity_simulate_test);
        rv_simulateList_list = view.findViewById(R.id.rv_simulateList_list);
        ll_simulateList_dots = view.findViewById(R.id.ll_simulateList_dots);
        iv_simulateList_img = view.findViewById(R.id.iv_simulateList_img);
        tv_simulateTest_title = view.findViewById(R.id.tv_simulateTest_title);
        tv_simulateTest_title.setText(getIntent().getStringExtra("title"));
        rl_simulateTest_back = view.findViewById(R.id.rl_simulateTest_back);
        tv_simulateTest_myTest = view.findViewById(R.id.tv_simulateTest_myTest);
        sv_simulateTest_scroll = view.findViewById(R.id.sv_simulateTest_scroll);
        rl_simulateTest_nodata = view.findViewById(R.id.rl_simulateTest_nodata);
        // With no exams, the empty-state layout replaces the scroll view, and initListener and
        // initWidget then skip building the list and dots.
        if(tData.exams == null || tData.exams.size() == 0){
            //置空白
            rl_simulateTest_nodata.setVisibility(View.VISIBLE);
            sv_simulateTest_scroll.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void initListener() {
        rl_simulateTest_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The instance opened by the button below is given this exact title. That copy hides its
        // own button, so the screen cannot open itself again and again.
        if(getIntent().getStringExtra("title").equals("我的模考")){
            tv_simulateTest_myTest.setVisibility(View.GONE);
        }else{
            tv_simulateTest_myTest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(),SimulateTestActivity.class);
                    intent.putExtra("title","我的模考");
                    intent.putExtra("url","http://api.platform.example/api/bskgk/v2/exam/practice/mine");
                    startActivity(intent);
                }
            });
        }
        // This is the same emptiness test as in initSucView; initList runs only when there is at
        // least one exam to show.
        if(tData.exams != null && tData.exams.size() > 0){
            initList(tData);
        }
    }

    @Override
    public void initWidget() {
        // This depends on initListener having already called initList, since initOther
        // dereferences layoutManager.
        initOther(tData);
    }

    /**
     * The selected dot is drawn as a 10x10 dp shape and every other dot as a 10x3 dp bar. All of
     * them get a 4 dp left margin and are centred vertically, so the row keeps its height as
     * selection moves.
     */
    private void setDocImg(ImageView img,boolean business){
        LinearLayout.LayoutParams layoutParams = null;
        if(business){
            layoutParams = new LinearLayout.LayoutParams(ScreenUtils.dp2px(this,10),ScreenUtils.dp2px(this,10));
        }else{
            layoutParams = new LinearLayout.LayoutParams(ScreenUtils.dp2px(this,10),ScreenUtils.dp2px(this,3));
        }
        layoutParams.leftMargin = ScreenUtils.dp2px(this,4);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        img.setLayoutParams(layoutParams);
        if(business){
            img.setImageResource(R.drawable.circle_text15);
        }else{
            img.setImageResource(R.drawable.circle_text14);
        }
    }

    private void initList(final Simulate simulate){
        adapter = new SimulateTestListAdapter(this);
        adapter.setData(simulate.exams);
        layoutManager = new GalleryLayoutManager(0);
        // attach binds the manager to the RecyclerView before the adapter is set, and the scale
        // transformer then sizes items as they scroll.
        layoutManager.attach(rv_simulateList_list);
        layoutManager.setItemTransformer(new ScaleTransformer());
        rv_simulateList_list.setAdapter(adapter);
    }

    private void initOther(final Simulate simulate) {
        // The check reads tData while the body reads the simulate parameter; initWidget passes
        // tData, so both refer to the same result.
        if(tData.exams != null && tData.exams.size() > 0){
            // The old dots are cleared first, so running this again does not append a second row.
            ll_simulateList_dots.removeAllViews();
            dots = new ImageView[simulate.exams.size()];
            for (int i = 0; i < simulate.exams.size(); i++) {
                ImageView image = new ImageView(this);
                dots[i] = image;
                if (i == 0) {
                    //第一个点需要获取焦点
                    setDocImg(dots[i], true);
                } else {
                    setDocImg(dots[i], false);
                }
                ll_simulateList_dots.addView(dots[i]);
            }

            //初始化banner的图片
            setImg(simulate.exams.get(0).rule_pic);

            // The listener captures the first result's exams and dots. If a refresh grows the
            // adapter from 3 exams to 5, selecting position 4 fails the size check and changes
            // nothing.
            layoutManager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener() {
                @Override
                public void onItemSelected(RecyclerView recyclerView, View item, int position) {
                    if (position < simulate.exams.size()) {
                        setImg(simulate.exams.get(position).rule_pic);
                        setDocImg(dots[position], true);
                        // Every dot other than the selected one is reset. For example, with 4 dots
                        // and position 2 selected, dots 0, 1 and 3 become bars.
                        for (int j = 0; j < dots.length; j++) {
                            if (position != j) {
                                setDocImg(dots[j], false);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Loading is skipped while finishing, so Glide is not started for an activity that is going
     * away. The Integer.MIN_VALUE target size is Glide's request for the original bitmap size.
     */
    private void setImg(String url){
        if (!isFinishing()) {
            Glide.with(this).load(url).asBitmap().placeholder(R.mipmap.default_load_big).error(R.mipmap.default_load_big).into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    int imageWidth = resource.getWidth();
                    int imageHeight = resource.getHeight();
                    // The banner is scaled to the full screen width while keeping its aspect
                    // ratio. A 750x300 bitmap on a 1080-pixel-wide screen gives 1080*300/750 =
                    // 432. Multiplying before dividing keeps integer precision.
                    int height = ScreenUtils.getScreenWidth(getApplicationContext()) * imageHeight / imageWidth;
                    ViewGroup.LayoutParams para;
                    // The new size is applied by mutating the view's existing layout params in
                    // place.
                    para = iv_simulateList_img.getLayoutParams();
                    para.height = height;
                    para.width = ScreenUtils.getScreenWidth(getApplicationContext());

                    iv_simulateList_img.setImageBitmap(resource);
                }
            });
        }
    }

    /**
     * This sends the same list query as loadData, but builds its own request: it goes to the
     * network only, is delivered on the main thread, and its result only replaces the adapter's
     * data.
     */
    private void getList(){
        final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapWithoutUnderLine();
        InitApiManager.getTimeStamp(SimulateTestActivity.this, new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                commonParamsMap.put("_t_", time);
                commonParamsMap.put("paperTypeId", "201607301639232601224301");
                commonParamsMap.put("limit", "50");
                commonParamsMap.put("new", "1");
                HttpHelper.newTaskBuilder(SimulateTestActivity.this)
                        .url(getIntent().getStringExtra("url"))
                        .params(commonParamsMap)
                        .clazz(Simulate.class)
                        .method(HttpMethod.GET)
                        .threadType(ThreadType.MAIN_THREAD)
                        .dataMode(DataMode.DATA_FROM_NET)
                        .callback(new RequestCallBack<Simulate>() {
                            @Override
                            public void onSuccess(Simulate simulate) {
                               // initList only runs when the first load had exams; otherwise the
                               // adapter is still null here and the list is not shown.
                               if (adapter != null) {
                                   adapter.setData(simulate.exams);
                               }
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {

                            }

                            @Override
                            public void onNetError() {

                            }
                        }).build().execute();
            }
        }, "http://api.platform.example/initial", commonParamsMap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering after super.onDestroy stops bus events from reaching this instance once it
        // has been destroyed.
        commentBus.unregister(this);
    }

    @Subscribe
    public void onFresh(CountDownTimeBean countDownTimeBean) {
        if(!isFinishing()){
            // Only the tip string that asks for a page refresh triggers a reload; other countdown
            // events reaching this handler are ignored.
            if(countDownTimeBean.getTips().equals("刷新页面")){
                getList();
            }
        }
    }
}
