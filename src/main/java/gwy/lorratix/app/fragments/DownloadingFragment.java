/*
 * Shows the signed-in user's unfinished downloads in a list, with start-all and pause-all buttons
 * and an empty-state message when there is nothing to show. onViewCreated runs view lookup, then
 * widget setup, then listener setup. initWidget has to run before initListener, because it fetches
 * the shared download manager that initListener registers on. The fragment registers a finish
 * listener keyed by its own class name and removes it, together with the adapter's holder
 * listeners, in onDestroy. The public deleteAll asks for confirmation before it wipes every
 * download task.
 */
package gwy.lorratix.app.fragments;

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
import gwy.lorratix.app.views.adapters.DownLoadListNowAdapter;

import java.util.List;

public class DownloadingFragment extends BaseFragment implements View.OnClickListener {
    private DownLoadListNowAdapter adapter;

    private DownloadManagerNew manager;
    private ListView lv_downLoadVideoListNow_list;

    private RelativeLayout rl_pause_all_download;
    private RelativeLayout rl_start_all_download;

    @Override
    public View getRootView() {
        return CommonUtil.inflateView(R.layout.fragment_downloading);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This order matters: initWidget needs the views found by initViews, and initListener
        // needs the manager that initWidget assigns.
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
        // The manager comes from the application context, so it is shared and outlives this
        // fragment; that is why onDestroy has to remove what this fragment registers.
        manager = DownloadManagerNew.getDownloadMananger(MyApplication.getContext());

        // With no cached user id, or an empty one, the manager is never queried and the empty view
        // is shown at once.
        String user_id = CacheUtils.getString(MyApplication.getContext(), "User_Id", "");
        if (!TextUtils.isEmpty(user_id)) {
            List<SQLDownLoadInfo> allNotFinishedDownloadInfo = manager.getAllNotFinishedDownloadInfo(user_id);
            // The queried list only decides between the empty and the populated state; it is not
            // passed to the adapter.
            if (allNotFinishedDownloadInfo == null || allNotFinishedDownloadInfo.size() <= 0) {
                showEmptyView();
            } else {
                view.findViewById(R.id.nodata).setVisibility(View.GONE);
                // The adapter gets null data and a single space, and it is created only on this
                // branch, so adapter stays null whenever the empty view was chosen.
                adapter = new DownLoadListNowAdapter(getActivity(), null, " ");
                lv_downLoadVideoListNow_list.setAdapter(adapter);
            }
        } else {
            showEmptyView();
        }
    }

    @Override
    public void initListener() {
        rl_start_all_download.setOnClickListener(this);
        rl_pause_all_download.setOnClickListener(this);
        // The listener is keyed by this class's name so onDestroy can remove exactly this
        // registration; a false callback leaves the screen as it is.
        manager.setAllDownloadFinishListener(this.getClass().getName(), new AllDownloadFinishListener() {
            @Override
            public void isAllDownloadFinish(boolean isFinish) {
                if (isFinish) {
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
                // The removal key is the class name of the adapter's inner DownloadHolder type; a
                // throwaway holder is built only to read that name, and only when an adapter
                // exists.
                manager.removeDownloadsListener4All(adapter.new DownloadHolder().getClass().getName());
            }
            manager.removeAllDownloadFinishListener(this.getClass().getName());
        }
    }

    private void showEmptyView() {
        // The page text is set each time the empty view is shown, so every path that empties the
        // list ends with the same message.
        view.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
        TextView tv_noMsgLayout = (TextView) view.findViewById(R.id.tv_nodata);
        tv_noMsgLayout.setText("快去下载几门课程吧！");
    }

    public void deleteAll() {
        // The dialog appears only while the manager reports a running task; otherwise the call
        // does nothing.
        if (manager != null && manager.hasTaskRuning()) {
            showDeleteDialog();
        }
    }

    private void showDeleteDialog() {
        // A detached or finishing activity cannot host the dialog, so the call returns without
        // showing anything.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        final AlertDialog.Builder saveDialogBuilder = new AlertDialog.Builder(getActivity());
        saveDialogBuilder.setTitle("提示");
        saveDialogBuilder.setMessage("您确定要删除正在缓存的视频吗？");
        // The positive button only dismisses the dialog; the deletion is wired to the negative
        // button below.
        saveDialogBuilder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        saveDialogBuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Tasks are deleted first, then the adapter is cleared and notified so the list
                // empties, and the empty view is shown last.
                manager.deleteAllDownTask();
                if (adapter != null) {
                    adapter.clearData();
                    adapter.notifyDataSetChanged();
                }
                dialog.dismiss();
                showEmptyView();
            }
        });
        final AlertDialog saveDialog = saveDialogBuilder.create();
        saveDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id are ignored.
        switch (v.getId()) {
            case R.id.rl_start_all_download:
                startAllDownload();
                break;
            case R.id.rl_pause_all_download:
                pauseAllDownload();
                break;
        }
    }

    private void startAllDownload() {
        // Both bulk actions do nothing if the manager was never assigned.
        if (manager != null) {
            manager.startAllDownloadTask();
        }
    }

    private void pauseAllDownload() {
        if (manager != null) {
            manager.stopAllDownloadTask(false);
        }
    }
}
