/*
 * Backs an expandable list of home-page modules: each group is one module with a header row, and
 * its children are rows drawn according to the module's content_module_type, ranging from a single
 * carousel or horizontal list row to one row per item of that type's data list. Incoming lists
 * pass through filterData, which drops unknown module types and course items with an unknown
 * show_type, before being copied into modules, the list that every count, type and view method
 * reads. getChildType returns the module type itself, so the list hands a recycled child view back
 * only to the getChildView branch that built it, and that branch's holder cast matches the tag.
 * Live-course and course rows start network work, a free registration through registLesson and a
 * server-time fetch for a deadline countdown, and both update row views from their callbacks. A
 * listener set through setOnMoreClickLitener receives the group position when a group's more
 * control is tapped.
 */
package gwy.lorratix.app.views.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratix.baselib.domain.BaseResponseData;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.Course;
import gwy.lorratix.app.bean.EventParamter;
import gwy.lorratix.app.bean.HomeType;
import gwy.lorratix.app.manager.EventManager;
import gwy.lorratix.app.utils.NetUtils;
import com.example.utils.ScreenUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CountDownView;
import gwy.lorratix.app.views.ImageCycleView;
import com.cyvirel.school.playerlib.player.views.StartView;
import gwy.lorratix.app.views.WLWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;

/**
 * Besides modules, the adapter keeps only the activity, used for inflating rows, loading resources
 * and navigating, plus the optional more-click listener and a cache of web-page holders; it tracks
 * no selection or expansion state of its own.
 */
public class ChoiseListListAdapter extends BaseExpandableListAdapter {

    /**
     * 新增组件时，请确定Group、Item类型均小于max
     */
    private static final int ITEM_MAX_TYPE = 5;//4内容类型中，最大值
    /**
     * Together with ITEM_MAX_TYPE above, this is an inclusive upper bound in filterData: module
     * types must be 1 to 10 and course show_type 1 to 5. getChildTypeCount also derives from
     * GROUP_MAX_TYPE, returning it plus one, so child view types 0 to 10 are all accepted by the
     * list.
     */
    private static final int GROUP_MAX_TYPE = 10;//模块类型最大值

    /**
     * This is the single source for every count, type and view lookup. addModules replaces its
     * contents in place, while reFreshView swaps in the caller's own list object instead.
     */
    private ArrayList<HomeType.HomePage.Module> modules = new ArrayList<>();
    /**
     * Each value matches a content_module_type sent with a module and doubles as the child view
     * type returned by getChildType, so the values must stay distinct and within 1 to
     * GROUP_MAX_TYPE or recycling by type breaks.
     */
    private final int CONTENT_PAGE_SLIDESHOW = 1;
    private final int CONTENT_PAGE_MESSAGE = 2;
    private final int CONTENT_PAGE_LIVEVIDEO = 3;
    private final int CONTENT_PAGE_COURSE = 4;
    private final int CONTENT_PAGE_OFFLINE_COURSE = 5;
    private final int CONTENT_PAGE_BANNER = 6;
    private final int CONTENT_PAGE_HFIVE = 7;
    private final int CONTENT_PAGE_HSLIDER = 8;
    private final int CONTENT_PAGE_BALL = 9;
    private final int CONTENT_PAGE_TOPIC = 10;
    private Activity activity;
    private OnMoreClickLitener onMoreClickLitener;
    /**
     * Maps a web page URL to the holder whose WLWebView last loaded it. Two items with the same
     * URL keep only the later holder, and setData empties the map before new data is bound.
     */
    private Map<String, HFiveHolder> holderCache = new HashMap<>();

    /**
     * The incoming list is pruned in place by filterData and then copied into modules; a null or
     * empty list leaves the adapter with no groups.
     */
    public ChoiseListListAdapter(Activity activity, ArrayList<HomeType.HomePage.Module> modules) {
        this.activity = activity;
        addModules(modules);
    }

    /**
     * The listener may be null. Rows still show the more control in that case, but no new click
     * handler is attached to it.
     */
    public void setOnMoreClickLitener(OnMoreClickLitener onMoreClickLitener) {
        this.onMoreClickLitener = onMoreClickLitener;
    }

    /**
     * filterData removes entries from the caller's own list before the copy, so the caller sees
     * the same pruning. A null or empty list skips the whole method and modules keeps its current
     * contents; a list that filtering empties does clear modules.
     */
    private void addModules(ArrayList<HomeType.HomePage.Module> modules) {
        if (modules != null && modules.size() > 0) {
            filterData(modules);
            this.modules.clear();
            this.modules.addAll(modules);
        }
    }

    /**
     * Replaces the data and redraws. holderCache is cleared first because its holders belong to
     * the rows of the old data. A null or empty list is ignored entirely, with no clear and no
     * redraw, so the previous modules stay on screen.
     */
    public void setData(ArrayList<HomeType.HomePage.Module> datas) {
        if (datas != null && datas.size() > 0) {
            holderCache.clear();
            addModules(datas);
            notifyDataSetChanged();
        }
    }

    /**
     * Prunes in place with ListIterator.remove, which deletes during iteration without a
     * ConcurrentModificationException. Example: a module of type 11 is removed at once; a course
     * module whose two courses have show_type 0 and 6 loses both of them, its list becomes empty,
     * and the module itself is removed as well.
     */
    private void filterData(ArrayList<HomeType.HomePage.Module> modules) {
        if (modules != null && modules.size() > 0) {
            for (ListIterator<HomeType.HomePage.Module> moduleListIterator = modules.listIterator(); moduleListIterator.hasNext(); ) {
                HomeType.HomePage.Module module = moduleListIterator.next();
                // Only module types 1 to 10 survive. Any other value would reach getChildrenCount
                // and getChildType, which return 0 for it.
                if (module.content_module_type > GROUP_MAX_TYPE || module.content_module_type <= 0) {
                    moduleListIterator.remove();
                    continue;
                }
                // A live-video or course module that arrives without its list is dropped as well,
                // since getChildrenCount reads that list.
                if ((module.content_module_type == CONTENT_PAGE_LIVEVIDEO && module.contentpagelivevideo_datas == null)
                        || (module.content_module_type == CONTENT_PAGE_COURSE && module.contentpagecourse_datas == null)) {
                    moduleListIterator.remove();
                    continue;
                }
                // This course-list pass runs for any module that carries a non-empty
                // contentpagecourse_datas, whatever its module type, so a module of another type
                // can also be removed here.
                if (module.contentpagecourse_datas != null && module.contentpagecourse_datas.size() > 0) {
                    for (ListIterator<Course> lessonListIterator = module.contentpagecourse_datas.listIterator(); lessonListIterator.hasNext(); ) {
                        Course course = lessonListIterator.next();
                        // Course show_type must be 1 to ITEM_MAX_TYPE, the values the course
                        // branch of getChildView lays out; anything else would fall to its default
                        // case and show an empty row.
                        if (course.show_type > ITEM_MAX_TYPE || course.show_type <= 0) {
                            lessonListIterator.remove();
                        }
                    }
                    // This check runs only when the list was non-empty on entry, so a module that
                    // arrives with an empty course list is kept.
                    if (module.contentpagecourse_datas.size() == 0) moduleListIterator.remove();
                }
            }
        }
    }

    @Override
    public int getGroupCount() {
        return modules.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the module object itself; an index past the end throws
        // IndexOutOfBoundsException.
        return modules.get(groupPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Slideshow, horizontal slider, ball and topic modules return 1 because their whole data
        // list is shown inside one carousel or horizontal list row. The other types return their
        // list size, so a banner module with three items has three children. The message, offline,
        // banner and h-five lists are read here without a null check, so modules of those types
        // must carry their list. A type outside the cases leaves count at 0.
        int count = 0;
        switch (modules.get(groupPosition).content_module_type) {
            case CONTENT_PAGE_SLIDESHOW:
                count = 1;
                break;
            case CONTENT_PAGE_MESSAGE:
                count = modules.get(groupPosition).contentpagemessage_datas.size();
                break;
            case CONTENT_PAGE_LIVEVIDEO:
                count = modules.get(groupPosition).contentpagelivevideo_datas.size();
                break;
            case CONTENT_PAGE_COURSE:
                count = modules.get(groupPosition).contentpagecourse_datas.size();
                break;
            case CONTENT_PAGE_OFFLINE_COURSE:
                count = modules.get(groupPosition).contentpageofflinecourse_datas.size();
                break;
            case CONTENT_PAGE_BANNER:
                count = modules.get(groupPosition).contentpagebanner_datas.size();
                break;
            case CONTENT_PAGE_HFIVE:
                count = modules.get(groupPosition).contentpagehfive_datas.size();
                break;
            case CONTENT_PAGE_HSLIDER:
                count = 1;
                break;
            case CONTENT_PAGE_BALL:
                count = 1;
                break;
            case CONTENT_PAGE_TOPIC:
                count = 1;
                break;
        }
        return count;
    }

    /**
     * 刷新的时候提供数据
     */
    public void reFreshView(ArrayList<HomeType.HomePage.Module> modules) {
        // Unlike setData, the given list is used as is: filterData is not applied, holderCache is
        // kept, and modules becomes the caller's list object, so later changes the caller makes to
        // that list appear on the next redraw.
        this.modules = modules;
        notifyDataSetChanged();
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // The child type is the module type itself, identical for every child of one group, so
        // childPosition plays no part. A type outside 1 to 10 yields 0, which is still below
        // getChildTypeCount.
        int type = 0;
        switch (modules.get(groupPosition).content_module_type) {
            case CONTENT_PAGE_SLIDESHOW:
                type = CONTENT_PAGE_SLIDESHOW;
                break;
            case CONTENT_PAGE_MESSAGE:
                type = CONTENT_PAGE_MESSAGE;
                break;
            case CONTENT_PAGE_LIVEVIDEO:
                type = CONTENT_PAGE_LIVEVIDEO;
                break;
            case CONTENT_PAGE_COURSE:
                type = CONTENT_PAGE_COURSE;
                break;
            case CONTENT_PAGE_OFFLINE_COURSE:
                type = CONTENT_PAGE_OFFLINE_COURSE;
                break;
            case CONTENT_PAGE_BANNER:
                type = CONTENT_PAGE_BANNER;
                break;
            case CONTENT_PAGE_HFIVE:
                type = CONTENT_PAGE_HFIVE;
                break;
            case CONTENT_PAGE_HSLIDER:
                type = CONTENT_PAGE_HSLIDER;
                break;
            case CONTENT_PAGE_BALL:
                type = CONTENT_PAGE_BALL;
                break;
            case CONTENT_PAGE_TOPIC:
                type = CONTENT_PAGE_TOPIC;
                break;
        }
        return type;
    }

    @Override
    public int getChildTypeCount() {
        // Child types run from 0 to GROUP_MAX_TYPE, eleven values, so the count is GROUP_MAX_TYPE
        // + 1; the list requires every value from getChildType to be below this count.
        return GROUP_MAX_TYPE + 1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Starts as the boxed Integer 0, which is what a type outside the cases returns. For the
        // single-row types only position 0 occurs, and it returns the first element of the list
        // rather than the whole list that row displays.
        Object child = 0;
        switch (modules.get(groupPosition).content_module_type) {
            case CONTENT_PAGE_SLIDESHOW:
                child = modules.get(groupPosition).contentpageslideshow_datas.get(childPosition);
                break;
            case CONTENT_PAGE_MESSAGE:
                child = modules.get(groupPosition).contentpagemessage_datas.get(childPosition);
                break;
            case CONTENT_PAGE_LIVEVIDEO:
                child = modules.get(groupPosition).contentpagelivevideo_datas.get(childPosition);
                break;
            case CONTENT_PAGE_COURSE:
                child = modules.get(groupPosition).contentpagecourse_datas.get(childPosition);
                break;
            case CONTENT_PAGE_OFFLINE_COURSE:
                child = modules.get(groupPosition).contentpageofflinecourse_datas.get(childPosition);
                break;
            case CONTENT_PAGE_BANNER:
                child = modules.get(groupPosition).contentpagebanner_datas.get(childPosition);
                break;
            case CONTENT_PAGE_HFIVE:
                child = modules.get(groupPosition).contentpagehfive_datas.get(childPosition);
                break;
            case CONTENT_PAGE_HSLIDER:
                child = modules.get(groupPosition).contentpagehslider_datas.get(childPosition);
                break;
            case CONTENT_PAGE_BALL:
                child = modules.get(groupPosition).contentpageball_datas.get(childPosition);
                break;
            case CONTENT_PAGE_TOPIC:
                child = modules.get(groupPosition).contentpagetopic_datas.get(childPosition);
                break;

        }
        return child;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as ids; with hasStableIds returning false, the list does not rely on
        // them identifying the same module or item after a data change.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Builds the header row of one module using the usual holder pattern: the holder stored in the
     * view's tag keeps the layout, title, icon and divider so a reused header skips findViewById.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view;
        ViewHolderGroup viewHolder;
        // A header view is inflated only when the list has none to reuse; otherwise the holder is
        // taken back from the tag set at inflation.
        if (convertView == null) {
            viewHolder = new ViewHolderGroup();
            view = View.inflate(activity, R.layout.list_item_choise_title, null);
            viewHolder.titleLayout = ((RelativeLayout) view.findViewById(R.id.rl_choiseTitle_layout));
            viewHolder.icon = ((ImageView) view.findViewById(R.id.iv_choiseTitle_img));
            viewHolder.title = ((TextView) view.findViewById(R.id.tv_choiseTitle_tip));
            viewHolder.line = ((ImageView) view.findViewById(R.id.iv_choiseTitle_line));
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = ((ViewHolderGroup) view.getTag());
        }
        viewHolder.title.setText(modules.get(groupPosition).title);
        ViewUtils.commonSmallGlideLoad(modules.get(groupPosition).module_image, viewHolder.icon, 0, R.mipmap.default_icon);
        // show_head 0 hides the header: the row shrinks to 1 pixel high with a transparent
        // background and its title, icon and divider are gone, so the group takes almost no space.
        // Any other value restores a 50dp white row. Both branches set every one of these
        // properties because a reused header may come from a module with the other setting.
        if (modules.get(groupPosition).show_head == 0) {
            viewHolder.titleLayout.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
            viewHolder.titleLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            viewHolder.line.setVisibility(View.GONE);
            viewHolder.title.setVisibility(View.GONE);
            viewHolder.icon.setVisibility(View.GONE);
        } else {
            viewHolder.titleLayout.setBackgroundColor(activity.getResources().getColor(R.color.white_ffffff));
            // ScreenUtils.dp2px turns the 50dp height into pixels for this activity's display, and
            // the AbsListView layout params apply it to the row inside the list.
            viewHolder.titleLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(activity, 50)));
            viewHolder.line.setVisibility(View.VISIBLE);
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.icon.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Builds or rebinds one child row. view starts as convertView and each branch inflates its own
     * layout only when convertView is null; getChildType picks the branch, so a reused view
     * arrives carrying the holder type that same branch put in its tag.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;
        switch (getChildType(groupPosition, childPosition)) {
            case CONTENT_PAGE_SLIDESHOW:
                final SlidesShowHolder slidesShowHolder;
                if (convertView == null) {
                    view = View.inflate(activity, R.layout.list_item_choise_1_slideshow, null);
                    slidesShowHolder = new SlidesShowHolder();
                    slidesShowHolder.slideShow = ((ImageCycleView) view.findViewById(R.id.icv_choiseSlideShow));
                    view.setTag(slidesShowHolder);
                } else {
                    view = convertView;
                    slidesShowHolder = ((SlidesShowHolder) view.getTag());
                }
                // Image URLs are collected into a new list on every bind and passed to the
                // carousel along with a listener that handles clicks and image loading.
                final ArrayList<String> bannerImgs = new ArrayList<>();
                if (modules.get(groupPosition).contentpageslideshow_datas != null && modules.get(groupPosition).contentpageslideshow_datas.size() > 0) {
                    for (int j = 0; j < modules.get(groupPosition).contentpageslideshow_datas.size(); j++) {
                        bannerImgs.add(modules.get(groupPosition).contentpageslideshow_datas.get(j).web_imageurl);
                    }

                    slidesShowHolder.slideShow.setImageResources(bannerImgs, new ImageCycleView.ImageCycleViewListener() {
                        @Override
                        public void onImageClick(int postion, View imageView) {
                            // The clicked item is looked up through modules at click time by the
                            // position the carousel reports, and passed along with the module's
                            // event_id.
                            ViewUtils.commonChoiseItemLayoutJumpClick2(activity, modules.get(groupPosition).event_id, modules.get(groupPosition).contentpageslideshow_datas.get(postion));
                        }

                        @Override
                        public void displayImage(String imageURL, ImageView imageView) {
                            ViewUtils.commonGlideLoad(imageURL, imageView, 0, 0);
                        }
                    });
                    // The carousel is filled and started only when the slideshow list has items;
                    // with a null or empty list neither images nor a listener are set on this
                    // bind.
                    slidesShowHolder.slideShow.startImageCycle();
                }
                break;
            case CONTENT_PAGE_MESSAGE:
                MessageHolder messageHolder;
                if (convertView == null) {
                    view = View.inflate(activity, R.layout.list_item_choise_2_message, null);
                    messageHolder = new MessageHolder();
                    messageHolder.content = ((TextView) view.findViewById(R.id.tv_choiseMessage_content));
                    view.setTag(messageHolder);
                } else {
                    view = convertView;
                    messageHolder = ((MessageHolder) view.getTag());
                }
                // Text is set only when the list has items; childPosition indexes the message list
                // directly, one row per message.
                if (modules.get(groupPosition).contentpagemessage_datas != null && modules.get(groupPosition).contentpagemessage_datas.size() > 0) {
                    messageHolder.content.setText(modules.get(groupPosition).contentpagemessage_datas.get(childPosition).desc);
                }
                break;
            case CONTENT_PAGE_LIVEVIDEO:
                final LiveVideoHolder liveHolder;
                if (convertView == null) {
                    view = View.inflate(activity, R.layout.list_item_choise_3_live, null);
                    liveHolder = new LiveVideoHolder();
                    liveHolder.lineSimple = view.findViewById(R.id.view_choiseLive_line_simple);
                    liveHolder.line = view.findViewById(R.id.view_choiseLive_line);
                    liveHolder.more = ((RelativeLayout) view.findViewById(R.id.ll_choiseLive_more));
                    liveHolder.teacherImg = ((ImageView) view.findViewById(R.id.iv_choiseLive_img));
                    liveHolder.state = ((TextView) view.findViewById(R.id.tv_choiseLive_state));
                    liveHolder.title = ((TextView) view.findViewById(R.id.tv_choiseLive_title));
                    liveHolder.date = ((TextView) view.findViewById(R.id.tv_choiseLive_date));
                    liveHolder.time = ((TextView) view.findViewById(R.id.tv_choiseLive_time));
                    liveHolder.content = ((TextView) view.findViewById(R.id.tv_choiseLive_content));
                    liveHolder.shadow = ((ImageView) view.findViewById(R.id.iv_choiseLive_shadow));
                    liveHolder.reportNumber = ((TextView) view.findViewById(R.id.tv_choiseLive_reportNumber));
                    liveHolder.lineBold = view.findViewById(R.id.view_choiseLive_line_bold);
                    view.setTag(liveHolder);
                } else {
                    view = convertView;
                    liveHolder = ((LiveVideoHolder) view.getTag());
                }
                // courses is read once for binding. The state-label click handler further down
                // looks the course up again through modules when tapped, so it sees a buyState
                // that registLesson has changed since the bind.
                final ArrayList<Course> courses = modules.get(groupPosition).contentpagelivevideo_datas;
                if (courses != null && courses.size() > 0) {
                    // Only the first teacher's head image is loaded, and only when the teacher
                    // list has at least one entry.
                    if (courses.get(childPosition).course.teachers != null && courses.get(childPosition).course.teachers.size() > 0) {
                        ViewUtils.commonHeadGlideLoad(courses.get(childPosition).course.teachers.get(0).teacher_head, liveHolder.teacherImg);
                    }
                    ViewUtils.commonSetCourseTitle(courses.get(childPosition), liveHolder.title);
                    String date = courses.get(childPosition).course_time_desc;
                    // 12位时按日期与末尾6位时间分开显示
                    if (!TextUtils.isEmpty(date) && date.length() == 12) {
                        // Example: a 12-character value gives its first 6 characters to date and
                        // its last 6 to time; a value of any other length, or null, goes whole
                        // into date and time is not set on this bind.
                        liveHolder.date.setText(date.substring(0, date.length() - 6));
                        liveHolder.time.setText(date.substring(date.length() - 6, date.length()));
                    } else {
                        liveHolder.date.setText(date);
                    }
                    // subscribe_num is shown as a bare number; course_desc fills the content text.
                    liveHolder.reportNumber.setText(String.valueOf(courses.get(childPosition).course.subscribe_num));
                    liveHolder.content.setText(courses.get(childPosition).course_desc);
                    // With a visible header (show_head 1) the more control is hidden and the last
                    // row ends with line and lineBold instead of lineSimple. Without a header the
                    // last row shows line and the more control, which forwards groupPosition to
                    // the listener, and earlier rows show lineSimple only.
                    if (modules.get(groupPosition).show_head == 1) {
                        liveHolder.more.setVisibility(View.GONE);
                        if (childPosition == courses.size() - 1) {
                            liveHolder.lineSimple.setVisibility(View.GONE);
                            liveHolder.line.setVisibility(View.VISIBLE);
                            liveHolder.lineBold.setVisibility(View.VISIBLE);
                        } else {
                            liveHolder.lineSimple.setVisibility(View.VISIBLE);
                            liveHolder.line.setVisibility(View.GONE);
                            liveHolder.lineBold.setVisibility(View.GONE);
                        }
                    } else {
                        if (childPosition == courses.size() - 1) {
                            liveHolder.lineSimple.setVisibility(View.GONE);
                            liveHolder.line.setVisibility(View.VISIBLE);
                            liveHolder.more.setVisibility(View.VISIBLE);
                            if (onMoreClickLitener != null) {
                                liveHolder.more.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onMoreClickLitener.onItemClick(liveHolder.more, groupPosition);
                                    }
                                });
                            }
                        } else {
                            liveHolder.more.setVisibility(View.GONE);
                            liveHolder.lineSimple.setVisibility(View.VISIBLE);
                            liveHolder.line.setVisibility(View.GONE);
                        }
                    }
                    // buyState 1 means the user is already registered. Both branches set
                    // background, text and text color together because the label may be reused
                    // from a row in the other state.
                    if (courses.get(childPosition).buyState == 1) {
                        liveHolder.state.setBackgroundResource(R.drawable.bak_rectangle_corner_2_yellow_ffef93);
                        liveHolder.state.setText("已报名");
                        liveHolder.state.setTextColor(Color.parseColor("#FF9E4D"));
                    } else {
                        liveHolder.state.setBackgroundResource(R.mipmap.btn_price_list);
                        liveHolder.state.setText("立即报名");
                        liveHolder.state.setTextColor(Color.parseColor("#ffffff"));
                    }
                    final LiveVideoHolder holder = liveHolder;
                    // On tap, a registered course opens through commonToCourse with its course_id;
                    // an unregistered free course, one with course_price 0, is registered on the
                    // spot through registLesson; an unregistered paid course goes to payment
                    // through commonToPay.
                    liveHolder.state.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (modules.get(groupPosition).contentpagelivevideo_datas.get(childPosition).buyState == 1) {
                                ViewUtils.commonToCourse(activity, modules.get(groupPosition).contentpagelivevideo_datas.get(childPosition).course_id, 1);
                            } else {
                                if (modules.get(groupPosition).contentpagelivevideo_datas.get(childPosition).course.course_price == 0) {
                                    registLesson(holder.state, modules.get(groupPosition).contentpagelivevideo_datas.get(childPosition).course_id, groupPosition, childPosition);
                                } else {
                                    ViewUtils.commonToPay(activity, modules.get(groupPosition).contentpagelivevideo_datas.get(childPosition).course);
                                }
                            }
                        }
                    });
                    // bringToFront moves the shadow image to the end of its parent's child order,
                    // so it is drawn over its siblings.
                    liveHolder.shadow.bringToFront();
                }
                break;
            case CONTENT_PAGE_COURSE:
                // One holder serves the course row layout, which contains all four alternative
                // course layouts at once; which one shows is decided per bind below.
                final CourseHolder lessonHolder;
                if (convertView == null) {
                    view = View.inflate(activity, R.layout.list_item_choise_4_course, null);
                    lessonHolder = new CourseHolder();
                    lessonHolder.more = ((RelativeLayout) view.findViewById(R.id.ll_choiseCourse_more));
                    lessonHolder.line = view.findViewById(R.id.view_choiseCourse_line);
                    lessonHolder.title1 = ((TextView) view.findViewById(R.id.tv_choiseCourse1_title));
                    lessonHolder.classNumber1 = ((TextView) view.findViewById(R.id.tv_choiseCourse1_classNumber));
                    lessonHolder.listenNumber1 = ((TextView) view.findViewById(R.id.tv_choiseCourse1_listenNumber));
                    lessonHolder.type1 = ((TextView) view.findViewById(R.id.tv_choiseCourse1_type));
                    lessonHolder.price1 = ((TextView) view.findViewById(R.id.tv_choiseCourse1_price));
                    lessonHolder.teachers1 = ((RecyclerView) view.findViewById(R.id.gv_choiseCourse1_teacherList));
                    lessonHolder.typeLesson1 = (LinearLayout) view.findViewById(R.id.ll_choiseCourse1_type);
                    lessonHolder.tip1 = ((TextView) view.findViewById(R.id.tv_choiseCourse1_tips));
                    lessonHolder.state1 = (ImageView) view.findViewById(R.id.iv_choiseCourse1_state);
                    lessonHolder.lineSimple1 = view.findViewById(R.id.view_choiseCourse1_line2);
                    lessonHolder.lessonLayout1 = ((RelativeLayout) view.findViewById(R.id.rl_choiseCourse1_layout));

                    lessonHolder.lessonLayout3 = ((RelativeLayout) view.findViewById(R.id.rl_choiseCourse3_layout));
                    lessonHolder.title3 = ((TextView) view.findViewById(R.id.tv_choiseCourse3_title));
                    lessonHolder.img3 = ((ImageView) view.findViewById(R.id.iv_choiseCourse3_img));
                    lessonHolder.content3 = ((TextView) view.findViewById(R.id.tv_choiseCourse3_content));
                    lessonHolder.type3 = ((TextView) view.findViewById(R.id.tv_choiseCourse3_type));
                    lessonHolder.teacher3 = ((RecyclerView) view.findViewById(R.id.tv_choiseCourse3_teachers));
                    lessonHolder.lineSimple3 = view.findViewById(R.id.view_choiseCourse_line3);

                    lessonHolder.title4 = ((TextView) view.findViewById(R.id.tv_choiseCourse4_title));
                    lessonHolder.classNumber4 = ((TextView) view.findViewById(R.id.tv_choiseCourse4_classNumber));
                    lessonHolder.listenNumber4 = ((TextView) view.findViewById(R.id.tv_choiseCourse4_listenNumber));
                    lessonHolder.type4 = ((TextView) view.findViewById(R.id.tv_choiseCourse4_type));
                    lessonHolder.price4 = ((TextView) view.findViewById(R.id.tv_choiseCourse4_price));
                    lessonHolder.img4 = ((ImageView) view.findViewById(R.id.iv_choiseCourse4_img));
                    lessonHolder.score4 = ((TextView) view.findViewById(R.id.tv_choiseCourse4_score));
                    lessonHolder.star4 = ((StartView) view.findViewById(R.id.sv_choiseCourse4_star));
                    lessonHolder.lessonLayout4 = ((LinearLayout) view.findViewById(R.id.rl_choiseCourse4_layout));
                    lessonHolder.content4 = (TextView) view.findViewById(R.id.tv_choiseCourse4_content);
                    lessonHolder.countDownTime = (CountDownView) view.findViewById(R.id.cdv_choiseCourse4_countDownTime);

                    lessonHolder.title5 = (TextView) view.findViewById(R.id.tv_choiseCourse5_title);
                    lessonHolder.classNumber5 = (TextView) view.findViewById(R.id.tv_choiseCourse5_classNumber);
                    lessonHolder.listenNumber5 = (TextView) view.findViewById(R.id.tv_choiseCourse5_listenNumber);
                    lessonHolder.type5 = (TextView) view.findViewById(R.id.tv_choiseCourse5_type);
                    lessonHolder.price5 = (TextView) view.findViewById(R.id.tv_choiseCourse5_price);
                    lessonHolder.img5 = (ImageView) view.findViewById(R.id.iv_choiseCourse5_img);
                    lessonHolder.score5 = (TextView) view.findViewById(R.id.tv_choiseCourse5_score);
                    lessonHolder.star5 = (StartView) view.findViewById(R.id.sv_choiseCourse5_star);
                    lessonHolder.lessonLayout5 = (RelativeLayout) view.findViewById(R.id.rl_choiseCourse5_layout);
                    lessonHolder.teacher5 = (RecyclerView) view.findViewById(R.id.rv_choiseCourse5_teacher);

                    view.setTag(lessonHolder);
                } else {
                    view = convertView;
                    lessonHolder = ((CourseHolder) view.getTag());
                }
                // show_type picks one of four layouts inside the same inflated view: 1 uses
                // layout1, 3 uses layout3, 2 and 5 share layout4, and 4 uses layout5. Each case
                // hides the other three, since the reused view may have shown a different one for
                // a previous course.
                if (modules.get(groupPosition).contentpagecourse_datas != null && modules.get(groupPosition).contentpagecourse_datas.size() > 0) {
                    final ArrayList<Course> courses1 = modules.get(groupPosition).contentpagecourse_datas;
                    switch (courses1.get(childPosition).show_type) {
                        case 1:
                            lessonHolder.lessonLayout1.setVisibility(View.VISIBLE);
                            lessonHolder.lessonLayout3.setVisibility(View.GONE);
                            lessonHolder.lessonLayout4.setVisibility(View.GONE);
                            lessonHolder.lessonLayout5.setVisibility(View.GONE);

                            ViewUtils.commonSetCourseTitle(courses1.get(childPosition), lessonHolder.title1);
                            // Counts are joined with fixed text, so video_num 12 shows as 12课时 and
                            // subscribe_num 300 as 300人听课.
                            lessonHolder.classNumber1.setText(courses1.get(childPosition).course.video_num + "课时");
                            lessonHolder.listenNumber1.setText(courses1.get(childPosition).course.subscribe_num + "人听课");
                            // The tag area is shown only when the course has a tag with a
                            // non-empty name; otherwise the whole tag container is hidden rather
                            // than left blank.
                            if (courses1.get(childPosition).course.tag != null && !TextUtils.isEmpty(courses1.get(childPosition).course.tag.name)) {
                                lessonHolder.type1.setText(courses1.get(childPosition).course.tag.name);
                                lessonHolder.typeLesson1.setVisibility(View.VISIBLE);
                            } else {
                                lessonHolder.typeLesson1.setVisibility(View.GONE);
                            }

                            lessonHolder.price1.setText("¥" + String.valueOf(courses1.get(childPosition).course.course_price));
                            if (courses1.get(childPosition).course.teachers != null && courses1.get(childPosition).course.teachers.size() > 0) {
                                // The teacher list is rebuilt when teachers exist and cleared
                                // otherwise.
                                ViewUtils.recyclerViewInit(activity, lessonHolder.teachers1, 2);
                                // TeacherListAdapter receives the teachers along with course_id,
                                // buyState and true; the RecyclerView is set up through
                                // recyclerViewInit with 2 before each new adapter.
                                lessonHolder.teachers1.setAdapter(new TeacherListAdapter(activity, courses1.get(childPosition).course.teachers, courses1.get(childPosition).course_id, courses1.get(childPosition).buyState, true));
                            } else {
                                lessonHolder.teachers1.setAdapter(null);
                            }

                            // For a bought course the price and tip are hidden and the state image
                            // is shown; for any other buyState the reverse.
                            if (courses1.get(childPosition).buyState == 1) {
                                lessonHolder.price1.setVisibility(View.GONE);
                                lessonHolder.tip1.setVisibility(View.GONE);
                                lessonHolder.state1.setVisibility(View.VISIBLE);
                            } else {
                                lessonHolder.price1.setVisibility(View.VISIBLE);
                                lessonHolder.tip1.setVisibility(View.VISIBLE);
                                lessonHolder.state1.setVisibility(View.GONE);
                            }
                            break;
                        case 3:
                            lessonHolder.lessonLayout1.setVisibility(View.GONE);
                            lessonHolder.lessonLayout3.setVisibility(View.VISIBLE);
                            lessonHolder.lessonLayout4.setVisibility(View.GONE);
                            lessonHolder.lessonLayout5.setVisibility(View.GONE);

                            ViewUtils.commonSetCourseTitle(courses1.get(childPosition), lessonHolder.title3);
                            ViewUtils.commonSmallGlideLoad(courses1.get(childPosition).course.course_cover, lessonHolder.img3, 2, 0);
                            lessonHolder.content3.setText(courses1.get(childPosition).course_desc);
                            // Unlike layout1, layout3 always keeps its tag view and writes an
                            // empty string when there is no tag name, so a reused row does not
                            // keep the previous course's tag.
                            if (courses1.get(childPosition).course.tag != null && !TextUtils.isEmpty(courses1.get(childPosition).course.tag.name)) {
                                lessonHolder.type3.setText(courses1.get(childPosition).course.tag.name);
                            } else {
                                lessonHolder.type3.setText("");
                            }
                            if (courses1.get(childPosition).course.teachers != null && courses1.get(childPosition).course.teachers.size() > 0) {
                                ViewUtils.recyclerViewInit(activity, lessonHolder.teacher3, 2);
                                // TeacherNameListAdapter is given mode 1 here and mode 2 in the
                                // show_type 4 layout below; the RecyclerView is set up through
                                // recyclerViewInit before each new adapter.
                                lessonHolder.teacher3.setAdapter(new TeacherNameListAdapter(courses1.get(childPosition).course.teachers, 1));
                            } else {
                                lessonHolder.teacher3.setAdapter(null);
                            }
                            break;
                        case 2:
                        case 5:
                            lessonHolder.lessonLayout1.setVisibility(View.GONE);
                            lessonHolder.lessonLayout3.setVisibility(View.GONE);
                            lessonHolder.lessonLayout4.setVisibility(View.VISIBLE);
                            lessonHolder.lessonLayout5.setVisibility(View.GONE);
                            ViewUtils.commonSetCourseTitle(courses1.get(childPosition), lessonHolder.title4);
                            ViewUtils.commonSmallGlideLoad(courses1.get(childPosition).course.teacher_super_cover, lessonHolder.img4, 2, 0);
                            // The tag name goes into type4 and the title gets a run of leading
                            // spaces, longer for a three-character tag than for a two-character
                            // one; other lengths get none. The title is read back from title4
                            // right after commonSetCourseTitle wrote it, so that call must stay
                            // first or the spaces would be added to stale text.
                            if (courses1.get(childPosition).course.tag != null && !TextUtils.isEmpty(courses1.get(childPosition).course.tag.name)) {
                                String space = "";
                                if (courses1.get(childPosition).course.tag.name.length() == 2) {
                                    space += "          ";
                                } else if (courses1.get(childPosition).course.tag.name.length() == 3) {
                                    space += "              ";
                                }
                                lessonHolder.type4.setText(courses1.get(childPosition).course.tag.name);
                                lessonHolder.title4.setText(space + lessonHolder.title4.getText().toString());

                            } else {
                                lessonHolder.type4.setText("");
                            }
                            // An empty course_desc hides the description view instead of showing a
                            // blank line.
                            if (!TextUtils.isEmpty(courses1.get(childPosition).course_desc)) {
                                lessonHolder.content4.setText(courses1.get(childPosition).course_desc);
                                lessonHolder.content4.setVisibility(View.VISIBLE);
                            } else {
                                lessonHolder.content4.setVisibility(View.GONE);
                            }
                            lessonHolder.star4.setStartCount(5);
                            lessonHolder.score4.setText(String.valueOf(courses1.get(childPosition).course.average_score));
                            // This layout appends 课时 to video_num, while layout5 below shows
                            // video_num as a bare number.
                            lessonHolder.classNumber4.setText(String.valueOf(courses1.get(childPosition).course.video_num) + "课时");
                            lessonHolder.listenNumber4.setText(String.valueOf(courses1.get(childPosition).course.subscribe_num));
                            lessonHolder.price4.setText("¥" + String.valueOf(courses1.get(childPosition).course.course_price));
                            //判断是否显示倒计时
                            if (courses1.get(childPosition).is_for_deadline_time == 0) {
                                lessonHolder.countDownTime.setVisibility(View.GONE);
                            } else {
                                // Server time is fetched through getTimeStamp with the common
                                // parameters. The countdown shows only for an unbought course
                                // whose deadline_time is still ahead: deadline_time 5000 and time
                                // 3200 give a countdown of 1800, in the units both values share. A
                                // non-numeric time makes Long.parseLong throw
                                // NumberFormatException, and the cast to int keeps only the low 32
                                // bits of a larger difference.
                                InitApiManager.getTimeStamp(activity, new InitApiManager.GetTimeCallback() {
                                    @Override
                                    public void onTimeBack(String time) {
                                        // Checked once the server time is here, which may be after
                                        // getTimeStamp has returned.
                                        if (courses1.get(childPosition).buyState == 0 && !TextUtils.isEmpty(time) && courses1.get(childPosition).deadline_time > Long.parseLong(time)) {
                                            lessonHolder.countDownTime.setVisibility(View.VISIBLE);
                                            int countDown = (int) (courses1.get(childPosition).deadline_time - Long.parseLong(time));
                                            lessonHolder.countDownTime.setCountDownTime(countDown);
                                            lessonHolder.countDownTime.start();
                                        } else {
                                            lessonHolder.countDownTime.setVisibility(View.GONE);
                                        }
                                    }
                                }, "http://api.example/initial", NetUtils.getCommonParamsMapNew());
                            }
                            break;
                        case 4:
                            lessonHolder.lessonLayout1.setVisibility(View.GONE);
                            lessonHolder.lessonLayout3.setVisibility(View.GONE);
                            lessonHolder.lessonLayout4.setVisibility(View.GONE);
                            lessonHolder.lessonLayout5.setVisibility(View.VISIBLE);
                            ViewUtils.commonSetCourseTitle(courses1.get(childPosition), lessonHolder.title5);
                            ViewUtils.commonSmallGlideLoad(courses1.get(childPosition).course.course_cover, lessonHolder.img5, 2, 0);
                            if (courses1.get(childPosition).course.teachers != null && courses1.get(childPosition).course.teachers.size() > 0) {
                                ViewUtils.recyclerViewInit(activity, lessonHolder.teacher5, 2);
                                lessonHolder.teacher5.setAdapter(new TeacherNameListAdapter(courses1.get(childPosition).course.teachers, 2));
                            } else {
                                lessonHolder.teacher5.setAdapter(null);
                            }
                            if (courses1.get(childPosition).course.tag != null && courses1.get(childPosition).course.tag.name != null) {
                                lessonHolder.type5.setText(courses1.get(childPosition).course.tag.name);
                            } else {
                                lessonHolder.type5.setText("");
                            }
                            lessonHolder.star5.setStartCount(5);
                            lessonHolder.score5.setText(String.valueOf(courses1.get(childPosition).course.average_score));
                            lessonHolder.classNumber5.setText(String.valueOf(courses1.get(childPosition).course.video_num));
                            lessonHolder.listenNumber5.setText(String.valueOf(courses1.get(childPosition).course.subscribe_num));
                            // A bought course shows the play background with no price text;
                            // otherwise the ￥ price sits on the other background. Either way a tap
                            // calls commonToPay for the course looked up through modules at tap
                            // time.
                            if (courses1.get(childPosition).buyState == 1) {
                                lessonHolder.price5.setBackgroundResource(R.mipmap.btn_list_play);
                                lessonHolder.price5.setText("");
                            } else {
                                lessonHolder.price5.setBackgroundResource(R.drawable.bak_login_off);
                                lessonHolder.price5.setText("￥" + String.valueOf(courses1.get(childPosition).course.course_price));
                            }
                            lessonHolder.price5.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ViewUtils.commonToPay(activity, modules.get(groupPosition).contentpagecourse_datas.get(childPosition).course);
                                }
                            });
                            break;
                        // Any other show_type hides all four layouts, leaving a row that shows
                        // only the footer controls set below.
                        default:
                            lessonHolder.lessonLayout1.setVisibility(View.GONE);
                            lessonHolder.lessonLayout3.setVisibility(View.GONE);
                            lessonHolder.lessonLayout4.setVisibility(View.GONE);
                            lessonHolder.lessonLayout5.setVisibility(View.GONE);
                            break;
                    }
                    // Footer: with a header, the more control is hidden on every row and only the
                    // last row shows the line. Without a header the last row shows the more
                    // control instead of the line and forwards groupPosition to the listener,
                    // while earlier rows show neither.
                    if (modules.get(groupPosition).show_head == 1) {
                        if (childPosition == courses1.size() - 1) {
                            lessonHolder.line.setVisibility(View.VISIBLE);
                            lessonHolder.more.setVisibility(View.GONE);
                        } else {
                            lessonHolder.more.setVisibility(View.GONE);
                            lessonHolder.line.setVisibility(View.GONE);
                        }
                    } else {
                        if (childPosition == courses1.size() - 1) {
                            lessonHolder.line.setVisibility(View.GONE);
                            lessonHolder.more.setVisibility(View.VISIBLE);
                            if (onMoreClickLitener != null) {
                                lessonHolder.more.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onMoreClickLitener.onItemClick(lessonHolder.more, groupPosition);
                                    }
                                });
                            }
                        } else {
                            lessonHolder.more.setVisibility(View.GONE);
                            lessonHolder.line.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case CONTENT_PAGE_OFFLINE_COURSE:
                final OffLineCourseHolder offLineHolder;
                if (convertView == null) {
                    view = View.inflate(activity, R.layout.list_item_choise_5_offline, null);
                    offLineHolder = new OffLineCourseHolder();
                    offLineHolder.more = ((RelativeLayout) view.findViewById(R.id.ll_choiseOffline_more));
                    offLineHolder.img = ((ImageView) view.findViewById(R.id.iv_choiseOffline_img));
                    offLineHolder.title = ((TextView) view.findViewById(R.id.tv_choiseOffline_title));
                    offLineHolder.time = ((TextView) view.findViewById(R.id.tv_choiseOffline_time));
                    offLineHolder.reportNumber = ((TextView) view.findViewById(R.id.tv_choiseOffline_reportNumber));
                    offLineHolder.area = ((TextView) view.findViewById(R.id.tv_choiseOffline_area));
                    offLineHolder.price = ((TextView) view.findViewById(R.id.tv_choiseOffline_price));
                    view.setTag(offLineHolder);
                } else {
                    view = convertView;
                    offLineHolder = ((OffLineCourseHolder) view.getTag());
                }
                // Each offline row binds one item: the image, title, start date after the 开班日期：
                // label, sign-up count after 报名人数： and the site text.
                if (modules.get(groupPosition).contentpageofflinecourse_datas != null && modules.get(groupPosition).contentpageofflinecourse_datas.size() > 0) {
                    ViewUtils.commonSmallGlideLoad(modules.get(groupPosition).contentpageofflinecourse_datas.get(childPosition).web_imageurl, offLineHolder.img, 0, 0);
                    offLineHolder.title.setText(modules.get(groupPosition).contentpageofflinecourse_datas.get(childPosition).title);
                    offLineHolder.time.setText("开班日期：" + modules.get(groupPosition).contentpageofflinecourse_datas.get(childPosition).lesson_time);
                    offLineHolder.reportNumber.setText("报名人数：" + modules.get(groupPosition).contentpageofflinecourse_datas.get(childPosition).sign_num);
                    offLineHolder.area.setText(modules.get(groupPosition).contentpageofflinecourse_datas.get(childPosition).site);

                    // Unlike the live and course branches, there is no last-row check here: in a
                    // group without a header every offline row shows the more control, and each
                    // one forwards the same groupPosition.
                    if (modules.get(groupPosition).show_head == 1) {
                        offLineHolder.more.setVisibility(View.GONE);
                    } else {
                        offLineHolder.more.setVisibility(View.VISIBLE);
                        if (onMoreClickLitener != null) {
                            offLineHolder.more.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onMoreClickLitener.onItemClick(offLineHolder.more, groupPosition);
                                }
                            });
                        }
                    }
                }
                break;
            case CONTENT_PAGE_BANNER:
                BannerHolder bannerHolder;
                if (convertView == null) {
                    view = View.inflate(activity, R.layout.list_item_choise_6_banner, null);
                    bannerHolder = new BannerHolder();
                    bannerHolder.img = ((ImageView) view.findViewById(R.id.iv_choiseBanner_img));
                    view.setTag(bannerHolder);
                } else {
                    view = convertView;
                    bannerHolder = ((BannerHolder) view.getTag());
                }
                // A banner row is a single image; with an empty or null list nothing is loaded on
                // this bind.
                if (modules.get(groupPosition).contentpagebanner_datas != null && modules.get(groupPosition).contentpagebanner_datas.size() > 0) {
                    ViewUtils.commonGlideLoad(modules.get(groupPosition).contentpagebanner_datas.get(childPosition).web_imageurl, bannerHolder.img, 0, 0);
                }
                break;
            case CONTENT_PAGE_HFIVE:
                HFiveHolder hFiveHolder;
                if (convertView == null) {
                    view = View.inflate(activity, R.layout.list_item_choise_7_hfive, null);
                    hFiveHolder = new HFiveHolder();
                    hFiveHolder.wlWebView = (WLWebView) view.findViewById(R.id.wb_chosieHFive);
                    view.setTag(hFiveHolder);
                } else {
                    view = convertView;
                    hFiveHolder = ((HFiveHolder) view.getTag());
                }
                // setImgClick(false) is applied before every load, and the holder is then filed
                // under the page URL in holderCache, replacing any holder stored earlier for that
                // URL.
                if (modules.get(groupPosition).contentpagehfive_datas != null && modules.get(groupPosition).contentpagehfive_datas.size() > 0) {
                    hFiveHolder.wlWebView.setImgClick(false);
                    hFiveHolder.wlWebView.loadUrl(modules.get(groupPosition).contentpagehfive_datas.get(childPosition).web_url);
                    holderCache.put(modules.get(groupPosition).contentpagehfive_datas.get(childPosition).web_url, hFiveHolder);
                }
                break;
            case CONTENT_PAGE_HSLIDER:
                HSliderHolder hSliderHolder;
                if (convertView == null) {
                    view = View.inflate(activity, R.layout.list_item_choise_8_slide, null);
                    hSliderHolder = new HSliderHolder();
                    hSliderHolder.list = ((RecyclerView) view.findViewById(R.id.lv_choiseSlide_list));
                    view.setTag(hSliderHolder);
                } else {
                    view = convertView;
                    hSliderHolder = ((HSliderHolder) view.getTag());
                }

                // The whole hslider list is handed to one horizontal RecyclerView together with
                // this module type and the module's event_id; the topic branch below does the same
                // with its own list and type.
                ViewUtils.setHorizontalListAdapter(activity, modules.get(groupPosition).contentpagehslider_datas, hSliderHolder.list, CONTENT_PAGE_HSLIDER, modules.get(groupPosition).event_id);
                break;
            case CONTENT_PAGE_BALL:
                BallHolder ballHolder;
                if (convertView == null) {
                    view = View.inflate(activity, R.layout.list_item_choise_9_ball, null);
                    ballHolder = new BallHolder();
                    ballHolder.list = ((RecyclerView) view.findViewById(R.id.rv_choiseBall_list));
                    view.setTag(ballHolder);
                } else {
                    view = convertView;
                    ballHolder = ((BallHolder) view.getTag());
                }
                // Ball rows use setHorizontalListAdapterNew rather than the
                // setHorizontalListAdapter variant that slider and topic rows use.
                ViewUtils.setHorizontalListAdapterNew(activity, modules.get(groupPosition).contentpageball_datas, ballHolder.list, CONTENT_PAGE_BALL, modules.get(groupPosition).event_id);
                break;
            case CONTENT_PAGE_TOPIC:
                TopicHolder topicHolder;
                if (convertView == null) {
                    view = View.inflate(activity, R.layout.list_item_choise_10_topic, null);
                    topicHolder = new TopicHolder();
                    topicHolder.list = ((RecyclerView) view.findViewById(R.id.rv_choiseTopic_list));
                    view.setTag(topicHolder);
                } else {
                    view = convertView;
                    topicHolder = ((TopicHolder) view.getTag());
                }
                ViewUtils.setHorizontalListAdapter(activity, modules.get(groupPosition).contentpagetopic_datas, topicHolder.list, CONTENT_PAGE_TOPIC, modules.get(groupPosition).event_id);
                break;
        }
        return view;
    }

    /**
     * Forwards to EventManager only when title and eventId are non-empty and paramter is non-null;
     * in every other case the call does nothing.
     */
    private void onEvent(String title, String eventId, EventParamter paramter) {
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(eventId) && paramter != null) {
            EventManager.onEeven(title, eventId, paramter);
        }
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets every child row receive click events from the list, whatever its
        // type.
        return true;
    }

    /**
     * Each holder class keeps the child views of one row layout in that view's tag, so a reused
     * row is rebound without repeating findViewById.
     */
    class SlidesShowHolder {
        ImageCycleView slideShow;
    }

    class MessageHolder {
        TextView content;
    }

    /**
     * more appears only on the last row of a group without a header; line, lineBold and lineSimple
     * are the separators switched in getChildView, and shadow is brought to the front on each
     * bind.
     */
    class LiveVideoHolder {
        ImageView teacherImg, shadow;
        TextView state, title, date, time, content, reportNumber;
        RelativeLayout more;
        View line, lineBold, lineSimple;
    }

    /**
     * Fields ending in 1, 3, 4 and 5 belong to lessonLayout1, 3, 4 and 5. Layout4 serves show_type
     * 2 and 5 and layout5 serves show_type 4; more, line and countDownTime are shared by the row.
     */
    class CourseHolder {
        TextView title1, classNumber1, listenNumber1, type1, price1, tip1;
        RecyclerView teachers1, teacher3, teacher5;
        ImageView state1;
        LinearLayout typeLesson1, lessonLayout4;
        RelativeLayout more, lessonLayout1, lessonLayout3, lessonLayout5;
        CountDownView countDownTime;

        View line, lineSimple1, lineSimple3;
        TextView title3, type3;
        ImageView img3;
        TextView content3;

        TextView title4, classNumber4, listenNumber4, type4, price4, score4, content4, title5, classNumber5, listenNumber5, type5, score5, price5;
        StartView star4, star5;
        ImageView img4, img5;
    }

    class OffLineCourseHolder {
        ImageView img;
        TextView title, time, reportNumber, area, price;
        RelativeLayout more;
    }

    class BannerHolder {
        ImageView img;
    }

    /**
     * Also the value type stored in holderCache, keyed by the URL the holder's WLWebView loaded.
     */
    class HFiveHolder {
        WLWebView wlWebView;
    }

    class HSliderHolder {
        RecyclerView list;
    }

    class BallHolder {
        RecyclerView list;
    }

    class TopicHolder {
        RecyclerView list;
    }

    class ViewHolderGroup {
        RelativeLayout titleLayout;
        TextView title;
        ImageView icon, line;
    }

    /**
     * view is the more control that was tapped and position is the group position of its module,
     * which getGroup can turn back into the module.
     */
    public interface OnMoreClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * 免费课程报名
     */
    private void registLesson(final TextView stateTxt, String courseId, final int pos, final int pos2) {
        // Disabling the label blocks repeat taps while the request is in flight; each of the three
        // outcomes below enables it again.
        stateTxt.setEnabled(false);
        // Parameters are the common map plus courseId. The same map is also passed to the
        // timestamp call, and the returned time is added under _t_ before the POST is built.
        final Map<String, String> params = NetUtils.getCommonParamsMapWithoutUnderLine();
        params.put("courseId", courseId);
        InitApiManager.getTimeStamp(activity, new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                params.put("_t_", time);
                // The request reads from the network only, parses the reply as BaseResponseData
                // and delivers callbacks on the main thread, so they can change the label
                // directly.
                HttpHelper.newTaskBuilder(activity)
                        .dataMode(DataMode.DATA_FROM_NET)
                        .clazz(BaseResponseData.class)
                        .method(HttpMethod.POST)
                        .params(params)
                        .threadType(ThreadType.MAIN_THREAD)
                        .url("http://api.example/api/bskgk/course/subscribe")//报名接口
                        .callback(new RequestCallBack<BaseResponseData>() {
                            @Override
                            public void onSuccess(BaseResponseData baseResponseData) {
                                // buyState is written into the model, not just the label, so the
                                // next bind shows the registered state and a later tap opens the
                                // course instead of registering again. pos and pos2 are resolved
                                // against modules when the response arrives.
                                if (modules.get(pos).contentpagelivevideo_datas.size() > 0) {
                                    modules.get(pos).contentpagelivevideo_datas.get(pos2).buyState = 1;
                                }
                                stateTxt.setEnabled(true);
                                // The label gets the same background, text and color that
                                // getChildView uses for a registered course, so the row looks the
                                // same before and after a redraw.
                                stateTxt.setBackgroundResource(R.drawable.bak_rectangle_corner_2_yellow_ffef93);
                                stateTxt.setText("已报名");
                                stateTxt.setTextColor(Color.parseColor("#FF9E4D"));
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                // On failure only the label is re-enabled; its text and style stay
                                // on the unregistered state so the user can tap to try again.
                                stateTxt.setEnabled(true);
                            }

                            @Override
                            public void onNetError() {
                                // A network error is handled like a failure: the label is enabled
                                // again and nothing else changes.
                                stateTxt.setEnabled(true);
                            }
                        })
                        .build().execute();
            }
        }, "http://api.example/initial", params);
    }
}
