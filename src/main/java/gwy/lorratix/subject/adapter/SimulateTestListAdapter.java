/*
 * Binds a list of mock-exam entries to fixed-width cards, each showing the paper, its linked
 * course, a list of participant avatars and one action button. Which button appears depends on the
 * submit, join and report flags and on where the server-supplied standardTime falls against the
 * exam's start and end times. The button leads to one of three actions: reportTest signs the user
 * up, an inline callback opens TureTestActivity and finishes the host activity, or getData fetches
 * the report and opens SimulateReportActivity. Every binding and click reads the simulateInfos
 * list and the host activity, so setData must be called before the list is shown.
 */
package gwy.lorratix.subject.adapter;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.utils.ScreenUtils;
import com.lorratix.baselib.domain.BaseResponseData;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bean.SimulateReport;
import gwy.lorratix.app.bean.UserInfo;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.TestResultManager;
import gwy.lorratix.app.bus.bean.CountDownTimeBean;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.subject.activity.SimulateReportActivity;
import gwy.lorratix.subject.activity.SimulateTestActivity;
import gwy.lorratix.subject.activity.TureTestActivity;
import gwy.lorratix.subject.bean.Simulate;
import gwy.lorratix.subject.view.CountDownView2;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

/**
 * RecyclerView adapter whose rows are driven entirely by Simulate.SimulateInfo values, with no
 * view types.
 */
public class SimulateTestListAdapter extends RecyclerView.Adapter<SimulateTestListAdapter.ViewHolder> {

    /**
     * Stays null until setData is called. The caller's list is stored by reference, and every
     * click listener reads from it again.
     */
    private List<Simulate.SimulateInfo> simulateInfos;
    /**
     * Host screen. It supplies resources, starts activities, is finished when an exam is entered,
     * shows toasts and builds the HTTP tasks.
     */
    private SimulateTestActivity activity;
    private DisplayMetrics displayMetrics;
    /**
     * One formatter is shared by all bindings. The server times have their "T" replaced by a space
     * so they match this pattern, and they are parsed in the device's default time zone.
     */
    private DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Screen metrics are read once here and reused by every onCreateViewHolder call to size the
     * cards.
     */
    public SimulateTestListAdapter(SimulateTestActivity activity) {
        this.activity = activity;
        //获取屏幕宽高
        displayMetrics = activity.getResources().getDisplayMetrics();
    }

    /**
     * Replaces the whole list and redraws every row. No per-item diff is done.
     */
    public void setData(List<Simulate.SimulateInfo> simulateInfos) {
        this.simulateInfos = simulateInfos;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each card is given 80% of the screen width, for example 1080 px wide becomes (int)(1080
        // * 0.8) = 864 px.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_simulate_test, parent, false);
        //宽度为屏幕宽度的80%
        view.setLayoutParams(new RecyclerView.LayoutParams((int) (displayMetrics.widthPixels * 0.8f), ScreenUtils.dp2px(activity, -2f)));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The row's data is taken once per bind. Each button branch below resets text, colour,
        // background and enabled state, because holders are recycled between rows.
        final Simulate.SimulateInfo simulateInfo = simulateInfos.get(position);
        holder.title.setText(simulateInfo.paper_name);
        // The value is split only when it is exactly 18 characters. date gets the first 7
        // characters (0 to 6) and time gets the last 12 (6 to 17). Any other length leaves both
        // views with whatever a previous bind set.
        if (!TextUtils.isEmpty(simulateInfo.startToEndTime) && simulateInfo.startToEndTime.length() == 18) {
            String dateTime = simulateInfo.startToEndTime;
            holder.date.setText(dateTime.substring(0, dateTime.length() - 11));
            holder.time.setText(dateTime.substring(dateTime.length() - 12, dateTime.length()));
        }
        holder.testNumber.setText(String.valueOf(simulateInfo.subjectNum));
        holder.courseTitle.setText(simulateInfo.course_name);
        holder.courseContent.setText(simulateInfo.desc);
        // Only a 12-character play_time is split, into the first 6 characters for courseDate and
        // the last 6 for courseTime.
        if (!TextUtils.isEmpty(simulateInfo.play_time) && simulateInfo.play_time.length() == 12) {
            holder.courseDate.setText(simulateInfo.play_time
                    .substring(0, simulateInfo.play_time.length() - 6));
            holder.courseTime.setText(simulateInfo.play_time
                    .substring(simulateInfo.play_time.length() - 6, simulateInfo.play_time.length()));
        }
        holder.courseNumber.setText(String.valueOf(simulateInfo.joinNum));

        //点击进入课程
        holder.courseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks the course up again by the captured position rather than using
                // simulateInfo.
                IntentUtils.commonToCourse(simulateInfos.get(position).course_id, 0);
            }
        });

        // Once submitted and joined, the card shows the finished state no matter what the times
        // say. The return at the end of this branch skips all of the time comparisons.
        if (simulateInfo.submit_status == 1 && simulateInfo.hasJoin == 1) {
            //已提交、且参与，此时显示提交人数和报告时间
            holder.countDown.setVisibility(View.GONE);
            holder.end.setVisibility(View.VISIBLE);
            // No report yet. The label becomes the last 8 characters of reportTime followed by
            // "出报告", and the button is greyed out and disabled.
            if (simulateInfo.showReport == 0) {
                holder.report.setText(simulateInfo.reportTime.substring(simulateInfo.reportTime.length() - 8, simulateInfo.reportTime.length()) + "出报告");
                holder.reportTip.setText("他们已参考...");
                holder.report.setTextColor(activity.getResources().getColor(R.color.gray_CCCCCC));
                holder.report.setBackgroundResource(R.drawable.bak_rectangle_corner_4_white_f2f2f2);
                holder.report.setEnabled(false);
                showUserList(simulateInfo.participater_user_list, holder.reportLayout, holder.reportList, false);
            } else if (simulateInfo.showReport == 1) {
                // A report is ready, so the tip switches to the top-five text and the button opens
                // the report through getData.
                holder.reportTip.setText("本次模考前5名");
                holder.report.setText("查看报告");
                holder.report.setTextColor(activity.getResources().getColor(R.color.white_ffffff));
                holder.report.setBackgroundResource(R.drawable.bak_btn_login);
                holder.report.setEnabled(true);
                holder.report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getData(holder.report, simulateInfos.get(position));
                    }
                });
                showUserList(simulateInfo.participater_rank_user_list, holder.reportLayout, holder.reportList, true);
            }
            // Without this return, the time-based logic below would overwrite the finished state.
            return;
        }

        // A ParseException from any of the three dates drops the rest of this block.
        try {
            // All three times are required. If any is empty, the else branch marks the entry as no
            // longer valid.
            if (!TextUtils.isEmpty(simulateInfo.standardTime)
                    && !TextUtils.isEmpty(simulateInfo.startTime)
                    && !TextUtils.isEmpty(simulateInfo.endTime)) {
                // All three values are turned into epoch seconds, so every difference below is
                // measured in seconds.
                long standardSecond = format.parse(simulateInfo.standardTime.replace("T", " ")).getTime() / 1000;
                final long startSecond = format.parse(simulateInfo.startTime.replace("T", " ")).getTime() / 1000;
                final long endSecond = format.parse(simulateInfo.endTime.replace("T", " ")).getTime() / 1000;
                //考试时长（s）
                final int countDown = (int) (endSecond - startSecond);

                // Not started yet. For example, a start at 10:00:00 with standardTime 09:55:00
                // gives startSecond - standardSecond = 300, so the countdown shows 300 s.
                if (standardSecond < startSecond) {
                    //当前时间 < 开始时间：即未开考

                    holder.end.setVisibility(View.GONE);
                    holder.countDown.setVisibility(View.VISIBLE);
                    holder.countDown.setText("距离开考");
                    holder.countDown.setCountDownTime((int) (startSecond - standardSecond));//距离开考时间（s）
                    holder.countDown.start();

                    // At 300 s or more before the start, the tip reads as signed up. Under 300 s
                    // it reads as taking part. For example, 299 s selects the second text.
                    if (startSecond - standardSecond >= 300) {//5分钟、300s
                        holder.reportTip.setText("他们已报名...");
                    } else {
                        holder.reportTip.setText("他们已参考...");
                    }
                    showUserList(simulateInfo.participater_user_list, holder.reportLayout, holder.reportList, false);

                    // A user who has joined can only wait until less than 300 s remain. After that
                    // the button opens the exam room.
                    if (simulateInfo.hasJoin == 1) {//已参与
                        if (startSecond - standardSecond >= 300) {
                            holder.report.setText("已报名");
                            holder.report.setTextColor(activity.getResources().getColor(R.color.gray_CCCCCC));
                            holder.report.setBackgroundResource(R.drawable.bak_rectangle_corner_4_white_f2f2f2);
                            holder.report.setEnabled(false);
                        } else {//距离开考不足5分钟,可进入考场
                            holder.report.setText("进入考场");
                            holder.report.setTextColor(activity.getResources().getColor(R.color.white_ffffff));
                            holder.report.setBackgroundResource(R.drawable.bak_btn_login);
                            holder.report.setEnabled(true);
                            // The server timestamp is fetched at click time, so the offset sent
                            // reflects the moment of the click and not the moment of binding.
                            holder.report.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //进入考场（五分钟内）
                                    InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {

                                        @Override
                                        public void onTimeBack(String s) {
                                            // countDown is the full exam length, for example a
                                            // 10:00 to 12:00 exam gives 7200 s. countPlus is the
                                            // time still left before the start, and countMinus is
                                            // 0 because the exam has not begun.
                                            Intent intent = new Intent(activity, TureTestActivity.class);
                                            intent.putExtra("paperId", simulateInfos.get(position).paperId);
                                            intent.putExtra("paperName", simulateInfos.get(position).paper_name);
                                            intent.putExtra("countDown", countDown);
                                            // The callback's string is parsed as epoch seconds.
                                            // For example, a start of 10:00:00 and a server time
                                            // of 09:57:00 give countPlus = 180.
                                            intent.putExtra("countPlus", (int) (startSecond - Long.parseLong(s)));
                                            intent.putExtra("countMinus", 0);
                                            intent.putExtra("title", "模考");
                                            activity.startActivity(intent);
                                            // The list screen is closed once the exam screen is
                                            // launched.
                                            activity.finish();
                                        }
                                    }, "http://api.platform.example/initial", NetUtils.getBaseParamsMap());
                                }
                            });
                        }
                    } else {// 未参与、未开考
                        // Not joined and not started, so the button is enabled as a sign-up that
                        // calls reportTest.
                        holder.report.setBackgroundResource(R.drawable.bak_btn_login);
                        holder.report.setEnabled(true);
                        holder.report.setText("立即报名");
                        holder.report.setTextColor(activity.getResources().getColor(R.color.white_ffffff));
                        //立即报名
                        holder.report.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // reportTest disables this same TextView while the request runs.
                                reportTest(simulateInfos.get(position).paperId, holder.report);
                            }
                        });
                    }

                } else if (standardSecond >= startSecond && standardSecond < endSecond) {
                    //当前时间 >= 开始时间 &&< 结束时间，即进行中

                    holder.end.setVisibility(View.GONE);
                    // In progress. The view is switched to count up instead of down, and the day
                    // field is hidden.
                    holder.countDown.setVisibility(View.VISIBLE);
                    holder.countDown.setText("考试已开始");
                    holder.countDown.hideDay();
                    // Passes the total duration and the seconds already elapsed. For example, a
                    // 10:00 to 12:00 exam seen at 10:20 passes 7200 and 1200.
                    holder.countDown.setIsCountDown(false, (int) (endSecond - startSecond), (int) (standardSecond - startSecond));
                    holder.countDown.start();

                    holder.reportTip.setText("他们已参考...");
                    showUserList(simulateInfo.participater_user_list, holder.reportLayout, holder.reportList, false);

                    // Entry is still allowed within the first 1800 s. For example, 1200 s elapsed
                    // qualifies and 1800 s does not.
                    if (standardSecond - startSecond < 1800) {//时间未超过半小时，30min,1800s
                        if (simulateInfo.hasJoin == 1) {//已参与
                            holder.report.setText("进入考场");
                            holder.report.setTextColor(activity.getResources().getColor(R.color.white_ffffff));
                            holder.report.setBackgroundResource(R.drawable.bak_btn_login);
                            holder.report.setEnabled(true);

                            //进入考场，重连
                            holder.report.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Reconnecting to an exam already under way, again using a
                                    // fresh server timestamp.
                                    InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {

                                        @Override
                                        public void onTimeBack(String s) {
                                            Intent intent = new Intent(activity, TureTestActivity.class);
                                            intent.putExtra("paperId", simulateInfos.get(position).paperId);
                                            intent.putExtra("paperName", simulateInfos.get(position).paper_name);
                                            intent.putExtra("countDown", countDown);
                                            intent.putExtra("countPlus", 0);
                                            // countMinus is the number of seconds since the start,
                                            // taken from the server time. For example, a server
                                            // time of 10:20:00 against a 10:00:00 start gives
                                            // 1200. countPlus is 0 here.
                                            intent.putExtra("countMinus", (int) (Long.parseLong(s) - startSecond));
                                            intent.putExtra("title", "模考");
                                            activity.startActivity(intent);
                                            activity.finish();
                                        }
                                    }, "http://api.platform.example/initial", NetUtils.getBaseParamsMap());
                                }
                            });
                        } else {//未参与
                            // Late sign-up is still offered while under 1800 s have elapsed.
                            holder.report.setTextColor(activity.getResources().getColor(R.color.white_ffffff));
                            holder.report.setBackgroundResource(R.drawable.bak_btn_login);
                            holder.report.setEnabled(true);
                            holder.report.setText("立即报名");
                            holder.report.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    reportTest(simulateInfos.get(position).paperId, holder.report);
                                }
                            });
                        }
                    } else if (standardSecond - startSecond >= 1800) {//时间超过半小时，显示: 禁止进入、未参考
                        // 1800 s or more have passed, so the button is greyed out and disabled in
                        // both cases. Only its text depends on hasJoin.
                        holder.report.setTextColor(activity.getResources().getColor(R.color.gray_CCCCCC));
                        holder.report.setBackgroundResource(R.drawable.bak_rectangle_corner_4_white_f2f2f2);
                        holder.report.setEnabled(false);
                        if (simulateInfo.hasJoin == 1) {
                            holder.report.setText("禁止进入");
                        } else {
                            holder.report.setText("未参考");
                        }
                    }
                } else if (standardSecond >= endSecond) {
                    //当前时间 >= 结束时间，已结束

                    holder.countDown.setVisibility(View.GONE);
                    // Ended by the clock. The countdown is replaced by the end label.
                    holder.end.setVisibility(View.VISIBLE);
                    // No report yet. A user who has not joined sees "未参考", and a user who has
                    // joined sees the last 8 characters of reportTime. Either way the button is
                    // disabled.
                    if (simulateInfo.showReport == 0) {
                        //报告尚未开始状态
                        if (simulateInfo.hasJoin == 0) {
                            // hasJoin values other than 0 or 1 leave the previous text in place.
                            holder.report.setText("未参考");
                        } else if (simulateInfo.hasJoin == 1) {
                            holder.report.setText(simulateInfo.reportTime
                                    .substring(simulateInfo.reportTime.length() - 8, simulateInfo.reportTime.length()) + "出报告");
                        }
                        holder.reportTip.setText("他们已参考...");
                        holder.report.setTextColor(activity.getResources().getColor(R.color.gray_CCCCCC));
                        holder.report.setBackgroundResource(R.drawable.bak_rectangle_corner_4_white_f2f2f2);
                        holder.report.setEnabled(false);

                        showUserList(simulateInfo.participater_user_list, holder.reportLayout, holder.reportList, false);

                    } else if (simulateInfo.showReport == 1) {
                        //报告已开始状态
                        holder.reportTip.setText("本次模考前5名");
                        // The report exists but the user did not take part, so the button stays
                        // disabled.
                        if (simulateInfo.hasJoin == 0) {
                            //未参与
                            holder.report.setText("未参考");
                            holder.report.setTextColor(activity.getResources().getColor(R.color.gray_CCCCCC));
                            holder.report.setBackgroundResource(R.drawable.bak_rectangle_corner_4_white_f2f2f2);
                            holder.report.setEnabled(false);

                        } else {
                            // Only a participant gets an enabled button that fetches the report.
                            holder.report.setText("查看报告");
                            holder.report.setTextColor(activity.getResources().getColor(R.color.white_ffffff));
                            holder.report.setBackgroundResource(R.drawable.bak_btn_login);
                            holder.report.setEnabled(true);
                            holder.report.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getData(holder.report, simulateInfos.get(position));
                                }
                            });
                        }
                        // The ranking list is always shown horizontally, while participant lists
                        // use the grid.
                        showUserList(simulateInfo.participater_rank_user_list, holder.reportLayout, holder.reportList, true);
                    }
                }

            } else {
                //报名不可用，已失效
                holder.end.setVisibility(View.GONE);
                // Both status views are hidden and the button is disabled, but its colour and
                // background are not reset here.
                holder.countDown.setVisibility(View.GONE);
                holder.report.setText("已失效");
                holder.report.setEnabled(false);
            }

        } catch (ParseException e) {
            // The error is only logged, so the row keeps any button and countdown state from an
            // earlier bind.
            e.printStackTrace();
        }
    }

    /**
     * 模考-报名
     */
    private void reportTest(final String paperId, final TextView textView) {

        // The button is disabled first so repeated taps do not send duplicate sign-ups. Only the
        // failure callbacks enable it again.
        textView.setEnabled(false);

        // The common parameters plus paperId are also passed to the timestamp request.
        final Map<String, String> map = NetUtils.getCommonParamsMapWithoutUnderLine();
        map.put("paperId", paperId);
        // The timestamp must arrive before the request is built, because the POST carries it as
        // "_t_".
        InitApiManager.getTimeStamp(activity, new InitApiManager.GetTimeCallback() {

            @Override
            public void onTimeBack(String time) {
                // The map is mutated inside the callback, so the same instance is later sent as
                // the POST parameters.
                map.put("_t_", time);
                HttpHelper.newTaskBuilder(activity)
                        .url("http://api.platform.example/api/bskgk/v2/exam/practice/join")
                        .params(map)
                        .clazz(BaseResponseData.class)
                        .method(HttpMethod.POST)
                        .threadType(ThreadType.MAIN_THREAD)
                        .dataMode(DataMode.DATA_FROM_NET)
                        .callback(new RequestCallBack<BaseResponseData>() {

                            @Override
                            public void onSuccess(BaseResponseData data) {

                                // On success a CountDownTimeBean with the tip "刷新页面" is posted on
                                // CommentBus. The button stays disabled.
                                if (activity != null) {
                                    CountDownTimeBean bean = new CountDownTimeBean();
                                    bean.setTips("刷新页面");
                                    CommentBus.getInstance().post(bean);
                                }

                            }

                            @Override
                            public void onFail(int code, String msg) {
                                // The server's error code is shown in the toast, and the button is
                                // enabled again so the user can retry.
                                CustomToast.showToast(activity, "报名失败！" + String.valueOf(code));
                                textView.setEnabled(true);
                            }

                            @Override
                            public void onNetError() {
                                // On a network failure the button is also enabled again.
                                CustomToast.showToast(activity, "网络连接失败，请检查网络状态！");
                                textView.setEnabled(true);
                            }
                        })
                        .build()
                        .execute();
            }
        }, "http://api.platform.example/initial", map);
    }

    /**
     * 显示固定人数参考者列表、或前5名
     */
    private void showUserList(List<UserInfo> userInfos, LinearLayout parentLayout, RecyclerView recyclerView, boolean isHorizontal) {
        // A null or empty list hides the whole participant block, including its title.
        if (userInfos != null && userInfos.size() > 0) {
            parentLayout.setVisibility(View.VISIBLE);
            if (isHorizontal) {
                // The horizontal layout is used for the top-five ranking.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyApplication.getContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(linearLayoutManager);
            } else {
                recyclerView.setHasFixedSize(true);
                // Participants are laid out in a grid of 6 columns.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(MyApplication.getContext(), 6);
                recyclerView.setLayoutManager(gridLayoutManager);
            }
            // A new UserListAdapter and layout manager are attached on every bind, replacing
            // whatever the recycled holder had.
            recyclerView.setAdapter(new UserListAdapter(userInfos, isHorizontal));
        } else {
            parentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取模考报告并进入报告页
     */
    private void getData(final TextView textView, final Simulate.SimulateInfo simulateInfo) {
        // The button is disabled until the request finishes. Every outcome below enables it again.
        textView.setEnabled(false);
        // Fixed request values are paperType "2", submitType "1" and an empty JSON object as
        // paperResult. The user id comes from the cache and defaults to an empty string.
        final Map<String, String> map = NetUtils.getCommonParamsMapNew();
        map.put("paperType", "2");
        map.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        map.put("submitType", "1");
        map.put("paperId", simulateInfo.paperId);
        map.put("paperResult", "{}");

        // As with reportTest, "_t_" is added only after the timestamp arrives.
        InitApiManager.getTimeStamp(activity, new InitApiManager.GetTimeCallback() {

            @Override
            public void onTimeBack(String time) {
                map.put("_t_", time);
                HttpHelper.newTaskBuilder(activity)
                        .url("http://api.platform.example/api/bskgk/subject/exam/result")
                        .params(map)
                        .clazz(SimulateReport.class)
                        .method(HttpMethod.POST)
                        .threadType(ThreadType.MAIN_THREAD)
                        .dataMode(DataMode.DATA_FROM_NET)
                        .callback(new RequestCallBack<SimulateReport>() {

                            @Override
                            public void onSuccess(SimulateReport simulateReport) {

                                // The extras carry the paper and course fields so the report
                                // screen can show them.
                                Intent intent = new Intent(activity, SimulateReportActivity.class);
                                intent.putExtra("paperName", simulateInfo.paper_name);
                                intent.putExtra("paperId", simulateInfo.paperId);
                                intent.putExtra("title", "模考");

                                intent.putExtra("course_id", simulateInfo.course_id);
                                intent.putExtra("course_name", simulateInfo.course_name);
                                intent.putExtra("desc", simulateInfo.desc);
                                intent.putExtra("play_time", simulateInfo.play_time);
                                // joinNum is sent as a String, not an int.
                                intent.putExtra("joinNum", String.valueOf(simulateInfo.joinNum));//课程参与人数

                                // The parsed report travels through the TestResultManager
                                // singleton and not inside the Intent. It is set before
                                // startActivity.
                                TestResultManager.getInstance().setTestResult(simulateReport);
                                activity.startActivity(intent);
                                // Unlike entering an exam, the list screen stays open under the
                                // report screen.
                                textView.setEnabled(true);

                            }

                            @Override
                            public void onFail(int code, String msg) {
                                textView.setEnabled(true);
                                // The failure toast puts the response code before the message.
                                CustomToast.showToast(String.valueOf(code) + "网络异常，提交失败");
                            }

                            @Override
                            public void onNetError() {
                                textView.setEnabled(true);
                                CustomToast.showToast("网络异常，提交失败");
                            }
                        })
                        .build()
                        .execute();
            }
        }, "http://api.platform.example/initial", map);
    }

    @Override
    public int getItemCount() {
        // Throws if setData has not yet supplied a list, because simulateInfos starts as null.
        return simulateInfos.size();
    }

    /**
     * Holds each card's child views, found once per inflated view so that binding does no lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout rootView;
        TextView title, date, time, testNumber,
                courseTitle, courseContent, courseDate, courseTime, courseNumber;
        LinearLayout reportLayout, courseLayout;
        RecyclerView reportList;
        TextView report, end, reportTip;
        CountDownView2 countDown;

        /**
         * Each cast has to match the view type declared in list_item_simulate_test, or
         * construction fails with a ClassCastException.
         */
        public ViewHolder(View view) {
            super(view);
            courseLayout = (LinearLayout) view.findViewById(R.id.ll_simulateListItem_course);
            rootView = (LinearLayout) view.findViewById(R.id.ll_simulateListItem_layout);
            title = (TextView) view.findViewById(R.id.tv_simulateListItem_title);
            date = (TextView) view.findViewById(R.id.tv_simulateListItem_date);
            testNumber = (TextView) view.findViewById(R.id.tv_simulateListItem_testNumber);
            reportLayout = (LinearLayout) view.findViewById(R.id.ll_simulateListItem_report);
            reportList = (RecyclerView) view.findViewById(R.id.rv_simulateListItem_report);
            courseTitle = (TextView) view.findViewById(R.id.tv_simulateListItem_courseTitle);
            courseContent = (TextView) view.findViewById(R.id.tv_simulateListItem_courseContent);
            courseDate = (TextView) view.findViewById(R.id.tv_simulateListItem_courseDate);
            courseNumber = (TextView) view.findViewById(R.id.tv_simulateListItem_courseNumber);
            report = (TextView) view.findViewById(R.id.tv_simulateListItem_join);
            end = (TextView) view.findViewById(R.id.tv_simulateListItem_end);
            reportTip = (TextView) view.findViewById(R.id.tv_simulateListItem_reportTip);
            countDown = (CountDownView2) view.findViewById(R.id.cdv_simulateListItem_countDown);
            time = (TextView) view.findViewById(R.id.tv_simulateListItem_time);
            courseTime = (TextView) view.findViewById(R.id.tv_simulateListItem_courseTime);

        }
    }
}
