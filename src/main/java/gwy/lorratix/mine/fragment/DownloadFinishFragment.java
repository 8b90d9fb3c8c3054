/*
 * Shows the cached user's finished video downloads as a two-column grid of courses, each paired
 * with its finished download records. A load runs on a thread pool. It asks the download manager
 * for the user's courses, drops courses with no finished records, stores the result in the fields,
 * and then posts back to the main thread to fill the adapter or show the empty view. Loads are
 * started by a swipe, by onResume, and by a manager-wide listener that fires on any cancel or
 * success. onDestroy removes that listener and sets isDestroy, so pending main-thread posts skip
 * view work. deleteAll asks for confirmation, deletes every stored record off the main thread,
 * then reloads.
 */
package gwy.lorratix.mine.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.lorratix.baselib.base.BaseFragment;
import com.lorratix.baselib.utils.ThreadMananger;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.download.utils.dbcontrol.bean.DownloadLessonInfo;
import gwy.lorratix.app.download.utils.dbcontrol.bean.SQLDownLoadInfo;
import gwy.lorratix.app.download.utils.downloadnew.DownloadManagerNew;
import gwy.lorratix.app.download.utils.downloadnew.downloadInterface.DownloadTaskListenerAdapter;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.views.SpaceItemDecoration;
import gwy.lorratix.app.activity.DownLoadVideoListActivity;
import gwy.lorratix.app.views.adapters.MyDownloadListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 已完成的视频
 **/
public class DownloadFinishFragment extends BaseFragment {

    /**
     * Finished records per course, index-aligned with the course list given to the adapter. The
     * whole list is replaced on each load, and deleteAll reads it.
     */
    private List<List<SQLDownLoadInfo>> taskInfos = new ArrayList<>();
    private SwipeRefreshLayout srl_myLesson_refresh;
    /**
     * Copy of the last loaded courses; read only by deleteAll, to decide whether there is anything
     * to delete.
     */
    private List<DownloadLessonInfo> myCourseList = new ArrayList<>();
    private MyDownloadListAdapter downloadListAdatper;
    private RecyclerView rv_myLesson_list;
    private String userId;
    /**
     * Stops overlapping triggers (swipe, onResume, listener callbacks) from starting a second
     * background load. It is set when a load starts and cleared by the worker thread once the data
     * is stored.
     */
    private boolean isLoadData;
    private ProgressDialog proDialog;
    /**
     * Read by the runnables posted to the main thread, which can run after onDestroy has already
     * set it.
     */
    private AtomicBoolean isDestroy = new AtomicBoolean(false);
    private DownloadManagerNew manager;

    @Override
    public View getRootView() {
        return CommonUtil.inflateView(R.layout.fragment_download_finish);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read once per view creation; an empty string is passed straight into the manager queries
        // when no user is cached.
        userId = CacheUtils.getString(MyApplication.getContext(), "User_Id", "");

        // Order matters: the views must be found before initWidget sets the layout manager and
        // before initListener attaches the refresh listener.
        initViews();
        initWidget();
        initListener();
    }

    @Override
    public void initViews() {
        srl_myLesson_refresh = (SwipeRefreshLayout) view.findViewById(R.id.srl_myLesson_refresh);
        srl_myLesson_refresh.setColorSchemeColors(getResources().getColor(R.color.orange_FFBC42));
        rv_myLesson_list = (RecyclerView) view.findViewById(R.id.rv_myLesson_list);
    }

    @Override
    public void initListener() {
        srl_myLesson_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMyLessonList();
            }
        });
    }

    @Override
    public void initWidget() {

        // Registered under the class name; onDestroy removes it with the same key, so the two must
        // match. Both callbacks reload the grid.
        manager = DownloadManagerNew.getDownloadMananger(MyApplication.getContext());
        manager.addDownloadListener4All(getClass().getName(), new DownloadTaskListenerAdapter() {
            @Override
            public void onCancel() {
                refreshData();
            }

            @Override
            public void onSuccess() {
                refreshData();
            }
        });


        // Two columns laid out vertically, with SpaceItemDecoration spacing between the items.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager
                (2, StaggeredGridLayoutManager.VERTICAL);

        rv_myLesson_list.setLayoutManager(layoutManager);
        rv_myLesson_list.addItemDecoration(new SpaceItemDecoration(32));

    }

    /**
     * 获取当前课程信息
     */
    private void getMyLessonList() {
        // Skips the load when the fragment is detached or its activity is finishing, since the
        // results would be posted to a UI that is going away.
        if (getActivity() == null)
            return;
        if (getActivity().isFinishing()) {
            return;
        }
        // A load already in flight makes this call a no-op; its result still arrives through the
        // pending post.
        if (isLoadData) {
            return;
        }
        isLoadData = true;
        srl_myLesson_refresh.setRefreshing(true);

        ThreadMananger.getThreadProxyPool().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread, so the database queries stay off the main thread.
                final List<DownloadLessonInfo> courseList = manager.getDownloadsLessonByUserId(userId);
                final List<List<SQLDownLoadInfo>> tasks = new ArrayList<>();

                if (courseList.size() > 0) {
                    List<DownloadLessonInfo> deleteList = new ArrayList<>();
                    // Finished records are fetched per course. Courses with none are collected and
                    // removed after the loop, because removing during a for-each would throw
                    // ConcurrentModificationException. Example: with courses A, B and C, where
                    // only B has no finished records, tasks becomes [A's records, C's records] and
                    // courseList becomes [A, C]. Index i therefore matches in both lists.
                    for (DownloadLessonInfo info : courseList) {
                        List<SQLDownLoadInfo> downloadFinishLisTFromDb = manager.getDownloadFinishLisTFromDb(userId, info.getCourseId());
                        if (downloadFinishLisTFromDb == null || downloadFinishLisTFromDb.size() <= 0) {
                            deleteList.add(info);
                        } else {
                            tasks.add(downloadFinishLisTFromDb);
                        }
                    }
                    if (deleteList.size() > 0) {
                        for (DownloadLessonInfo info : deleteList) {
                            courseList.remove(info);
                        }
                        deleteList.clear();
                    }
                }

                // Stores the result in the fields before posting, so deleteAll works on the data
                // that is about to be shown.
                saveCandeleteData(courseList, tasks);

                // Cleared before the post, so a new load may start before this result reaches the
                // UI.
                isLoadData = false;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // After onDestroy the views are not touched; the stored fields still hold
                        // the result.
                        if (!isDestroy.get()) {
                            srl_myLesson_refresh.setRefreshing(false);
                            loadSuccess(courseList, taskInfos);
                        }
                    }
                });
            }
        });

    }

    /**
     * 保存可删除的数据
     */
    private void saveCandeleteData(List<DownloadLessonInfo> courseList, List<List<SQLDownLoadInfo>> tasks) {

        // Fresh lists on every load, so the course list kept for deleteAll never accumulates
        // across refreshes.
        taskInfos = new ArrayList<>();
        myCourseList = new ArrayList<>();

        //保存数据
        if (courseList != null && courseList.size() > 0) {
            for (DownloadLessonInfo info : courseList) {
                myCourseList.add(info);
            }
        }

        // Plain assignment: taskInfos is the same list object as tasks.
        taskInfos = tasks;

        //删除集合中没有已下载视频的数据
        for (int i = 0; i < taskInfos.size(); i++) {
            // Drops an empty record group together with the course at the same index, then steps i
            // back so the element shifted into slot i is checked. Example: with group sizes [2, 0,
            // 3], removal happens at i = 1, i drops to 0, and the loop's increment then checks the
            // former third group at index 1.
            if (taskInfos.get(i).size() < 1) {
                taskInfos.remove(i);
                courseList.remove(i);
                i -= 1;
            }
        }
    }

    /**
     * 加载成功
     */
    private void loadSuccess(List<DownloadLessonInfo> courseList, List<List<SQLDownLoadInfo>> taskInfos) {
        setAdapter(courseList, taskInfos);

    }

    /**
     * 设置适配器
     */
    private void setAdapter(final List<DownloadLessonInfo> courseList, List<List<SQLDownLoadInfo>> taskInfos) {

        // An empty result shows the no-data view; refreshData later makes the list visible again
        // before the next load.
        if (courseList == null || courseList.size() <= 0) {
            showEmptyView();
            return;
        }
        if (courseList != null && courseList.size() > 0) {

            // The adapter is created once and bound to the RecyclerView; later loads only swap its
            // data.
            if (downloadListAdatper == null) {
                downloadListAdatper = new MyDownloadListAdapter(getActivity(), taskInfos, courseList);
                rv_myLesson_list.setAdapter(downloadListAdatper);
            } else {
                downloadListAdatper.setData(taskInfos, courseList);
            }

            // The listener is replaced on each load and captures that load's course list, so a
            // click position indexes the list currently shown.
            downloadListAdatper.setOnItemClickLitener(new MyDownloadListAdapter.OnItemClickLitener() {

                @Override
                public void onItemClick(View view, int position) {
                    if (courseList.size() > 0) {
                        Intent intent = new Intent(getActivity(), DownLoadVideoListActivity.class);
                        Bundle bundle = new Bundle();
                        // The cast throws ClassCastException when clicked unless
                        // DownloadLessonInfo implements Serializable.
                        bundle.putSerializable("lessonInfo", (Serializable) courseList.get(position));
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }

                }

            });

        } else {
            showEmptyView();
        }

    }

    /**
     * 显示nodata
     */
    private void showEmptyView() {
        // Hides the refresh layout as well as showing the no-data block; refreshData reverses
        // both.
        if (srl_myLesson_refresh != null) {
            srl_myLesson_refresh.setVisibility(View.GONE);
        }
        view.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
        ((TextView) (view.findViewById(R.id.tv_nodata))).setText("快去下载几门课程吧！");
    }

    /**
     * Restores the list state hidden by showEmptyView before reloading, so a non-empty result
     * becomes visible.
     */
    private void refreshData() {
        srl_myLesson_refresh.setVisibility(View.VISIBLE);
        view.findViewById(R.id.nodata).setVisibility(View.GONE);
        getMyLessonList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume follows onViewCreated, so this is also the first load when the fragment is
        // shown.
        refreshData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before the listener is removed; posts queued by running loads or deletions check it.
        isDestroy.set(true);
        if (manager != null) {
            manager.removeDownloadsListener4All(getClass().getName());
        }
    }

    /**
     * 删除所有已经下载的东西
     */
    public void deleteAll() {
        // Public entry point: returns silently when there is no manager or no loaded data. Both
        // stored lists must be non-empty before the dialog appears.
        if (manager == null)
            return;

        if (taskInfos == null || taskInfos.size() <= 0)
            return;
        if (myCourseList == null || myCourseList.size() <= 0)
            return;

        showDeleteDialog();
    }

    /**
     * 显示确定删除的对话框
     */
    private void showDeleteDialog() {

        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("您确定要删除已经缓存的视频吗？");
        // The positive button only dismisses; the deletion is wired to the negative button.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                showProgressDialog();
                // Shallow snapshot, so a reload that replaces the taskInfos field during deletion
                // does not change what is iterated; the inner lists are still shared.
                final List<List<SQLDownLoadInfo>> taskInfos = new ArrayList<>(DownloadFinishFragment.this.taskInfos);
                ThreadMananger.getThreadProxyPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Each finished record of every course is deleted through the manager on a
                        // pool thread, keeping the work off the main thread.
                        for (List<SQLDownLoadInfo> infos : taskInfos) {
                            if (infos != null && infos.size() > 0) {
                                for (SQLDownLoadInfo info : infos) {
                                    manager.deleteDownloadInfo(info);
                                }
                            }
                        }
                        //如果删除的过程中，页面被销毁或者activity被销毁 不进行后面的操作
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDestroy.get()) {
                                    // The progress dialog is hidden first; the reload then finds
                                    // the deleted courses gone and normally shows the empty view.
                                    hideProgressDilog();
                                    refreshData();
                                }
                            }
                        });
                    }
                });

            }
        });

        AlertDialog saveDialog = builder.create();
        saveDialog.show();
    }

    /**
     * 隐藏等待框
     */
    private void hideProgressDilog() {
        if (getActivity() == null)
            return;
        if (getActivity().isFinishing()) {
            return;
        }
        // Only dismisses a dialog that exists and is showing; it returns early when the activity
        // is gone.
        if (proDialog != null && proDialog.isShowing()) {
            proDialog.dismiss();
        }

    }

    /**
     * 显示等待框
     */
    private void showProgressDialog() {
        if (getActivity() == null)
            return;
        if (getActivity().isFinishing()) {
            return;
        }
        // A new dialog is made for each deletion; making it non-cancelable keeps it up until
        // hideProgressDilog dismisses it.
        proDialog = new ProgressDialog(getActivity());
        proDialog.setMessage("正在删除请稍后");
        proDialog.setCancelable(false);
        proDialog.show();
    }
}
