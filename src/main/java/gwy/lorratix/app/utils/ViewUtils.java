/*
 * Static helpers that set up common screen pieces: status bar colouring, with a coloured view
 * added under the status bar for collapsing toolbars; RecyclerView layout presets; title bars; a
 * lesson header; MagicIndicator tabs bound to a ViewPager; grid and horizontal item lists; and a
 * banner carousel. They also route taps on CommonInfo items to courses, web pages, lists and
 * papers. Most helpers find views by fixed ids in the Activity's layout, so that layout must
 * contain those ids before the call. Much of the work is handed to IntentUtils, NetUtils, ImgUtils
 * and ScreenUtils, using the application context from MyApplication.
 */
package gwy.lorratix.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.utils.ConvertUtils;
import com.example.utils.ScreenUtils;
import com.example.utils.transform.BlurTransform;
import com.githang.statusbar.StatusBarCompat;
import com.lorratix.baselib.base.ILazyTabFragment;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.activity.PageListActivity;
import gwy.lorratix.app.adapter.ChoiseCommonItemListAdapter;
import gwy.lorratix.app.bean.CommonInfo;
import gwy.lorratix.app.download.utils.dbcontrol.bean.DownloadLessonInfo;
import gwy.lorratix.app.views.SpaceItemDecoration;
import gwy.lorratix.app.bean.Course;
import gwy.lorratix.app.bean.CourseInfo;
import gwy.lorratix.app.bean.Lesson;
import gwy.lorratix.app.activity.PayActivity;
import gwy.lorratix.app.views.ImageCycleView;
import com.cyvirel.school.playerlib.player.views.StartView;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

/**
 * Description:view初始化工具类
 */
public class ViewUtils {
    /**
     * 是否已设置padding的tag key
     */
    public final static int IS_SET_PADDING_KEY = 54648632;
    private static final int STATUS_VIEW_ID = R.id.status_view; // 模拟状态栏
    /**
     * This id goes on the status bar view created below, so a later call finds and recolours that
     * view instead of adding a second one.
     */
    private static final int TRANSLUCENT_VIEW_ID = R.id.translucent_view;
    private int padding;

    /**
     * 初始化布局
     */
    public static View inflate(int sourceId) {
        // With no parent, the layout_* attributes of the layout's root element are not applied.
        return inflate(sourceId, null);
    }

    public static View inflate(int sourceId, ViewGroup parent) {
        // Inflating with the application context gives the views the application's theme rather
        // than an activity's. attachToRoot is false, so the caller must add the view itself.
        return LayoutInflater.from(MyApplication.getContext()).inflate(sourceId, parent, false);
    }

    /**
     * On API 21+ the content is laid out under a transparent status bar, and the app bar and
     * header image fit system windows. On API 19–20 the status bar is made translucent, only the
     * toolbar fits system windows, the toolbar grows by the status bar height and a transparent
     * status view is added. Below API 19 nothing changes.
     */
    public static void setCollapsingToolbar(Activity activity, CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, final ImageView imageView, Toolbar toolbar) {
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT >= 21) {
                // 布局延伸到状态栏下方
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                );
                // 获取Window对象，设置系统UI元素背景透明，
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // 清除半透明状态栏的标志位
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // 设置状态栏颜色为透明色
                activity.getWindow().setStatusBarColor(Color.argb(0, 0, 0, 0));
                // These two views take the status bar inset, while the LAYOUT_FULLSCREEN flag lets
                // the content extend beneath the bar.
                appBarLayout.setFitsSystemWindows(true);
                imageView.setFitsSystemWindows(true);
            } else if (Build.VERSION.SDK_INT >= 19) {
                // 4.4版设置透明状态栏
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                coordinatorLayout.setFitsSystemWindows(false);
                appBarLayout.setFitsSystemWindows(false);
                imageView.setFitsSystemWindows(false);
                toolbar.setFitsSystemWindows(true);
                // The cast needs the toolbar to be a direct child of the multiline
                // CollapsingToolbarLayout.
                CollapsingToolbarLayout.LayoutParams lp = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
                //toolbar的高度
                lp.height = (int) (getStatusBarHeight(activity) + activity.getResources().getDimension(R.dimen.abc_action_bar_default_height_material));
                toolbar.setLayoutParams(lp);
                // Alpha 0 makes the added view fully transparent, so it only reserves the status
                // bar area.
                ViewUtils.setTranslucentStatusViewToAct(activity, 0);
            }
        }
    }

    /**
     * 设置透明状态栏：若根布局中已经存在假状态栏，则改变它的颜色即可，否则创建一个并添加到根布局中
     */
    private static void setTranslucentStatusViewToAct(Activity activity, int statusBarAlpha) {
        // The colour is black at the given alpha, so only the alpha value matters here.
        setARGBStatusViewToAct(activity, 0, 0, 0, statusBarAlpha);
    }

    private static void setARGBStatusViewToAct(Activity activity,
                                               int red, int green, int blue, int statusBarAlpha) {
        //获取内容根布局
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        // Searching under android.R.id.content for an earlier view keeps at most one such view per
        // screen, whatever the number of calls.
        View fakeStatusBarView = contentView.findViewById(TRANSLUCENT_VIEW_ID);
        if (fakeStatusBarView != null) {
            // A view that was hidden earlier is shown again before it is recoloured.
            if (fakeStatusBarView.getVisibility() == View.GONE) {
                fakeStatusBarView.setVisibility(View.VISIBLE);
            }
            fakeStatusBarView.setBackgroundColor(Color.argb(statusBarAlpha, red, green, blue));
        } else {
            //不存在就创建
            contentView.addView(createARGBStatusBarView(activity, red, green, blue, statusBarAlpha));
        }
    }

    private static View createARGBStatusBarView(Activity activity, int red, int green, int blue, int alpha) {
        //通过  LinearLayout
        View statusBarView = new View(activity);
        // The view is as wide as its parent and exactly as tall as the system status bar.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        statusBarView.setLayoutParams(layoutParams);
        //设置背景颜色
        statusBarView.setBackgroundColor(Color.argb(alpha, red, green, blue));
        statusBarView.setId(TRANSLUCENT_VIEW_ID);
        return statusBarView;
    }

    private static int getStatusBarHeight(Activity activity) {
        // The framework dimension is looked up by name. If it is absent the id is 0, and
        // getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = activity.getResources().getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * type selects a preset. 1 is a vertical list. 2 and 3 are horizontal staggered grids of one
     * and two rows. 4 is a vertical list that does not scroll. 5 is a two-column vertical
     * staggered grid. Any other value leaves the RecyclerView unchanged.
     */
    public static void recyclerViewInit(Context context, RecyclerView rv, int type) {
        switch (type) {
            case 1://linear布局，默认类型
                rv.setLayoutManager(new LinearLayoutManager(context));
                break;
            case 2://瀑布流，横向单行
                //RecyclerView尺寸固定
                rv.setHasFixedSize(true);
                rv.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
                break;
            case 3://瀑布流，横向双行
                //RecyclerView尺寸固定
                rv.setHasFixedSize(true);
                rv.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
                break;
            case 4://不可滚动的纵向列表
                rv.setHasFixedSize(true);
                // Decorations add up. Calling case 4 or 5 again on the same RecyclerView adds
                // another SpaceItemDecoration.
                rv.addItemDecoration(new SpaceItemDecoration(0));
                //阻止RecyclerView滚动冲突
                rv.setNestedScrollingEnabled(false);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context) {
                    @Override
                    public boolean canScrollVertically() {
                        // With vertical scrolling refused, the list lays out its items and leaves
                        // scrolling to an enclosing scrolling parent.
                        return false;
                    }
                };
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                rv.setLayoutManager(linearLayoutManager);
                break;
            case 5://瀑布流，纵向双列
                rv.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                rv.addItemDecoration(new SpaceItemDecoration(32));
                break;
        }
    }


    public static void titleInit(final Activity activity, String title) {
        // The layout must include a view with id title that holds rl_title_back and
        // tv_title_title.
        RelativeLayout layout = activity.findViewById(R.id.title).findViewById(R.id.rl_title_back);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        TextView tv_title_title = activity.findViewById(R.id.title).findViewById(R.id.tv_title_title);
        tv_title_title.setText(title);
        // The title bar setup always ends by turning the status bar white.
        titleTrans(activity);
    }

    /**
     * This variant is for a title bar inside the given view rather than the activity's own title
     * include. A back tap still finishes the activity.
     */
    public static void titleInit(final Activity activity, View view, String title) {
        RelativeLayout layout = view.findViewById(R.id.rl_title_back);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        TextView tv_title_title = view.findViewById(R.id.tv_title_title);
        tv_title_title.setText(title);
        titleTrans(activity);
    }

    /**
     * 顶部通知栏状态栏变色,默认白色
     */
    public static void titleTrans(Activity activity) {
        // Below API 19 the status bar colour is left unchanged.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarCompat.setStatusBarColor(activity, activity.getResources().getColor(R.color.white_ffffff));
        }
    }

    /**
     * color is a colour resource id, resolved through the activity's resources, not an ARGB value.
     */
    public static void titleTrans(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarCompat.setStatusBarColor(activity, activity.getResources().getColor(color));
        }
    }

    /**
     * Fills the lesson_title header from the downloaded lesson: the cover, name, stars, review
     * count and teacher, and a blurred cover as the background. A tap on the info area opens the
     * lesson's course.
     */
    public static void initLessonTitle(final Activity activity, final DownloadLessonInfo lessonInfo) {
        RelativeLayout layout = activity.findViewById(R.id.lesson_title).findViewById(R.id.rl_lessonTitle_lessonInfo);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转至课程主页
                IntentUtils.commonToCourse(lessonInfo.getCourseId(), 1);
            }
        });
        ImageView lessonImg = activity.findViewById(R.id.lesson_title).findViewById(R.id.iv_lessonTitle_lessonImg);
        Glide.with(activity).load(lessonInfo.getCourseCover()).into(lessonImg);
        TextView lessonName = activity.findViewById(R.id.lesson_title).findViewById(R.id.tv_lessonTitle_lessonName);
        lessonName.setText(lessonInfo.getLessonName());
        StartView stars = activity.findViewById(R.id.lesson_title).findViewById(R.id.sv_lessonTitle_stars);
        // The average score is halved before it becomes the star count. For example, 8 gives 4
        // stars; how a fraction is rounded depends on ConvertUtils.floatToInt.
        stars.setStartCount(ConvertUtils.floatToInt(lessonInfo.getAverageScore() / 2));
        TextView startNumber = activity.findViewById(R.id.lesson_title).findViewById(R.id.tv_lessonTitle_number);
        startNumber.setText(String.valueOf(lessonInfo.getEvaluateNum()));
        TextView teacher = activity.findViewById(R.id.lesson_title).findViewById(R.id.tv_lessonTitle_teacher);
        teacher.setText(lessonInfo.getTeacherName());
        ImageView background = activity.findViewById(R.id.lesson_title).findViewById(R.id.iv_lessonTitle_back);
        // The same cover URL is loaded a second time through BlurTransform to form the header
        // background.
        Glide.with(activity).load(lessonInfo.getCourseCover()).transform(new BlurTransform(activity)).into(background);
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        // The background is tinted with the transparent_70 colour through a colour filter.
        background.setColorFilter(activity.getResources().getColor(R.color.transparent_70));
    }

    public static void initTabs(final String[] tabTitles, final ViewPager viewPager, final MagicIndicator tabs, final ArrayList<ILazyTabFragment> fragments) {
        CommonNavigator commonNavigator7 = new CommonNavigator(MyApplication.getContext());
        //指定滚动线性pivotX，默认为0.5，效果同ScrollBar滚动。
        commonNavigator7.setScrollPivotX(0.65f);
        commonNavigator7.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null title array gives zero tabs instead of throwing.
                return tabTitles == null ? 0 : tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // ColorTransitionPagerTitleView blends from the normal colour (#cccccc) to the
                // selected colour (#333333) as pages scroll.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(tabTitles[index]);
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setNormalColor(Color.parseColor("#cccccc"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured per tab, so a tap selects the matching ViewPager page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The indicator is a fixed 20 dp wide, 3 dp high orange line with rounded ends. It
                // accelerates as it leaves a tab and decelerates as it arrives.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1.5));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#ff9e4d"));
                return indicator;
            }
        });
        tabs.setNavigator(commonNavigator7);
        // This binding keeps the indicator's selection and scroll position in step with the
        // ViewPager.
        ViewPagerHelper.bind(tabs, viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabs.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                tabs.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                tabs.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * type 1 gives dark titles that turn orange when selected and no indicator line. It also gives
     * equal-width tabs when there are fewer than 6 titles. Any other type gives grey titles with
     * the orange line indicator.
     */
    public static void initTabs(final String[] tabTitles, final ViewPager viewPager, final MagicIndicator tabs, final int type) {
        CommonNavigator commonNavigator7 = new CommonNavigator(MyApplication.getContext());
        //指定滚动线性pivotX，默认为0.5，效果同ScrollBar滚动。
        commonNavigator7.setScrollPivotX(0.65f);
        if (type == 1) {
            // tabTitles must not be null for this call. In adjust mode the tabs share the
            // navigator's width instead of scrolling.
            if (tabTitles.length < 6) {
                commonNavigator7.setAdjustMode(true);
            }
        }
        commonNavigator7.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(tabTitles[index]);
                simplePagerTitleView.setTextSize(14);
                // With more than five titles every tab gets the same side padding from getPadding.
                // Otherwise padding is 0 and the view's own padding is kept.
                int pardding = getPadding(tabTitles);
                if (pardding != 0) {
                    simplePagerTitleView.setPadding(pardding, 0, pardding, 0);
                }
                // Ellipsis is turned off, so long titles are not cut short with "…".
                simplePagerTitleView.setEllipsize(null);
                if (type != 1) {
                    // Normal and selected colours are the same grey here, so only the indicator
                    // line marks the selected tab.
                    simplePagerTitleView.setNormalColor(Color.parseColor("#666666"));
                    simplePagerTitleView.setSelectedColor(Color.parseColor("#666666"));
                } else {
                    simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                    simplePagerTitleView.setSelectedColor(Color.parseColor("#E37D28"));
                }
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // For type 1 this stays null and the navigator draws no indicator.
                LinePagerIndicator indicator = null;
                if (type != 1) {
                    indicator = new LinePagerIndicator(context);
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    indicator.setLineHeight(UIUtil.dip2px(context, 3));
                    indicator.setLineWidth(UIUtil.dip2px(context, 20));
                    indicator.setRoundRadius(UIUtil.dip2px(context, 1.5));
                    indicator.setStartInterpolator(new AccelerateInterpolator());
                    indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                    indicator.setColors(Color.parseColor("#ff9e4d"));
                }
                return indicator;
            }
        });
        tabs.setNavigator(commonNavigator7);
        ViewPagerHelper.bind(tabs, viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabs.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                tabs.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                tabs.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * With more than five titles, the padding estimates the characters of the first five titles at
     * 14 dp each and splits the free width into ten side paddings. A 1080 px screen at density 3
     * with five 2-character titles gives 10 × 42 = 420 px of text and (1080 − 420) / 10 = 66 px.
     * If those titles are wider than the screen, the result is negative.
     */
    private static int getPadding(String[] tabTitles) {
        if (tabTitles != null && tabTitles.length > 5) {
            int sum = 0;
            for (int j = 0; j < 5; j++) {
                sum += tabTitles[j].length();
            }
            int screenWidth = ScreenUtils.getScreenWidth(MyApplication.getContext());
            int size = ScreenUtils.dp2px(MyApplication.getContext(), 14);
            int textSize = sum * size;
            int padding = (screenWidth - textSize) / 10;
            return padding;
        } else {
            return 0;
        }
    }

    public static void setHorizontalListAdapter(Activity activity, ArrayList<CommonInfo> datas, RecyclerView list, int choiseType, String eventId) {
        // A null or empty list leaves the RecyclerView untouched, with no layout manager or
        // adapter.
        if (datas != null && datas.size() > 0) {
            recyclerViewInit(activity, list, 2);
            ChoiseCommonItemListAdapter adapter = new ChoiseCommonItemListAdapter(activity, datas, choiseType, eventId);
            list.setAdapter(adapter);
        }
    }

    /**
     * Gives a horizontal list item its margins in dp. The first item gets padding on the left and
     * itemPadding on the right. The last item gets padding on the right. Every other item gets
     * itemPadding on the right. With size 1 the first-item branch applies. The cast needs a
     * staggered grid layout manager, such as preset 2 or 3.
     */
    public static void setHorizontalListItemPadding(View layout, int position, int size, int padding, int itemPadding) {
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) layout.getLayoutParams();
        if (position == 0) {
            lp.setMargins(ScreenUtils.dp2px(MyApplication.getContext(), padding), 0, ScreenUtils.dp2px(MyApplication.getContext(), itemPadding), 0);
            layout.setLayoutParams(lp);
        } else if (position == size - 1) {
            lp.setMargins(0, 0, ScreenUtils.dp2px(MyApplication.getContext(), padding), 0);
            layout.setLayoutParams(lp);
        } else {
            lp.setMargins(0, 0, ScreenUtils.dp2px(MyApplication.getContext(), itemPadding), 0);
            layout.setLayoutParams(lp);
        }
    }

    public static void commonSetCourseTitle(Course course, TextView textView) {
        // The course's own title is preferred. When it is empty the nested course's name is used,
        // so course.course must then be non-null.
        if (!TextUtils.isEmpty(course.course_title)) {
            textView.setText(course.course_title);
        } else {
            textView.setText(course.course.course_name);
        }
    }

    public static void commonChoiseItemLayoutJumpClick(String eventId, CommonInfo commonInfo) {
        // The tap is always reported first. A skip_type outside 1–6 only reports and opens
        // nothing.
        NetUtils.onEvent(eventId, commonInfo.label_id, commonInfo.paramters);
        switch (commonInfo.skip_type) {
            case 1://跳转到课程
                IntentUtils.commonToCourse(commonInfo.course_id, 0);
                break;
            case 2://跳转文章详情
                IntentUtils.newsToWeb(commonInfo.article_id);
                break;
            case 3://跳转h5专题
                IntentUtils.h5ToWeb(commonInfo.h5_url, commonInfo.title, true);
                break;
            case 4://纯文专题相关文章列表
                Intent intent = new Intent(MyApplication.getContext(), PageListActivity.class);
                intent.putExtra("page_id", commonInfo.page_id);
                intent.putExtra("title", commonInfo.title);
                // NEW_TASK is required because the activity is started from the application
                // context rather than from an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getContext().startActivity(intent);
                break;
            case 5://跳转全部话题列表
                IntentUtils.commonToListIntent("全部话题", 10013);
                break;
            case 6:
                IntentUtils.commonToSimulateTest();
                break;
        }
    }

    /**
     * The skip_type codes differ from the method above. Here 1 is a course by skip_id, 2 an H5
     * page, 3 a paper lookup and 4 an article. Other values only report the event.
     */
    public static void commonChoiseItemLayoutJumpClick2(String eventId, CommonInfo commonInfo) {
        NetUtils.onEvent(eventId, commonInfo.label_id, commonInfo.paramters);
        switch (commonInfo.skip_type) {
            case 1://跳转到课程
                IntentUtils.commonToCourse(commonInfo.skip_id, 0);
                break;
            case 2://跳转h5专题
                IntentUtils.h5ToWeb(commonInfo.skip_web_content, commonInfo.title, true);
                break;
            case 3://获取试卷信息
                // An empty paper id skips the lookup, so nothing opens.
                if (!TextUtils.isEmpty(commonInfo.paper_id)) {
                    NetUtils.getTureSubjectInfo(commonInfo.paper_id);
                }
                break;
            case 4://跳转文章详情
                IntentUtils.newsToWeb(commonInfo.info_id);
                break;
        }
    }

    public static void setHorizontalListAdapterNew(Activity activity, ArrayList<CommonInfo> datas, RecyclerView list, int choiseType, String eventId) {
        list.setHasFixedSize(true);
        int spanCount;
        // Six to eight items give 4 columns; any other count gives 5. Seven items therefore fill
        // rows of 4 and 3, and ten items fill two rows of 5. datas must not be null.
        if (datas.size() > 5 && datas.size() < 9) {
            spanCount = 4;
        } else {
            spanCount = 5;
        }
        GridLayoutManager manager = new GridLayoutManager(MyApplication.getContext(), spanCount);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Each item takes one span, so items fill the rows in order.
                return 1;
            }
        });
        list.setLayoutManager(manager);
        ChoiseCommonItemListAdapter adapter = new ChoiseCommonItemListAdapter(activity, datas, choiseType, eventId);
        list.setAdapter(adapter);
    }

    /** The id of the view resource with this name (ids looked up by name, e.g. "tv_exam_type1"). */
    public static int getResource(Context context, String name) {
        return com.example.utils.ViewUtils.getViewId(context, name);
    }

    public static int getPixelsFromDp(Activity activity, int dp) {
        return ScreenUtils.dp2px(activity, dp);
    }

    /**
     * Shows the screen's no-data banner (the included layout "nodata" with its text "tv_nodata")
     * with the tip, in place of the list's refresh layout when one is given.
     */
    public static void nodataInit(Activity activity, String tip, SwipeRefreshLayout swipeRefreshLayout) {
        if (swipeRefreshLayout != null) {
            // Hiding the refresh layout lets the no-data banner take its place on screen.
            swipeRefreshLayout.setVisibility(View.GONE);
        }
        // The layout must include a view with id nodata that holds tv_nodata; otherwise this
        // throws.
        View nodata = activity.findViewById(R.id.nodata);
        nodata.setVisibility(View.VISIBLE);
        ((TextView) nodata.findViewById(R.id.tv_nodata)).setText(tip);
    }

    public static void commonGlideLoad(String imgUrl, ImageView imageView, int radio, int imgId) {
        ImgUtils.commonGlideLoad(imgUrl, imageView, radio, imgId);
    }

    public static void commonSmallGlideLoad(String imgUrl, ImageView imageView, int radio, int imgId) {
        ImgUtils.commonSmallGlideLoad(imgUrl, imageView, radio, imgId);
    }

    public static void commonHeadGlideLoad(String imgUrl, ImageView imageView) {
        ImgUtils.commonHeadGlideLoad(imgUrl, imageView);
    }

    /**
     * VIP (vip 1) heads get the VIP frame and badge and the name in VIP style; others the plain frame.
     */
    public static void commonVipHeadView(int vip, ImageView headCommon, ImageView headVip, ImageView vipTip,
                                         TextView userName) {
        // Only vip equal to 1 hides the plain frame. Any other value, 0 or negative included,
        // shows it.
        headCommon.setVisibility(vip == 1 ? View.GONE : View.VISIBLE);
        ImgUtils.setVipHeadView(vip, headVip, vipTip, userName);
    }

    public static void commonToCourse(Activity activity, String courseId, int fragType) {
        IntentUtils.commonToCourse(activity, courseId, fragType);
    }

    /** Opens a web page (no share button); id is the article id, when it is one. */
    public static void commonToWeb(Activity activity, String url, String title, String id) {
        IntentUtils.commonToWeb(activity, url, title, id, false);
    }

    /** Opens the payment screen for the course. */
    public static void commonToPay(Activity activity, CourseInfo course) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("needAddress", course.need_address);
        intent.putExtra("id", course.course_id);
        intent.putExtra("name", course.course_name);
        intent.putExtra("price", course.course_price);
        activity.startActivity(intent);
    }

    public static void commonChoiseItemLayoutJumpClick2(Activity activity, String eventId, CommonInfo commonInfo) {
        commonChoiseItemLayoutJumpClick2(eventId, commonInfo);
    }

    /** initTabs without a fragment list (the list is not used for the tabs). */
    public static void initTabs(String[] tabTitles, ViewPager viewPager, MagicIndicator tabs) {
        // The cast selects the list overload over the int-type one.
        initTabs(tabTitles, viewPager, tabs, (ArrayList<ILazyTabFragment>) null);
    }

    /**
     * Fills the screen's banner carousel (the included layout "banner" with "icv_banner") with the
     * images; a tap on a banner of type 1 opens its content as a web page, of type 2 the paper
     * whose id is its content. While the banner is touched the refresh layout, if given, is held.
     */
    public static void bannerInit(View view, final ArrayList<Lesson.LessonData.Banner> banners,
                                  ArrayList<String> bannerImgs, final SwipeRefreshLayout swipeRefreshLayout) {
        ImageCycleView banner = (ImageCycleView) view.findViewById(R.id.banner).findViewById(R.id.icv_banner);
        if (swipeRefreshLayout != null) {
            // The banner's flag goes straight to setEnabled, so pull-to-refresh is off while the
            // banner reports false.
            banner.setOnViewPagerTouchListener(new ImageCycleView.OnViewPagerTouchListener() {
                @Override
                public void swipeLayoutCant(boolean b) {
                    swipeRefreshLayout.setEnabled(b);
                }
            });
        }
        banner.setImageResources(bannerImgs, new ImageCycleView.ImageCycleViewListener() {
            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                Glide.with(MyApplication.getContext()).load(imageURL).into(imageView);
            }

            @Override
            public void onImageClick(int position, View imageView) {
                // position indexes banners, so banners must line up in order with bannerImgs.
                // Types other than 1 and 2 do nothing on a tap.
                Lesson.LessonData.Banner item = banners.get(position);
                if (item.type == 1) {
                    IntentUtils.h5ToWeb(item.content, null, true);
                } else if (item.type == 2) {
                    NetUtils.getTureSubjectInfo(item.content);
                }
            }
        });
        // Auto cycling starts only after the images and listener are set.
        banner.startImageCycle();
    }
}
