/*
 * Shows the cached user's unfinished downloads in a ListView, with start-all and pause-all buttons
 * and a confirm-then-delete-all action. initWidget queries the manager once: when unfinished
 * records exist it hides the no-data view and attaches a DownLoadListNowAdapter, otherwise it
 * shows the empty view. A manager listener keyed by the class name shows the empty view once all
 * downloads report finished. onDestroy removes that listener plus one keyed by the adapter's
 * DownloadHolder class name.
 */
package gwy.lorratix.mine.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratix.baselib.base.BaseFragment;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.download.utils.dbcontrol.bean.SQLDownLoadInfo;
import gwy.lorratix.app.download.utils.downloadnew.DownloadManagerNew;
import gwy.lorratix.app.download.utils.downloadnew.downloadInterface.AllDownloadFinishListener;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.mine.adapter.DownLoadListNowAdapter;

import java.util.List;

/**
 * 下载中的界面
 **/
public class DownloadingFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout rl_pause_all_download;
    private RelativeLayout rl_start_all_download;
    private DownLoadListNowAdapter adapter;
    private ListView lv_downLoadVideoListNow_list;
    private DownloadManagerNew manager;

    @Override
    public View getRootView() {
        return CommonUtil.inflateView(R.layout.fragment_downloading);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initWidget();
        initListener();
    }

    @Override
    public void initViews() {
        lv_downLoadVideoListNow_list = (ListView) view.findViewById(R.id.lv_downLoadVideoListNow_list);
        rl_pause_all_download = (RelativeLayout) view.findViewById(R.id.rl_pause_all_download);
        rl_start_all_download = (RelativeLayout) view.findViewById(R.id.rl_start_all_download);
    }


    @Override
    public void initWidget() {

        // Assigned before the early return below, because initListener uses the manager in every
        // case.
        manager = DownloadManagerNew.getDownloadMananger(MyApplication.getContext());

        String userId = CacheUtils.getString(MyApplication.getContext(), "User_Id", "");

        // With no cached user the adapter stays null; onDestroy and the delete dialog both check
        // for that.
        if (TextUtils.isEmpty(userId)) {
            showEmptyView();
            return;
        }

        // The records are only used to decide between the list and the empty view.
        List<SQLDownLoadInfo> downloadInfo = manager.getAllNotFinishedDownloadInfo(userId);
        if (downloadInfo != null && downloadInfo.size() > 0) {
            //取消空视图
            view.findViewById(R.id.nodata).setVisibility(View.GONE);
            // The fetched records are not handed over; the adapter is built with null and a
            // single-space string.
            adapter = new DownLoadListNowAdapter(getActivity(), null, " ");
            lv_downLoadVideoListNow_list.setAdapter(adapter);
        } else {
            showEmptyView();
        }

    }

    @Override
    public void initListener() {

        rl_start_all_download.setOnClickListener(this);
        rl_pause_all_download.setOnClickListener(this);

        // Only a true value acts; false leaves the current view as it is.
        manager.setAllDownloadFinishListener(getClass().getName(), new AllDownloadFinishListener() {
            @Override
            public void isAllDownloadFinish(boolean allFinish) {
                if (allFinish) {
                    showEmptyView();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (manager != null) {
            if (adapter != null) {
                // Creates a throwaway inner DownloadHolder only to get its class name, which is
                // used as the listener key. Building it needs a non-null adapter, hence the check
                // above.
                manager.removeDownloadsListener4All(adapter.new DownloadHolder().getClass().getName());
            }

            manager.removeAllDownloadFinishListener(getClass().getName());
        }
    }

    /**
     * 显示空视图
     */
    private void showEmptyView() {

        // Only shows the no-data block; the ListView is not hidden.
        view.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
        ((TextView) (view.findViewById(R.id.tv_nodata))).setText("快去下载几门课程吧！");
    }

    /**
     * 清除所有的下载
     */
    public void deleteAll() {
        if (manager == null)
            return;
        // Nothing happens unless the manager reports a running task.
        if (!manager.hasTaskRuning())
            return;
        showDeleteDialog();
    }

    /**
     * 显示确认删除的AlertDialog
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
        builder.setMessage("您确定要删除正在缓存的视频吗？");
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Deletes every task through the manager, then empties the adapter and refreshes
                // it before showing the empty view.
                manager.deleteAllDownTask();
                if (adapter != null) {
                    adapter.clearData();
                    adapter.notifyDataSetChanged();
                }
                dialogInterface.dismiss();
                showEmptyView();
            }
        });

        AlertDialog saveDialog = builder.create();
        saveDialog.show();
    }

    @Override
    public void onClick(View view) {
        // Dispatches the two button clicks registered in initListener by view id.
        switch (view.getId()) {
            case R.id.rl_start_all_download:
                startAllDownload();
                break;
            case R.id.rl_pause_all_download:
                pauseAllDownload();
                break;
        }
    }

    //开始全部下载
    private void startAllDownload() {
        if (manager != null) {
            manager.startAllDownloadTask();
        }
    }

    //暂停全部下载
    private void pauseAllDownload() {
        if (manager != null) {
            // Passes false to stopAllDownloadTask.
            manager.stopAllDownloadTask(false);
        }
    }


}
