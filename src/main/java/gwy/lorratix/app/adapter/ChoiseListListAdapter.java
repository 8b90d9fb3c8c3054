/*
 * Feeds an Android expandable list with a home page built from modules. Each module is one group:
 * its header row shows the module title, and its child rows are drawn according to its
 * content_module_type. The constructor and setData first pass the modules through filterData,
 * which drops modules and course items whose types fall outside the handled ranges, then copy what
 * is left into the adapter's own list. getChildrenCount, getChildType and getChild all switch on
 * the same module type, so the list view offers getChildView only a recycled row of the matching
 * type, and every row keeps its child views in a holder stored as the view tag. Course, live and
 * offline rows pick their background shape from their position in the group and from the module's
 * show_head flag.
 */
package gwy.lorratix.app.adapter;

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

import gwy.lorratix.app.utils.ImgUtils;
import com.example.utils.StringUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.EventParamter;
import gwy.lorratix.app.bean.HomeType;
import gwy.lorratix.app.manager.EventManager;
import gwy.lorratix.app.utils.ImageUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CountDownView;
import gwy.lorratix.app.views.ImageCycleView;
import gwy.lorratix.app.bean.Course;
import gwy.lorratix.app.views.adapters.TeacherNameListAdapter;
import com.cyvirel.school.playerlib.player.views.StartView;
import gwy.lorratix.app.views.WLWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;

public class ChoiseListListAdapter extends BaseExpandableListAdapter
{
    /**
     * The adapter's own copy of the modules. addModules clears and refills it, and every group and
     * child position indexes into it.
     */
    private ArrayList<HomeType.HomePage.Module> modules;
    /**
     * Optional listener for taps on a group header. While it is null, header taps do nothing.
     */
    private OnGropClick onGropClick;
    /**
     * Context used to inflate every row layout and passed to the image and server-time helpers.
     */
    private Activity activity;

    // module类型
    private static final int GROUP_MAX_TYPE = 10;

    // 点播列表布局类型
    private static final int ITEM_MAX_TYPE = 5;
    /**
     * Each CONTENT_PAGE value equals the content_module_type number it serves and doubles as the
     * child view type, so getChildType maps module type n to constant n.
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
    /**
     * Maps a web page URL to the holder whose web view last loaded it in getChildView. setData
     * empties the map before new modules are shown.
     */
    private Map<String, HFiveHolder> holderCache;

    /**
     * When true, a group header also shows the module description if it has one. The setter does
     * not notify the list, so a change takes effect the next time group views are bound.
     */
    private boolean groupSubTitle = false;

    public void setGroupSubTitle(boolean groupSubTitle)
    {
        this.groupSubTitle = groupSubTitle;
    }

    /**
     * Starts from an empty list, so a null or empty argument yields an adapter with no groups.
     * Otherwise the modules go through the same filtering as in setData, and that filtering edits
     * the passed list itself.
     */
    public ChoiseListListAdapter(Activity context, ArrayList<HomeType.HomePage.Module> modules)
    {
        super();
        this.modules = new ArrayList<>();
        holderCache = new HashMap<>();
        this.activity = context;
        addModules(modules);
    }

    public void setOnGropClick(OnGropClick onGropClick)
    {
        this.onGropClick = onGropClick;
    }

    /**
     * Filters the given list in place, then replaces the adapter's contents with it. A null or
     * empty list is ignored and the current modules stay. Filtering can empty a non-empty list, in
     * which case the adapter ends up with no groups.
     */
    private void addModules(ArrayList<HomeType.HomePage.Module> modules)
    {
        if (modules != null && modules.size() > 0)
        {
            filterData(modules);
            this.modules.clear();
            this.modules.addAll(modules);
        }
    }

    /**
     * 设置数据
     */
    public void setData(ArrayList<HomeType.HomePage.Module> datas)
    {
        // A null or empty list returns early: the cache, the shown modules and the list all stay
        // as they are. Otherwise the web view cache is cleared first, because its entries belong
        // to rows of the old data. notifyDataSetChanged then makes the list rebind every row.
        if (datas != null && datas.size() > 0)
        {
            holderCache.clear();
            addModules(datas);
            notifyDataSetChanged();
        }
    }

    /**
     * 过滤数据
     */
    private void filterData(ArrayList<HomeType.HomePage.Module> modules)
    {
        // Removes items through ListIterator.remove so they can be dropped while the list is being
        // walked. The caller's list is edited directly and nothing is returned.
        if (modules != null && modules.size() > 0)
        {

            ListIterator<HomeType.HomePage.Module> moduleListIterator = modules.listIterator();
            while (moduleListIterator.hasNext())
            {
                HomeType.HomePage.Module module = moduleListIterator.next();
                // There is no row layout for types outside 1 to 10, so such a module is removed
                // before any switch sees it. Example: modules of types 0, 4 and 11 leave only the
                // type 4 module.
                if (module.content_module_type > GROUP_MAX_TYPE || module.content_module_type <= 0)
                {
                    moduleListIterator.remove();
                    continue;
                }
                // A live-video or course module that arrives without its list is dropped as well,
                // since getChildrenCount and the course-id loops of the page read that list.
                if ((module.content_module_type == CONTENT_PAGE_LIVEVIDEO && module.contentpagelivevideo_datas == null)
                        || (module.content_module_type == CONTENT_PAGE_COURSE && module.contentpagecourse_datas == null))
                {
                    moduleListIterator.remove();
                    continue;
                }
                // Runs for any module that carries a course list, not only for type 4.
                if (module.contentpagecourse_datas != null && module.contentpagecourse_datas.size() > 0)
                {
                    ListIterator<Course> lessonListIterator = module.contentpagecourse_datas.listIterator();
                    while (lessonListIterator.hasNext())
                    {
                        Course course = lessonListIterator.next();
                        // A course whose show_type is outside 1 to 5 is removed. Example: show
                        // types 1, 6 and 2 leave two courses, of types 1 and 2.
                        if (course.show_type > ITEM_MAX_TYPE || course.show_type <= 0)
                        {
                            lessonListIterator.remove();
                        }
                    }
                    // If every course was removed, the module is removed too, so no course group
                    // is left with zero children. Example: show types 6 and 7 alone empty the list
                    // and drop the module.
                    if (module.contentpagecourse_datas.size() == 0)
                    {
                        moduleListIterator.remove();
                    }
                }
            }
        }
    }

    @Override
    public int getGroupCount()
    {
        // One group per module that survived filtering, in list order.
        return modules.size();
    }

    @Override
    public Object getGroup(int i)
    {
        return modules.get(i);
    }

    @Override
    public int getChildrenCount(int i)
    {
        // Types 1, 8, 9 and 10 get a single child row that displays their whole list as a carousel
        // or horizontal list. Types 2 to 7 get one row per data item. An unlisted type would give
        // 0, but filterData leaves none.
        int size = 0;

        switch (modules.get(i).content_module_type)
        {
            case 1:
                size = 1;
                break;
            case 2:
                size = modules.get(i).contentpagemessage_datas.size();
                break;
            case 3:
                size = modules.get(i).contentpagelivevideo_datas.size();
                break;
            case 4:
                size = modules.get(i).contentpagecourse_datas.size();
                break;
            case 5:
                size = modules.get(i).contentpageofflinecourse_datas.size();
                break;
            case 6:
                size = modules.get(i).contentpagebanner_datas.size();
                break;
            case 7:
                size = modules.get(i).contentpagehfive_datas.size();
                break;
            case 8:
                size = 1;
                break;
            case 9:
                size = 1;
                break;
            case 10:
                size = 1;
                break;
        }
        return size;
    }


    @Override
    public int getChildType(int i, int i1)
    {
        // Returns the CONTENT_PAGE constant equal to the module's type. Every child of a group
        // gets the same value, so the list view reuses a row only for a group of the same type.
        // The value 0 comes back only for a type no case matches.
        int type = 0;

        switch (modules.get(i).content_module_type)
        {
            case 1:
                type = CONTENT_PAGE_SLIDESHOW;
                break;
            case 2:
                type = CONTENT_PAGE_MESSAGE;
                break;
            case 3:
                type = CONTENT_PAGE_LIVEVIDEO;
                break;
            case 4:
                type = CONTENT_PAGE_COURSE;
                break;
            case 5:
                type = CONTENT_PAGE_OFFLINE_COURSE;
                break;
            case 6:
                type = CONTENT_PAGE_BANNER;
                break;
            case 7:
                type = CONTENT_PAGE_HFIVE;
                break;
            case 8:
                type = CONTENT_PAGE_HSLIDER;
                break;
            case 9:
                type = CONTENT_PAGE_BALL;
                break;
            case 10:
                type = CONTENT_PAGE_TOPIC;
                break;
        }
        return type;
    }

    @Override
    public int getChildTypeCount()
    {
        // Eleven view types, 0 to 10. The list view needs every value getChildType returns to be
        // below this count.
        return GROUP_MAX_TYPE + 1;
    }

    @Override
    public Object getChild(int i, int i1)
    {
        // Starts as a boxed Integer 0, which is returned if no case matches. For the single-row
        // types 1, 8, 9 and 10 the child position is always 0, so the first data item of their
        // list is returned.
        Object object = 0;

        switch (modules.get(i).content_module_type)
        {
            case 1:
                object = modules.get(i).contentpageslideshow_datas.get(i1);
                break;
            case 2:
                object = modules.get(i).contentpagemessage_datas.get(i1);
                break;
            case 3:
                object = modules.get(i).contentpagelivevideo_datas.get(i1);
                break;
            case 4:
                object = modules.get(i).contentpagecourse_datas.get(i1);
                break;
            case 5:
                object = modules.get(i).contentpageofflinecourse_datas.get(i1);
                break;
            case 6:
                object = modules.get(i).contentpagebanner_datas.get(i1);
                break;
            case 7:
                object = modules.get(i).contentpagehfive_datas.get(i1);
                break;
            case 8:
                object = modules.get(i).contentpagehslider_datas.get(i1);
                break;
            case 9:
                object = modules.get(i).contentpageball_datas.get(i1);
                break;
            case 10:
                object = modules.get(i).contentpagetopic_datas.get(i1);
                break;
        }
        return object;
    }

    @Override
    public long getGroupId(int i)
    {
        // Ids are plain positions, so they change whenever modules are filtered or replaced;
        // hasStableIds reports false to match.
        return i;
    }

    @Override
    public long getChildId(int i, int i1)
    {
        // The child id is the position within its group, so children of different groups share
        // ids.
        return i1;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    /** Tip标题 **/
    @Override
    public View getGroupView(final int i, boolean b, View view, ViewGroup viewGroup)
    {
        // The header layout is inflated only when no view is offered, and its three views are
        // cached in a ViewHolderGroup tag. Later binds only reset the text, visibility, height and
        // click listener.
        ViewHolderGroup viewHolder;
        if (view == null)
        {
            viewHolder = new ViewHolderGroup();
            view = View.inflate(activity, R.layout.list_item_choise_title, null);
            viewHolder.titleLayout = (RelativeLayout) view.findViewById(R.id.rl_choiseTitle_layout);
            viewHolder.title = (TextView) view.findViewById(R.id.tv_choiseTitle_tip);
            viewHolder.content = (TextView) view.findViewById(R.id.tv_choiseTitle_content);
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolderGroup) view.getTag();
        }
        viewHolder.title.setText(modules.get(i).title);
        // The description shows only when subtitles are enabled and module_desc is non-empty. In
        // every other case it is set GONE, so a recycled header does not keep an old description.
        if (groupSubTitle && !TextUtils.isEmpty(modules.get(i).module_desc)){
            viewHolder.content.setVisibility(View.VISIBLE);
            viewHolder.content.setText(modules.get(i).module_desc);
        }else{
            viewHolder.content.setVisibility(View.GONE);
        }

        // With show_head 0 the header is kept but squeezed to a row 1 pixel tall with an invisible
        // title, because getGroupView must still return a view for the group.
        // AbsListView.LayoutParams is used because the row's parent is the list itself.
        if (modules.get(i).show_head == 0)
        {
            viewHolder.titleLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
            viewHolder.title.setVisibility(View.INVISIBLE);
        }
        else
        {
            viewHolder.titleLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            viewHolder.title.setVisibility(View.VISIBLE);
        }
        // A new listener is set on every bind so that it captures the current group position i. A
        // tap is passed to onGropClick with that position only when a listener is set.
        viewHolder.titleLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (onGropClick != null)
                {
                    onGropClick.onItemClick(view, i);
                }
            }
        });

        return view;
    }

    /**
     * Holds the group header's views so that recycled headers skip findViewById.
     */
    class ViewHolderGroup
    {
        RelativeLayout titleLayout;
        TextView title;
        TextView content;
    }

    /**
     * Callback for taps on a group header. position is the group index.
     */
    public interface OnGropClick
    {
        void onItemClick(View view, int position);
    }

    @Override
    public View getChildView(final int i, final int i1, boolean b, View view, ViewGroup viewGroup)
    {
        // Each case inflates its own layout when no view is offered; otherwise it casts the tag to
        // its own holder type. That cast relies on the list view recycling only rows of the same
        // child type. The method returns the inflated or reused view.
        switch (getChildType(i, i1))
        {
            case CONTENT_PAGE_BALL:
                BallHolder ballHolder;
                if (view == null)
                {
                    view = View.inflate(activity, R.layout.list_item_choise_9_ball, null);
                    ballHolder = new BallHolder();
                    ballHolder.list = (RecyclerView) view.findViewById(R.id.rv_choiseBall_list);
                    view.setTag(ballHolder);
                }
                else
                {
                    ballHolder = (BallHolder) view.getTag();
                }
                // Hands the whole ball list and the module's event id to a horizontal RecyclerView
                // in this single row. It uses the New variant of the helper that the slider and
                // topic rows call.
                ViewUtils.setHorizontalListAdapterNew(activity, modules.get(i).contentpageball_datas, ballHolder.list, CONTENT_PAGE_BALL, modules.get(i).event_id);
                break;
            case CONTENT_PAGE_BANNER:
                BannerHolder bannerHolder;
                if (view == null)
                {
                    view = View.inflate(activity, R.layout.list_item_choise_6_banner, null);
                    bannerHolder = new BannerHolder();
                    bannerHolder.img = (ImageView) view.findViewById(R.id.iv_choiseBanner_img);
                    view.setTag(bannerHolder);
                }
                else
                {
                    bannerHolder = (BannerHolder) view.getTag();
                }
                // Loads the banner image of child i1 only when the banner list has items.
                if (modules.get(i).contentpagebanner_datas != null && modules.get(i).contentpagebanner_datas.size() > 0)
                {
                    ImgUtils.commonGlideLoad(activity, modules.get(i).contentpagebanner_datas.get(i1).web_imageurl, bannerHolder.img, 0, 0);
                }
                break;
            case CONTENT_PAGE_COURSE:
                // Declared final because the server-time callback below uses it.
                final CourseHolder lessonHolder;
                if (view == null)
                {
                    // One layout holds both course designs. The holder caches the views of both:
                    // suffix 4 for the design used by show_type 2 and 5, suffix 5 for the rest.
                    // Each bind shows one design and hides the other.
                    view = View.inflate(activity, R.layout.list_item_choise_4_course, null);
                    lessonHolder = new CourseHolder();
                    lessonHolder.title4 = (TextView) view.findViewById(R.id.tv_choiseCourse4_title);
                    lessonHolder.classNumber4 = (TextView) view.findViewById(R.id.tv_choiseCourse4_classNumber);
                    lessonHolder.listenNumber4 = (TextView) view.findViewById(R.id.tv_choiseCourse4_listenNumber);
                    lessonHolder.type4 = (TextView) view.findViewById(R.id.tv_choiseCourse4_type);
                    lessonHolder.price4 = (TextView) view.findViewById(R.id.tv_choiseCourse4_price);
                    lessonHolder.img4 = (SimpleDraweeView) view.findViewById(R.id.iv_choiseCourse4_img);
                    lessonHolder.score4 = (TextView) view.findViewById(R.id.tv_choiseCourse4_score);
                    lessonHolder.star4 = (StartView) view.findViewById(R.id.sv_choiseCourse4_star);
                    lessonHolder.lessonLayout4 = (LinearLayout) view.findViewById(R.id.rl_choiseCourse4_layout);
                    lessonHolder.content4 = (TextView) view.findViewById(R.id.tv_choiseCourse4_content);
                    lessonHolder.countDownTime = (CountDownView) view.findViewById(R.id.cdv_choiseCourse4_countDownTime);
                    lessonHolder.line4 = view.findViewById(R.id.view_choiseCourse4_line);

                    lessonHolder.title5 = (TextView) view.findViewById(R.id.tv_choiseCourse5_title);
                    lessonHolder.classNumber5 = (TextView) view.findViewById(R.id.tv_choiseCourse5_classNumber);
                    lessonHolder.listenNumber5 = (TextView) view.findViewById(R.id.tv_choiseCourse5_listenNumber);
                    lessonHolder.type5 = (TextView) view.findViewById(R.id.tv_choiseCourse5_type);
                    lessonHolder.price5 = (TextView) view.findViewById(R.id.tv_choiseCourse5_price);
                    lessonHolder.img5 = (SimpleDraweeView) view.findViewById(R.id.iv_choiseCourse5_img);
                    lessonHolder.score5 = (TextView) view.findViewById(R.id.tv_choiseCourse5_score);
                    lessonHolder.star5 = (StartView) view.findViewById(R.id.sv_choiseCourse5_star);
                    lessonHolder.lessonLayout5 = (RelativeLayout) view.findViewById(R.id.rl_choiseCourse5_layout);
                    lessonHolder.teacher5 = (RecyclerView) view.findViewById(R.id.rv_choiseCourse5_teacher);
                    lessonHolder.line5 = view.findViewById(R.id.view_choiseCourse5_line);
                    lessonHolder.rmb = (TextView) view.findViewById(R.id.tv_choiseCourse5_rmb);
                    lessonHolder.state5 = (TextView) view.findViewById(R.id.tv_choiseCourse5_state);
                    view.setTag(lessonHolder);
                }
                else
                {
                    lessonHolder = (CourseHolder) view.getTag();
                }
                if (modules.get(i).contentpagecourse_datas != null && modules.get(i).contentpagecourse_datas.size() > 0)
                {
                    // Final so that the time callback can read the course list after getTimeStamp
                    // has returned.
                    final ArrayList<Course> courses = modules.get(i).contentpagecourse_datas;

                    // show_type picks the design. Types 2 and 5 use the layout4 views, with
                    // description and countdown. Every other value kept by filterData (1, 3 or 4)
                    // uses the layout5 views, with teachers and price.
                    switch (courses.get(i1).show_type)
                    {
                        case 2:
                        case 5:
                            lessonHolder.lessonLayout4.setVisibility(View.VISIBLE);
                            lessonHolder.lessonLayout5.setVisibility(View.GONE);
                            ViewUtils.commonSetCourseTitle(courses.get(i1), lessonHolder.title4);
                            // The layout4 design shows the course's teacher_super_cover image with
                            // a corner radius of 6.
                            ImageUtils.commonImgLoadWithCorner(courses.get(i1).course.teacher_super_cover, lessonHolder.img4, 6);
                            // The tag text is set only when a name exists; otherwise it is
                            // cleared so a recycled row shows no tag.
                            if (courses.get(i1).course.tag != null && !TextUtils.isEmpty(courses.get(i1).course.tag.name))
                            {
                                lessonHolder.type4.setText(courses.get(i1).course.tag.name);
                            }
                            else
                            {
                                lessonHolder.type4.setText("");
                            }

                            // The description row is hidden when course_desc is empty, so a reused
                            // row does not show an old description.
                            if (!TextUtils.isEmpty(courses.get(i1).course_desc))
                            {
                                lessonHolder.content4.setText(courses.get(i1).course_desc);
                                lessonHolder.content4.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                lessonHolder.content4.setVisibility(View.GONE);
                            }

                            String title = lessonHolder.title4.getText().toString();
                            lessonHolder.title4.setText(title);
                            // The star view gets a count of 5 on each bind, and the score text is
                            // the course's average_score as given.
                            lessonHolder.star4.setStartCount(5);
                            lessonHolder.score4.setText(String.valueOf(courses.get(i1).course.average_score));
                            lessonHolder.classNumber4.setText(String.valueOf(courses.get(i1).course.video_num));
                            lessonHolder.listenNumber4.setText(StringUtils.formatNum(courses.get(i1).course.subscribe_num));
                            lessonHolder.price4.setText(String.valueOf(courses.get(i1).course.course_price));

                            // is_for_deadline_time 0 hides the countdown without asking for the
                            // server time. Any other value requests the time, and the callback
                            // decides whether the countdown shows.
                            if (courses.get(i1).is_for_deadline_time == 0)
                            {
                                lessonHolder.countDownTime.setVisibility(View.GONE);
                            }
                            else
                            {
                                // Asks for the server time with the common request parameters. The
                                // answer arrives later in onTimeBack.
                                InitApiManager.getTimeStamp(activity, new InitApiManager.GetTimeCallback()
                                {
                                    @Override
                                    public void onTimeBack(String time)
                                    {
                                        // The countdown is checked once the server time is here,
                                        // which may be after getTimeStamp has returned. It needs
                                        // the course to be unbought (buyState 0) and its deadline
                                        // to be later than that server time.
                                        if (courses.get(i1).buyState == 0 && !TextUtils.isEmpty(time) && courses.get(i1).deadline_time > Long.parseLong(time))
                                        {
                                            lessonHolder.countDownTime.setVisibility(View.VISIBLE);
                                            // The difference of the two long values is cast to
                                            // int. Example: a deadline of 1000 and a server time
                                            // of 940 give a countdown of 60, in the same unit as
                                            // those two values.
                                            int countDown = (int) (courses.get(i1).deadline_time - Long.parseLong(time));
                                            lessonHolder.countDownTime.setCountDownTime(countDown);
                                            lessonHolder.countDownTime.start();
                                        }
                                        else
                                        {
                                            lessonHolder.countDownTime.setVisibility(View.GONE);
                                        }
                                    }
                                }, "http://api.platform.lessons.example/initial", NetUtils.getCommonParamsMapNew());
                            }

                            // Background by position: the last child gets the bottom shape with
                            // its divider hidden; every other child gets the middle shape with the
                            // divider shown.
                            if (i1 == courses.size() - 1)
                            {
                                lessonHolder.line4.setVisibility(View.INVISIBLE);
                                lessonHolder.lessonLayout4.setBackgroundResource(R.drawable.bak_list_course_bottom);
                            }
                            else
                            {
                                lessonHolder.line4.setVisibility(View.VISIBLE);
                                lessonHolder.lessonLayout4.setBackgroundResource(R.drawable.bak_list_course_middle);
                            }

                            // With no header above the group, the first child also needs the top
                            // shape. Example with 3 courses and show_head 0: child 0 gets top,
                            // child 1 middle, child 2 bottom. A single course gets the
                            // bak_list_course_all shape and no divider, and break then leaves the
                            // show_type switch at once.
                            if (modules.get(i).show_head == 0)
                            {
                                if (courses.size() == 1)
                                {
                                    lessonHolder.line4.setVisibility(View.INVISIBLE);
                                    lessonHolder.lessonLayout4.setBackgroundResource(R.drawable.bak_list_course_all);
                                    break;
                                }
                                if (i1 == 0)
                                {
                                    lessonHolder.lessonLayout4.setBackgroundResource(R.drawable.bak_list_course_top);
                                    lessonHolder.line4.setVisibility(View.VISIBLE);
                                }
                            }
                            break;
                        default:
                            lessonHolder.lessonLayout4.setVisibility(View.GONE);
                            lessonHolder.lessonLayout5.setVisibility(View.VISIBLE);
                            ViewUtils.commonSetCourseTitle(courses.get(i1), lessonHolder.title5);
                            // course_image is used for the cover when present. When it is empty,
                            // the course's course_cover is loaded instead.
                            if (!TextUtils.isEmpty(courses.get(i1).course_image))
                            {
                                ImageUtils.commonImgLoadWithCorner(courses.get(i1).course_image, lessonHolder.img5, 6);
                            }
                            else
                            {
                                ImageUtils.commonImgLoadWithCorner(courses.get(i1).course.course_cover, lessonHolder.img5, 6);
                            }

                            // The teacher list adapter is replaced when the course has teachers
                            // and cleared when it has none.
                            if (courses.get(i1).course.teachers != null && courses.get(i1).course.teachers.size() > 0)
                            {
                                // A fresh TeacherNameListAdapter is built from the course's
                                // teachers on every bind of this design.
                                ViewUtils.recyclerViewInit(activity, lessonHolder.teacher5, 2);
                                TeacherNameListAdapter adapter = new TeacherNameListAdapter(courses.get(i1).course.teachers);
                                lessonHolder.teacher5.setAdapter(adapter);
                            }
                            else
                            {
                                lessonHolder.teacher5.setAdapter(null);
                            }
                            // Here the tag name is used whenever it is non-null, even if it is
                            // empty. A missing tag clears the text.
                            if (courses.get(i1).course.tag != null && courses.get(i1).course.tag.name != null)
                            {
                                lessonHolder.type5.setText(courses.get(i1).course.tag.name);
                            }
                            else
                            {
                                lessonHolder.type5.setText("");
                            }
                            lessonHolder.star5.setStartCount(5);
                            lessonHolder.score5.setText(String.valueOf(courses.get(i1).course.average_score));
                            lessonHolder.classNumber5.setText(String.valueOf(courses.get(i1).course.video_num));
                            lessonHolder.listenNumber5.setText(StringUtils.formatNum(courses.get(i1).course.subscribe_num));
                            // A bought course (buyState 1) or a course priced 0 or less shows the
                            // play state instead of a price. Example: price 0.0 with buyState 0
                            // still hides the price and shows the play image. Otherwise the rmb
                            // label and the price are shown and the state view is hidden.
                            if (courses.get(i1).buyState == 1 || courses.get(i1).course.course_price <= 0.00)
                            {
                                lessonHolder.rmb.setVisibility(View.GONE);
                                lessonHolder.price5.setVisibility(View.GONE);
                                lessonHolder.state5.setVisibility(View.VISIBLE);
                                lessonHolder.state5.setBackgroundResource(R.mipmap.btn_list_play);
                            }
                            else
                            {
                                lessonHolder.rmb.setVisibility(View.VISIBLE);
                                lessonHolder.price5.setVisibility(View.VISIBLE);
                                lessonHolder.price5.setText(String.valueOf(courses.get(i1).course.course_price));
                                lessonHolder.state5.setVisibility(View.GONE);
                            }
                            // Same position rule as the layout4 design: the last child gets the
                            // bottom shape without a divider, the others get the middle shape with
                            // a divider.
                            if (i1 == courses.size() - 1)
                            {
                                lessonHolder.line5.setVisibility(View.INVISIBLE);
                                lessonHolder.lessonLayout5.setBackgroundResource(R.drawable.bak_list_course_bottom);
                            }
                            else
                            {
                                lessonHolder.line5.setVisibility(View.VISIBLE);
                                lessonHolder.lessonLayout5.setBackgroundResource(R.drawable.bak_list_course_middle);
                            }

                            // Same show_head rule as the layout4 design: a single course gets the
                            // all shape with no divider, and the first of several gets the top
                            // shape.
                            if (modules.get(i).show_head == 0)
                            {
                                if (courses.size() == 1)
                                {
                                    lessonHolder.lessonLayout5.setBackgroundResource(R.drawable.bak_list_course_all);
                                    lessonHolder.line5.setVisibility(View.INVISIBLE);
                                    break;
                                }
                                if (i1 == 0)
                                {
                                    lessonHolder.lessonLayout5.setBackgroundResource(R.drawable.bak_list_course_top);
                                    lessonHolder.line5.setVisibility(View.VISIBLE);
                                }
                            }
                    }
                }
                break;
            case CONTENT_PAGE_HFIVE:
                HFiveHolder hFiveHolder;
                if (view == null)
                {
                    view = View.inflate(activity, R.layout.list_item_choise_7_hfive, null);
                    hFiveHolder = new HFiveHolder();
                    hFiveHolder.wlWebView = (WLWebView) view.findViewById(R.id.wb_chosieHFive);
                    view.setTag(hFiveHolder);
                }
                else
                {
                    hFiveHolder = (HFiveHolder) view.getTag();
                }
                // The web view is told not to handle image clicks and loads child i1's web_url.
                // Its holder is then stored in holderCache under that URL, replacing any holder
                // stored for the same URL.
                if (modules.get(i).contentpagehfive_datas != null && modules.get(i).contentpagehfive_datas.size() > 0)
                {
                    hFiveHolder.wlWebView.setImgClick(false);
                    hFiveHolder.wlWebView.loadUrl(modules.get(i).contentpagehfive_datas.get(i1).web_url);
                    holderCache.put(modules.get(i).contentpagehfive_datas.get(i1).web_url, hFiveHolder);
                }
                break;
            case CONTENT_PAGE_OFFLINE_COURSE:
                OffLineCourseHolder offLineHolder;
                if (view == null)
                {
                    view = View.inflate(activity, R.layout.list_item_choise_5_offline, null);
                    offLineHolder = new OffLineCourseHolder();
                    offLineHolder.space = view.findViewById(R.id.view_choiseOffline_space);
                    offLineHolder.rootLayout = (RelativeLayout) view.findViewById(R.id.rl_choiseOffline_layout);
                    offLineHolder.img = (ImageView) view.findViewById(R.id.iv_choiseOffline_img);
                    offLineHolder.title = (TextView) view.findViewById(R.id.tv_choiseOffline_title);
                    offLineHolder.time = (TextView) view.findViewById(R.id.tv_choiseOffline_time);
                    offLineHolder.reportNumber = (TextView) view.findViewById(R.id.tv_choiseOffline_reportNumber);
                    offLineHolder.area = (TextView) view.findViewById(R.id.tv_choiseOffline_area);
                    offLineHolder.price = (TextView) view.findViewById(R.id.tv_choiseOffline_price);
                    view.setTag(offLineHolder);
                }
                else
                {
                    offLineHolder = (OffLineCourseHolder) view.getTag();
                }
                // Binds only when the offline list has items, filling image, title, start date,
                // sign-up count and site from child i1.
                if (modules.get(i).contentpageofflinecourse_datas != null && modules.get(i).contentpageofflinecourse_datas.size() > 0)
                {
                    ImgUtils.commonSmallGlideLoad(activity, modules.get(i).contentpageofflinecourse_datas.get(i1).web_imageurl, offLineHolder.img, 0, 0);
                    offLineHolder.title.setText(modules.get(i).contentpageofflinecourse_datas.get(i1).title);
                    // The labels read "class start date:" and "number signed up:", each followed
                    // by the raw lesson_time or sign_num value.
                    offLineHolder.time.setText("开班日期：" + modules.get(i).contentpageofflinecourse_datas.get(i1).lesson_time);
                    offLineHolder.reportNumber.setText("报名人数：" + modules.get(i).contentpageofflinecourse_datas.get(i1).sign_num);
                    offLineHolder.area.setText(modules.get(i).contentpageofflinecourse_datas.get(i1).site);

                    // Picks the bottom or middle shape by position. The show_head test below then
                    // sets the background again.
                    if (i1 == modules.get(i).contentpageofflinecourse_datas.size() - 1)
                    {
                        offLineHolder.rootLayout.setBackgroundResource(R.drawable.bak_list_course_bottom);
                    }
                    else
                    {
                        offLineHolder.rootLayout.setBackgroundResource(R.drawable.bak_list_course_middle);
                    }

                    // This test runs last, so it decides the final background. With a header
                    // shown, the spacer is GONE and the row gets the bottom shape; otherwise the
                    // spacer shows and the row gets the all shape.
                    if (modules.get(i).show_head == 1)
                    {
                        offLineHolder.space.setVisibility(View.GONE);
                        offLineHolder.rootLayout.setBackgroundResource(R.drawable.bak_list_course_bottom);
                    }
                    else
                    {
                        offLineHolder.space.setVisibility(View.VISIBLE);
                        offLineHolder.rootLayout.setBackgroundResource(R.drawable.bak_list_course_all);
                    }
                }
                break;
            case CONTENT_PAGE_HSLIDER:
                HSliderHolder hSliderHolder;
                if (view == null)
                {
                    view = View.inflate(activity, R.layout.list_item_choise_8_slide, null);
                    hSliderHolder = new HSliderHolder();
                    hSliderHolder.list = (RecyclerView) view.findViewById(R.id.lv_choiseSlide_list);
                    view.setTag(hSliderHolder);
                }
                else
                {
                    hSliderHolder = (HSliderHolder) view.getTag();
                }
                // Passes the slider list and event id to the shared horizontal list helper, tagged
                // with the HSLIDER type.
                ViewUtils.setHorizontalListAdapter(activity, modules.get(i).contentpagehslider_datas, hSliderHolder.list, CONTENT_PAGE_HSLIDER, modules.get(i).event_id);
                break;

            case CONTENT_PAGE_LIVEVIDEO:
                LiveVideoHolder liveHolder;
                if (view == null)
                {
                    view = View.inflate(activity, R.layout.list_item_choise_3_live, null);
                    liveHolder = new LiveVideoHolder();
                    liveHolder.layout = (RelativeLayout) view.findViewById(R.id.rl_choiselive_layout);
                    liveHolder.line = view.findViewById(R.id.view_choiseLive_line);
                    liveHolder.teacherImg = (SimpleDraweeView) view.findViewById(R.id.iv_choiseLive_img);
                    liveHolder.state = (TextView) view.findViewById(R.id.tv_choiseLive_state);
                    liveHolder.title = (TextView) view.findViewById(R.id.tv_choiseLive_title);
                    liveHolder.date = (TextView) view.findViewById(R.id.tv_choiseLive_date);
                    liveHolder.type = (TextView) view.findViewById(R.id.tv_choiseLive_type);
                    liveHolder.time = (TextView) view.findViewById(R.id.tv_choiseLive_time);
                    liveHolder.content = (TextView) view.findViewById(R.id.tv_choiseLive_content);
                    liveHolder.shadow = (ImageView) view.findViewById(R.id.iv_choiseLive_shadow);
                    liveHolder.reportNumber = (TextView) view.findViewById(R.id.tv_choiseLive_reportNumber);
                    view.setTag(liveHolder);
                }
                else
                {
                    liveHolder = (LiveVideoHolder) view.getTag();
                }
                // filterData removed live modules that had no list; the null and size check here
                // still guards against an empty list.
                final ArrayList<Course> courses = modules.get(i).contentpagelivevideo_datas;
                if (courses != null && courses.size() > 0)

                {
                    // The circular image is the first teacher's teacher_head. It is loaded only
                    // when the course has teachers.
                    if (courses.get(i1).course.teachers != null && courses.get(i1).course.teachers.size() > 0)
                    {
                        ImageUtils.commonImgLoadWithCircle(courses.get(i1).course.teachers.get(0).teacher_head, liveHolder.teacherImg);
                    }
                    ViewUtils.commonSetCourseTitle(courses.get(i1), liveHolder.title);
                    String date = courses.get(i1).course_time_desc;
                    // A value of exactly 12 characters is split: characters 0 to 5 go to date and
                    // characters 6 to 11 to time. Any other value, including an empty one, goes
                    // whole to date and leaves time unset.
                    if (TextUtils.isEmpty(date) || date.length() != 12)
                    {
                        liveHolder.date.setText(date);
                    }
                    else
                    {
                        liveHolder.date.setText(date.substring(0, date.length() - 6));
                        liveHolder.time.setText(date.substring(date.length() - 6, date.length()));
                    }
                    liveHolder.reportNumber.setText(StringUtils.formatNum(courses.get(i1).course.subscribe_num));
                    liveHolder.content.setText(courses.get(i1).course_desc);
                    // buyState 1 shows the "已报名" (signed up) badge with a yellow background and
                    // orange text. Any other state shows "立即报名" (sign up now) with white text on a
                    // red background.
                    if (courses.get(i1).buyState == 1)
                    {
                        liveHolder.state.setBackgroundResource(R.drawable.bak_rectangle_corner_2_yellow_ffef93);
                        liveHolder.state.setText("已报名");
                        liveHolder.state.setTextColor(Color.parseColor("#FF9E4D"));
                    }
                    else
                    {
                        liveHolder.state.setBackgroundResource(R.drawable.bak_rectangle_corner_2_red_e57d2f);
                        liveHolder.state.setText("立即报名");
                        liveHolder.state.setTextColor(Color.parseColor("#ffffff"));
                    }
                    // Brings the shadow image above its siblings in the drawing order once the
                    // other views are bound.
                    liveHolder.shadow.bringToFront();

                    // The last live child gets the bottom shape with the divider hidden; the
                    // others get the middle shape with the divider shown.
                    if (i1 == courses.size() - 1)
                    {
                        liveHolder.line.setVisibility(View.INVISIBLE);
                        liveHolder.layout.setBackgroundResource(R.drawable.bak_list_course_bottom);
                    }
                    else
                    {
                        liveHolder.line.setVisibility(View.VISIBLE);
                        liveHolder.layout.setBackgroundResource(R.drawable.bak_list_course_middle);
                    }

                    // The tag badge is hidden when the tag or its name is missing, so recycled
                    // rows do not keep an old tag.
                    if (courses.get(i1).course.tag != null && !TextUtils.isEmpty(courses.get(i1).course.tag.name))
                    {
                        liveHolder.type.setVisibility(View.VISIBLE);
                        liveHolder.type.setText(courses.get(i1).course.tag.name);
                    }
                    else
                    {
                        liveHolder.type.setVisibility(View.GONE);
                    }

                    // With no header, a single live course gets the all shape and the first of
                    // several gets the top shape. The divider keeps the visibility set above.
                    if (modules.get(i).show_head == 0)
                    {
                        if (courses.size() == 1)
                        {
                            liveHolder.layout.setBackgroundResource(R.drawable.bak_list_course_all);
                            break;
                        }
                        if (i1 == 0)
                        {
                            liveHolder.layout.setBackgroundResource(R.drawable.bak_list_course_top);
                        }
                    }
                }
                break;
            case CONTENT_PAGE_MESSAGE:
                MessageHolder messageHolder;
                if (view == null)
                {
                    view = View.inflate(activity, R.layout.list_item_choise_2_message, null);
                    messageHolder = new MessageHolder();
                    messageHolder.content = (TextView) view.findViewById(R.id.tv_choiseMessage_content);
                    view.setTag(messageHolder);
                }
                else
                {
                    messageHolder = (MessageHolder) view.getTag();
                }
                if (modules.get(i).contentpagemessage_datas != null && modules.get(i).contentpagemessage_datas.size() > 0)
                {
                    // Shows the desc text of message i1.
                    messageHolder.content.setText(modules.get(i).contentpagemessage_datas.get(i1).desc);
                }
                break;
            case CONTENT_PAGE_SLIDESHOW:
                SlidesShowHolder slidesShowHolder;
                if (view == null)
                {
                    view = View.inflate(activity, R.layout.list_item_choise_1_slideshow, null);
                    slidesShowHolder = new SlidesShowHolder();
                    slidesShowHolder.slideShow = (ImageCycleView) view.findViewById(R.id.icv_choiseSlideShow);
                    view.setTag(slidesShowHolder);
                }
                else
                {
                    slidesShowHolder = (SlidesShowHolder) view.getTag();
                }
                // Rebuilt on every bind from the web_new_imageurl of each slideshow item, in list
                // order.
                ArrayList<String> bannerImgs = new ArrayList<>();
                if (modules.get(i).contentpageslideshow_datas != null && modules.get(i).contentpageslideshow_datas.size() > 0)
                {
                    for (int j = 0; j < modules.get(i).contentpageslideshow_datas.size(); j++)
                    {
                        bannerImgs.add(modules.get(i).contentpageslideshow_datas.get(j).web_new_imageurl);
                    }
                    // The listener loads each image with a corner radius of 12 and fit-center
                    // scaling. A tap passes the module event id and the tapped slideshow item to
                    // the shared jump handler.
                    slidesShowHolder.slideShow.setImageResources(bannerImgs, new ImageCycleView.ImageCycleViewListener()
                    {
                        @Override
                        public void displayImage(String imageURL, SimpleDraweeView imageView)
                        {
                            ImageUtils.commonImgLoadWithCorner(imageURL, imageView, 12, ScalingUtils.ScaleType.FIT_CENTER);
                        }

                        @Override
                        public void onImageClick(int position, View view)
                        {
                            ViewUtils.commonChoiseItemLayoutJumpClick2(modules.get(i).event_id, modules.get(i).contentpageslideshow_datas.get(position));
                        }
                    });
                    // Starts cycling after the images are set, on every bind of this row.
                    slidesShowHolder.slideShow.startImageCycle();
                }
                break;
            case CONTENT_PAGE_TOPIC:
                TopicHolder topicHolder;
                if (view == null)
                {
                    view = View.inflate(activity, R.layout.list_item_choise_10_topic, null);
                    topicHolder = new TopicHolder();
                    topicHolder.list = (RecyclerView) view.findViewById(R.id.rv_choiseTopic_list);
                    view.setTag(topicHolder);
                }
                else
                {
                    topicHolder = (TopicHolder) view.getTag();
                }
                // Topic items go through the same helper as the slider rows, tagged with the TOPIC
                // type.
                ViewUtils.setHorizontalListAdapter(activity, modules.get(i).contentpagetopic_datas, topicHolder.list, CONTENT_PAGE_TOPIC, modules.get(i).event_id);
                break;
        }
        return view;
    }

    private void onEvent(String event_id, String label_id, EventParamter paramters)
    {
        if (!TextUtils.isEmpty(event_id) && !TextUtils.isEmpty(label_id) && paramters != null)
        {
            EventManager.onEeven(event_id, label_id, paramters);
        }
    }

    @Override
    public boolean isChildSelectable(int i, int i1)
    {
        // Every child row is selectable, so the list view delivers clicks on child rows.
        return true;
    }

    // slideshow
    class SlidesShowHolder
    {
        /**
         * Carousel that shows all slideshow images in the group's single row.
         */
        ImageCycleView slideShow;
    }

    // message
    class MessageHolder
    {
        /**
         * Text of one message item.
         */
        TextView content;
    }

    // live
    class LiveVideoHolder
    {
        TextView state;
        SimpleDraweeView teacherImg;
        TextView title;
        TextView date;
        TextView time;
        TextView content;
        TextView type;
        /**
         * Divider below the row, hidden on the last child.
         */
        View line;
        ImageView shadow;
        /**
         * Row container whose background shape depends on position and show_head.
         */
        RelativeLayout layout;
        TextView reportNumber;
    }

    // course
    class CourseHolder
    {
        /**
         * Views of the design for show_type 2 and 5, found in the same inflated layout as the
         * fields further down.
         */
        TextView title4;
        TextView classNumber4;
        TextView listenNumber4;
        TextView type4;
        TextView price4;
        SimpleDraweeView img4;
        TextView score4;
        StartView star4;
        LinearLayout lessonLayout4;
        TextView content4;
        /**
         * Shown only for an unbought course whose deadline is later than the server time.
         */
        CountDownView countDownTime;
        View line4;


        /**
         * Views of the design for show_type 1, 3 and 4, including the teacher RecyclerView, the
         * rmb label and the play state view.
         */
        TextView title5;
        TextView classNumber5;
        TextView listenNumber5;
        TextView type5;
        TextView price5;
        SimpleDraweeView img5;
        TextView score5;
        StartView star5;
        RelativeLayout lessonLayout5;
        RecyclerView teacher5;
        View line5;
        TextView rmb;
        TextView state5;
    }

    // offline
    class OffLineCourseHolder
    {
        ImageView img;
        TextView title;
        TextView time;
        TextView reportNumber;
        TextView price;
        TextView area;
        /**
         * Offline row container whose final background depends on show_head.
         */
        RelativeLayout rootLayout;
        /**
         * Spacer shown only when the module has no header.
         */
        View space;
    }

    // banner
    class BannerHolder
    {
        /**
         * Image of one banner item.
         */
        ImageView img;
    }

    // hfive
    class HFiveHolder
    {
        /**
         * Web view whose holder is also stored in holderCache under the loaded URL.
         */
        WLWebView wlWebView;
    }

    // slide
    class HSliderHolder
    {
        /**
         * Horizontal list that shows the whole slider data in one row.
         */
        RecyclerView list;
    }

    // ball
    class BallHolder
    {
        /**
         * Horizontal list that shows the whole ball data in one row.
         */
        RecyclerView list;
    }

    /**
     * Holds the RecyclerView that shows the whole topic list in the group's single row.
     */
    class TopicHolder
    {
        RecyclerView list;
    }
}
