/*
 * Binds course chapters to an expandable list: each group is one VideoInfo with a title and a quiz
 * button, and each child is one Video row showing progress, a handout link, a play marker or
 * index, a live time slot and a member lock. The hosting LessonVideoActivity steers it through
 * changeSelected, setProgressMap, reFresh and setIs_vip; only setIs_vip does not call
 * notifyDataSetChanged. The videoInfos field is shared state: getChildView points it at the group
 * being drawn, and changeVipStyle reads it, so it is valid only during that draw. For live rows,
 * the timestamp string is compared with times parsed by TimeUtils.getDayFromTime2.
 */
package gwy.lorratix.course.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gwy.lorratix.app.utils.TimeUtils;

import gwy.lorratix.app.R;
import gwy.lorratix.app.cache.playercache.PlayProgressInfo;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.activity.LessonVideoActivity;
import gwy.lorratix.app.bean.CourseInfo;
import gwy.lorratix.app.bean.LessonChapter;
import gwy.lorratix.subject.activity.QuickTestActivity;

import java.util.ArrayList;
import java.util.Map;

public class ChapterListAdapter extends BaseExpandableListAdapter {
    /**
     * Whether the current user is a member; setIs_vip does not notify, so a change appears at the
     * next redraw.
     */
    private boolean is_vip;
    public static final int VIEW_TYPE_VIP = 1;
    public static final int VIEW_TYPE_NOR = 2;
    private LessonVideoActivity context;     //上下文
    private ArrayList<LessonChapter.ChapterData.VideoInfo> videoList; //课程列表
    private CourseInfo lessonInfo;//实体类
    /**
     * Reassigned at the start of each child draw to the videos of that row's group, so its
     * contents change as rows are drawn.
     */
    private ArrayList<LessonChapter.ChapterData.VideoInfo.Video> videoInfos;   //小节列表
    /**
     * Together with parentPosition it marks the playing row; -1 in both means no row is selected.
     */
    private int selectPosition = -1;
    private int parentPosition = -1;
    private boolean isMapInited = false;

    /**
     * Parsed with Long.parseLong in each live row and compared with the start and end times of
     * that row.
     */
    private String timestamp;
    /**
     * When 1, rows use the live-course layout with a time slot instead of an index number.
     */
    private int isLive = 0;

    public ChapterListAdapter(LessonVideoActivity context, ArrayList<LessonChapter.ChapterData.VideoInfo> videoList, CourseInfo lessonInfo, String timestamp, int isLive) {
        this.context = context;
        this.videoList = videoList;
        this.lessonInfo = lessonInfo;
        this.timestamp = timestamp;
        this.isLive = isLive;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }


    @Override
    public int getGroupCount() {
        return videoList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group that is out of range, null, or has null or empty videos reports zero children.
        if (videoList != null && videoList.size() > groupPosition && videoList.get(groupPosition) != null
                && videoList.get(groupPosition).videos != null && videoList.get(groupPosition).videos.size() > 0) {
            return videoList.get(groupPosition).videos.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return videoList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (videoList != null && videoList.size() > groupPosition && videoList.get(groupPosition) != null
                && videoList.get(groupPosition).videos != null && videoList.get(groupPosition).videos.size() > childPosition) {
            return videoList.get(groupPosition).videos.get(childPosition);
        } else {
            return 0;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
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

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolderGroup();
            convertView = View.inflate(context, R.layout.list_item_video_type, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_video_type);
            viewHolder.test = (LinearLayout) convertView.findViewById(R.id.btn_video_test);
            viewHolder.click = (ImageView) convertView.findViewById(R.id.iv_video_switch);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderGroup) convertView.getTag();
        }
        // An expanded group shows icon_plus_off, and a collapsed one shows icon_plus_on.
        if (isExpanded) {
            viewHolder.click.setImageResource(R.mipmap.icon_plus_off);
        } else {
            viewHolder.click.setImageResource(R.mipmap.icon_plus_on);
        }
        viewHolder.title.setText(videoList.get(groupPosition).typeName);
        // The listener is rebound on every bind, so a recycled view opens the quiz for its current
        // group.
        viewHolder.test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(new Intent(context, QuickTestActivity.class));
                // "申论" sends one paperTypeId; "无分类" and all other names send the same second id,
                // and only the other names also add sectionCode from typeCode.
                if (videoList.get(groupPosition).typeName.equals("申论")) {
                    intent.putExtra("paperTypeId", "201609271721417481770429");   // 申论
                } else if (videoList.get(groupPosition).typeName.equals("无分类")) {
                    intent.putExtra("paperTypeId", "201607301639232601224301");
                } else {
                    intent.putExtra("paperTypeId", "201607301639232601224301");
                    intent.putExtra("sectionCode", videoList.get(groupPosition).typeCode);
                }
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderChild viewHolderChild;
        if (convertView == null) {
            viewHolderChild = new ViewHolderChild();
            convertView = View.inflate(context, R.layout.list_item_lesson_chapter, null);
            viewHolderChild.layout = (RelativeLayout) convertView.findViewById(R.id.rl_chapterListItem_layout1);
            viewHolderChild.note = (RelativeLayout) convertView.findViewById(R.id.rl_chapterListItem_note);
            viewHolderChild.button = (TextView) convertView.findViewById(R.id.btn_chapterListItem_button);
            viewHolderChild.title = (TextView) convertView.findViewById(R.id.tv_chapterListItem_title);
            viewHolderChild.state = (TextView) convertView.findViewById(R.id.tv_chapterListItem_state);
            viewHolderChild.time = (TextView) convertView.findViewById(R.id.tv_chapterListItem_time);
            viewHolderChild.liveTime = (LinearLayout) convertView.findViewById(R.id.ll_chapterListItem_liveTime);
            viewHolderChild.startTime = (TextView) convertView.findViewById(R.id.tv_chapterListItem_startTime);
            viewHolderChild.endTime = (TextView) convertView.findViewById(R.id.tv_chapterListItem_endTime);
            viewHolderChild.ll_vip_root = (LinearLayout) convertView.findViewById(R.id.ll_vip_root);
            viewHolderChild.iv_vip_header = (ImageView) convertView.findViewById(R.id.iv_vip_header);
            convertView.setTag(viewHolderChild);
        } else {
            viewHolderChild = (ViewHolderChild) convertView.getTag();
        }

        // Later steps in this method and changeVipStyle read the row through this field.
        videoInfos = videoList.get(groupPosition).videos;
        viewHolderChild.title.setText(videoInfos.get(childPosition).videoName);  //设置小节标题
        // Time and title colour are reset here because a recycled view may still hold the hidden
        // time or grey title set by changeVipStyle.
        viewHolderChild.time.setVisibility(View.VISIBLE);
        viewHolderChild.title.setTextColor(context.getResources().getColor(R.color.orange_FFBC42));


        // True only for the first member-only video in the group, so the banner that opens
        // goVipWeb appears once per group.
        if (showVipView(groupPosition, childPosition)) {
            viewHolderChild.ll_vip_root.setVisibility(View.VISIBLE);
            viewHolderChild.ll_vip_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goVipWeb();
                }
            });
        } else {
            viewHolderChild.ll_vip_root.setVisibility(View.GONE);
        }

        // beyondTime is the watched position, in the same unit as duration. 0 means not started,
        // below duration means partly watched, and at or above duration means finished.
        if (videoInfos.get(childPosition).beyondTime == 0) {  //未观看为开始时间

            viewHolderChild.state.setVisibility(View.VISIBLE);
            viewHolderChild.state.setText("未观看" + "  ");
            viewHolderChild.state.setTextColor(context.getResources().getColor(R.color.orange_FFBC42));
            viewHolderChild.time.setText("00:00" + "/" + getTime(videoInfos.get(childPosition).duration));
        } else if (videoInfos.get(childPosition).beyondTime < videoInfos.get(childPosition).duration) {   //已经观看至此
            viewHolderChild.state.setVisibility(View.GONE);
            // Shows progress over length, for example beyondTime 75 and duration 300 give
            // 01:15/05:00 through getTime.
            viewHolderChild.time.setText(getTime(videoInfos.get(childPosition).beyondTime) + "/" + getTime(videoInfos.get(childPosition).duration));
        } else if (videoInfos.get(childPosition).beyondTime >= videoInfos.get(childPosition).duration) {   //已看完
            viewHolderChild.state.setVisibility(View.VISIBLE);
            viewHolderChild.state.setText("已看完" + "  ");
            viewHolderChild.state.setTextColor(context.getResources().getColor(R.color.gray_CCCCCC));
            // A finished video shows only its total length.
            viewHolderChild.time.setText(getTime(videoInfos.get(childPosition).duration));
        }

        // A handout link shows only when the URL is non-empty and at least 5 characters long.
        if (!TextUtils.isEmpty(videoInfos.get(childPosition).handoutsUrl) && videoInfos.get(childPosition).handoutsUrl.length() >= 5) {
            //有笔记
            viewHolderChild.note.setVisibility(View.VISIBLE);
            viewHolderChild.note.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Users who have not paid for the course get a toast instead of the PDF.
                    if (!lessonInfo.has_pay) {
                        CustomToast.showToast(context, "购买课程以后就能看讲义了哦！");
                    } else {
                        // 取本行所属分组的小节，videoInfos 会随其他行的绘制而改变
                        context.showPDFFragment(videoList.get(groupPosition).videos.get(childPosition).handoutsUrl);
                    }
                }
            });
        } else {
            viewHolderChild.note.setVisibility(View.GONE);
        }
        // The selected row keeps the orange title from above, and in a live course its time slot
        // is swapped for the play icon.
        if (selectPosition == childPosition && groupPosition == parentPosition) {
            viewHolderChild.button.setBackgroundResource(R.mipmap.icon_play_now);  //播放标志
            viewHolderChild.button.setText("");
            if (isLive == 1) {
                viewHolderChild.button.setVisibility(View.VISIBLE);
                viewHolderChild.liveTime.setVisibility(View.GONE);
            }
        } else {
            // Every other row gets the grey title, which overrides the orange set above.
            viewHolderChild.title.setTextColor(context.getResources().getColor(R.color.gray_333333));
            if (isLive == 1) {
                viewHolderChild.button.setVisibility(View.GONE);                   //直播课程显示时间
                viewHolderChild.liveTime.setVisibility(View.VISIBLE);
                // Video.isLive 0 shows characters 5 to 9 of startTime with dashes turned into
                // dots, and the first 4 characters of endTime; each is set only when the string is
                // long enough.
                if (videoInfos.get(childPosition).isLive == 0) {
                    if (!TextUtils.isEmpty(videoInfos.get(childPosition).startTime) && videoInfos.get(childPosition).startTime.length() > 10) {
                        viewHolderChild.startTime.setText(videoInfos.get(childPosition).startTime.substring(5, 10).replace("-", "."));
                    }
                    if (!TextUtils.isEmpty(videoInfos.get(childPosition).endTime) && videoInfos.get(childPosition).endTime.length() > 5) {
                        viewHolderChild.endTime.setText(videoInfos.get(childPosition).endTime.substring(0, 4));
                    }
                } else {
                    // Other live rows show characters 11 to 15 of both times.
                    viewHolderChild.startTime.setText(videoInfos.get(childPosition).startTime.substring(11, 16));
                    viewHolderChild.endTime.setText(videoInfos.get(childPosition).endTime.substring(11, 16));

                    // The state colour follows the timestamp: after endTime gives gray_999999,
                    // between startTime and endTime inclusive gives orange, and before startTime
                    // gives gray_CCCCCC, with the text emptied in all three cases.
                    if (Long.parseLong(timestamp) > TimeUtils.getDayFromTime2(videoInfos.get(childPosition).endTime)) {
                        viewHolderChild.state.setVisibility(View.VISIBLE);
                        viewHolderChild.state.setText("");
                        viewHolderChild.state.setTextColor(context.getResources().getColor(R.color.gray_999999));
                    } else if (Long.parseLong(timestamp) >= TimeUtils.getDayFromTime2(videoInfos.get(childPosition).startTime)
                            && Long.parseLong(timestamp) <= TimeUtils.getDayFromTime2(videoInfos.get(childPosition).endTime)) {
                        viewHolderChild.state.setVisibility(View.VISIBLE);
                        viewHolderChild.state.setText("");
                        viewHolderChild.state.setTextColor(context.getResources().getColor(R.color.orange_FFBC42));
                    } else {
                        viewHolderChild.state.setVisibility(View.VISIBLE);
                        viewHolderChild.state.setText("");
                        viewHolderChild.state.setTextColor(context.getResources().getColor(R.color.gray_CCCCCC));
                    }
                }
            } else {
                // Rows in a course that is not live get a transparent background and a 1-based
                // index; int addition happens before the string join, so childPosition 0 shows
                // "1".
                viewHolderChild.button.setVisibility(View.VISIBLE);
                viewHolderChild.button.setBackgroundColor(Color.parseColor("#00000000"));
                viewHolderChild.button.setText(childPosition + 1 + "");  //显示序号
                viewHolderChild.liveTime.setVisibility(View.GONE);
            }
        }
        // 显示vip视图
        changeVipStyle(viewHolderChild, childPosition);
        return convertView;
    }

    /**
     * Runs last so that, for locked rows, it overrides the title colour, state text, time
     * visibility and button set earlier.
     */
    private void changeVipStyle(ViewHolderChild viewHolderChild, int childPosition) {
        // Reads the shared videoInfos, so it must run after getChildView has pointed that field at
        // the row's group.
        if (videoInfos.size() > childPosition) {
            LessonChapter.ChapterData.VideoInfo.Video video = videoInfos.get(childPosition);

            // 如果课程为vip,并非是vip用户
            if (video.is_vip == 1 && !is_vip) {
                viewHolderChild.title.setTextColor(Color.parseColor("#CCCCCC"));
                viewHolderChild.state.setText("会员可看");
                viewHolderChild.iv_vip_header.setVisibility(View.VISIBLE);
                viewHolderChild.time.setVisibility(View.GONE);

                viewHolderChild.button.setVisibility(View.VISIBLE);
                viewHolderChild.button.setText(String.valueOf(childPosition + 1));
                viewHolderChild.button.setBackgroundDrawable(null);
            } else {
                // Otherwise only the header icon is hidden, and the states set in getChildView
                // stay as they are.
                viewHolderChild.iv_vip_header.setVisibility(View.GONE);
            }
        }
    }

    private void goVipWeb() {
        // Opens the page only while the activity is alive.
        if (context != null && !context.isFinishing()) {
            IntentUtils.h5ToWeb("http://h5.platform.example/e/e?","示例课堂",false);
        }
    }

    /**
     * Finds the index of the first video with is_vip 1. For example, flags [0,1,1] give position
     * 1, so only child 1 returns true, and a group with no member-only video returns false.
     */
    public boolean showVipView(int groupPosition, int childPosition) {
        if (videoList != null && videoList.size() > groupPosition && videoList.get(groupPosition) != null
                && videoList.get(groupPosition).videos != null && videoList.get(groupPosition).videos.size() > 0) {
            ArrayList<LessonChapter.ChapterData.VideoInfo.Video> videos = videoList.get(groupPosition).videos;
            int position = -1;
            for (LessonChapter.ChapterData.VideoInfo.Video video : videos) {
                if (video.is_vip == 1) {
                    position = videos.indexOf(video);
                    break;
                }
            }

            if (position == -1) {
                return false;
            } else {
                if (position == childPosition) return true;
            }
        }
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setProgressMap(Map<String, PlayProgressInfo> progressMap) {
        // A null or empty map leaves progress untouched but still refreshes the list.
        if (progressMap != null && progressMap.size() > 0) {
            resetfreshProgress(progressMap);
        }
        notifyDataSetChanged();
    }

    private void resetfreshProgress(Map<String, PlayProgressInfo> progressMap) {
        int groupCount = getGroupCount();
        if (groupCount > 0) {
            for (LessonChapter.ChapterData.VideoInfo videoInfo : videoList) {
                // Groups with null or empty videos are skipped through getChildrenCount; cached
                // progress is matched by videoId.
                if (getChildrenCount(videoList.indexOf(videoInfo)) > 0) {
                    ArrayList<LessonChapter.ChapterData.VideoInfo.Video> videos = videoInfo.videos;
                    for (LessonChapter.ChapterData.VideoInfo.Video video : videos) {
                        PlayProgressInfo progressInfo = progressMap.get(video.videoId);
                        if (progressInfo != null) {
                            // This writes into the Video objects themselves, so the cached
                            // progress replaces whatever beyondTime they had.
                            video.beyondTime = progressInfo.getProgress();
                        }
                    }
                }
            }
        }
    }

    // 记录当前选中的小节
    public void changeSelected(int parentPosition, int position) {
        // The selection remains until the next call; reFresh does not clear it.
        this.parentPosition = parentPosition;
        this.selectPosition = position;
        notifyDataSetChanged();//刷新适配器
    }

    public void reFresh(ArrayList<LessonChapter.ChapterData.VideoInfo> videoList) {
        // Replaces the list by reference, so later edits to the caller's list show at the next
        // redraw.
        this.videoList = videoList;
        notifyDataSetChanged();
    }

    private String getTime(long time) {
        // Splits seconds into minutes and seconds with no hour field, for example 3725 gives
        // 62:05.
        return String.format("%02d:%02d", time / 60, time % 60);
    }

    /**
     * Caches the child row's views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolderChild {
        LinearLayout liveTime;
        TextView startTime;
        TextView endTime;
        RelativeLayout layout;
        RelativeLayout note;
        TextView button;
        TextView title;
        TextView time;
        TextView state;
        LinearLayout ll_vip_root;
        ImageView iv_vip_header;
    }

    /**
     * Caches the group header's title, quiz button and expand icon.
     */
    class ViewHolderGroup {
        LinearLayout test;
        ImageView click;
        TextView title;
    }
}
