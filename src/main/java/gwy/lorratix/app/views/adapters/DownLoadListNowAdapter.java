/*
 * Shows the current user's unfinished downloads, loaded once from DownloadManagerNew when the
 * adapter is built, and keeps each row in step with its download's events. Each recycled row has a
 * DownloadHolder that registers a listener on the SQLDownLoadInfo it shows, under the holder's
 * class name. On every start, stop, progress, wait, fail, cancel or success event the listener
 * redraws the row. Tapping a row starts a stopped or failed download, once a network connection
 * and wifi are both present, or stops one that is running or waiting. Clicking a row's swipe back
 * view deletes that download. A download that reaches success or cancel removes itself from the
 * list.
 */
package gwy.lorratix.app.views.adapters;

import android.app.Activity;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.download.utils.DownLoadManager;
import gwy.lorratix.app.download.utils.dbcontrol.bean.SQLDownLoadInfo;
import gwy.lorratix.app.download.utils.downloadnew.DownloadManagerNew;
import gwy.lorratix.app.download.utils.downloadnew.DownloadStatus;
import gwy.lorratix.app.download.utils.downloadnew.downloadInterface.DownloadTaskListener;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.NetUtils;
import com.example.utils.StringUtils;
import gwy.lorratix.app.utils.Utils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.views.MySwipeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: DownLoadListNowAdapter
 * @Description: 正在下载的listView适配器
 */
public class DownLoadListNowAdapter extends BaseAdapter {

    private Activity mcontext;
    private List<SQLDownLoadInfo> listdata = new ArrayList<SQLDownLoadInfo>();
    private long total_data = TrafficStats.getTotalRxBytes();

    private String speed = "0KB/s";
    private final int count = 1;

    private int type = 0;
    private Animation animation;
    private ArrayList<MySwipeLayout> openedItems = new ArrayList<>();

    private DownloadManagerNew downLoadManager;
    private String userId;
    private String lessonId;

    public DownLoadListNowAdapter(Activity context, DownLoadManager downLoadManager, String lessonId) {
        this.mcontext = context;
        this.userId = CacheUtils.getString(MyApplication.getContext(), "User_Id", "");
        this.downLoadManager = DownloadManagerNew.getDownloadMananger(context);
        this.lessonId = lessonId;
        // The list the manager returns is held directly and is the one that delete, success and
        // cancel remove items from, so getCount follows it.
        this.listdata = this.downLoadManager.getAllNotFinishedDownloadInfo(userId);
        // One Animation instance is shared by every row; it is started on the state icon of each
        // row that is downloading and cleared on the others.
        this.animation = CommonUtil.createAnim(MyApplication.getContext(), R.anim.anim_center_rotate);
    }

    /**
     * Deletes only for an index inside [0, size). A -1 from indexOf, when the item has already
     * left the list, deletes nothing but still refreshes the list.
     */
    public void notifyData(int position) {
        if (listdata != null && listdata.size() >= position && position >= 0 && position < listdata.size()) {
            SQLDownLoadInfo info = listdata.get(position);
            deleteDownloadInfo(info);
        }

        this.notifyDataSetChanged();
    }

    /**
     * The row listener is removed first so the holder stops redrawing for this download. The
     * manager then deletes its record, and the item leaves the adapter's list.
     */
    private void deleteDownloadInfo(final SQLDownLoadInfo info) {
        info.removeDownloadListener(DownloadHolder.class.getName());
        downLoadManager.deleteDownloadInfo(info);
        listdata.remove(info);
    }

    @Override
    public int getCount() {
        return this.listdata.size();
    }

    @Override
    public Object getItem(int position) {
        return this.listdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0. BaseAdapter's hasStableIds stays false here, so ids are not used
        // to match rows.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Row views are reused, so everything shown is set again from info on each call, through
        // the holder.
        final SQLDownLoadInfo info = listdata.get(position);
        DownloadHolder holder;
        if (convertView == null) {
            holder = new DownloadHolder();
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.swipe_item_list, null);
            holder.downloadView = (RelativeLayout) convertView.findViewById(R.id.rl_download_view);
            holder.swipeLayout = (MySwipeLayout) convertView.findViewById(R.id.sl_download);
            holder.fileName = (TextView) convertView.findViewById(R.id.file_name);
            holder.textProgress = (TextView) convertView.findViewById(R.id.file_size);
            holder.fileProgress = (ProgressBar) convertView.findViewById(R.id.pb_download_progressbar);
            holder.speed = (TextView) convertView.findViewById(R.id.file_speed);
            holder.state = (ImageView) convertView.findViewById(R.id.iv_state);
            convertView.setTag(holder);
        } else {
            holder = (DownloadHolder) convertView.getTag();
            // A reused row may still be swiped open from the item it showed before. Closing it
            // stops that open state from carrying over to the new item.
            holder.swipeLayout.close();
        }
        // setData moves the holder's download listener from the item the row showed before to this
        // one, then draws the row.
        holder.setData(info);

        // The click listener is re-bound on every getView to the item the row shows now.
        initSwipeLayout(holder.swipeLayout, info);

        return convertView;
    }

    /**
     * The swipe deletes the item its row shows, wherever that item stands in the list by then.
     */
    private void initSwipeLayout(MySwipeLayout swipeLayout, final SQLDownLoadInfo info) {
        swipeLayout.setOnBackViewClickListener(new MySwipeLayout.OnBackViewClickListener() {
            @Override
            public void onBackViewClick() {
                // The item is looked up by identity at click time, not by the position captured at
                // bind time, because removals shift positions. If the item is already gone,
                // indexOf gives -1 and nothing is deleted.
                notifyData(listdata.indexOf(info));
            }
        });
    }

    public void clearData() {
        if (listdata != null) {
            listdata.clear();
        }
    }

    /**
     * Created once per inflated row and kept as the view's tag; info is the download the row shows
     * now.
     */
    public class DownloadHolder {
        SQLDownLoadInfo info;
        RelativeLayout downloadView;
        MySwipeLayout swipeLayout;
        TextView fileName = null;
        TextView textProgress = null;
        ProgressBar fileProgress = null;
        TextView speed = null;
        ImageView state = null;

        /**
         * The status is read once and drives the drawing below. The click listener reads it again
         * when tapped, because the download may change state between drawing and the tap.
         */
        private void refreshHolder() {
            final int downloadStatus = info.getDownloadStatus();

            downloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int status = info.getDownloadStatus();
                    // Only stopped or failed downloads can be restarted. A missing connection or a
                    // non-wifi network shows a toast instead of starting the download.
                    if (status == DownloadStatus.STATUS_STOP || status == DownloadStatus.STATUS_FAILED) {
                        if (!NetUtils.checkConnected(null)) {
                            CustomToast.showToast("您的网络异常，请检查网络");
                        } else if (!NetUtils.checkWifiState(null)) {
                            CustomToast.showToast("您当前处于非wifi状态，无法开始下载");
                        } else {
                            downLoadManager.startDownload(info);
                        }

                    } else if (status == DownloadStatus.STATUS_DOWNLOADING || status == DownloadStatus.STATUS_WAIT) {
                        // A running or waiting download is stopped. A tap on a row in any other
                        // status does nothing.
                        downLoadManager.stopDownloadTask(info);

                    }
                }
            });

            // Only a downloading row shows the spinning state icon, the byte counts and the
            // progress bar scaled to the file size.
            if (downloadStatus == DownloadStatus.STATUS_DOWNLOADING) {
                speed.setVisibility(View.VISIBLE);
                fileName.setText(info.getFileName());
                textProgress.setText(Utils.byteToMb(info.getDownloadSize()) + "M/" + Utils.byteToMb(info.getFileSize()) + "M");
                speed.setText(StringUtils.getScale(info.getDownloadSize(), info.getFileSize()));
                state.setVisibility(View.VISIBLE);
                state.setImageResource(R.mipmap.icon_state_close);
                state.startAnimation(animation);

                fileProgress.setVisibility(View.VISIBLE);
                fileProgress.setMax((int) info.getFileSize());
                fileProgress.setProgress((int) info.getDownloadSize());

            } else if (downloadStatus == DownloadStatus.STATUS_SUC) {
                // A finished download leaves the list. notifyDataSetChanged makes the list view
                // rebind its rows to the remaining items.
                listdata.remove(info);
                notifyDataSetChanged();
            } else if (downloadStatus == DownloadStatus.STATUS_CANCEL) {
                listdata.remove(info);
                notifyDataSetChanged();
            } else if (downloadStatus == DownloadStatus.STATUS_FAILED) {
                // The figure from getScale is shown only when the total size is known, meaning
                // fileSize > 0. Otherwise the view is hidden.
                if (info.getFileSize() > 0) {
                    speed.setVisibility(View.VISIBLE);
                    speed.setText(StringUtils.getScale(info.getDownloadSize(), info.getFileSize()));
                } else {
                    speed.setVisibility(View.GONE);
                }

                fileName.setText(info.getFileName());
                textProgress.setText("下载失败");
                speed.setText(StringUtils.getScale(info.getDownloadSize(), info.getFileSize()));
                state.setVisibility(View.GONE);
                // clearAnimation stops the rotation that the downloading branch started on this
                // shared icon view before it is hidden.
                state.clearAnimation();

                // A failed row hides its progress bar, whereas a waiting or paused row keeps it
                // visible.
                fileProgress.setVisibility(View.GONE);

            } else if (downloadStatus == DownloadStatus.STATUS_WAIT) {
                fileName.setText(info.getFileName());
                // A waiting row keeps its progress bar at the bytes already received, so a resumed
                // download shows where it stands.
                textProgress.setText("等待中");
                state.setVisibility(View.GONE);
                state.clearAnimation();
                if (info.getFileSize() > 0) {
                    speed.setVisibility(View.VISIBLE);
                    speed.setText(StringUtils.getScale(info.getDownloadSize(), info.getFileSize()));
                } else {
                    speed.setVisibility(View.GONE);
                }

                fileProgress.setVisibility(View.VISIBLE);
                fileProgress.setMax((int) info.getFileSize());
                fileProgress.setProgress((int) info.getDownloadSize());


            } else {
                // Every status not matched above, including STATUS_STOP, is drawn as paused.
                fileName.setText(info.getFileName());
                textProgress.setText("已暂停");
                state.setVisibility(View.GONE);
                state.clearAnimation();
                if (info.getFileSize() > 0) {
                    speed.setVisibility(View.VISIBLE);
                    speed.setText(StringUtils.getScale(info.getDownloadSize(), info.getFileSize()));
                } else {
                    speed.setVisibility(View.GONE);
                }

                fileProgress.setVisibility(View.VISIBLE);
                fileProgress.setMax((int) info.getFileSize());
                fileProgress.setProgress((int) info.getDownloadSize());
            }
        }

        /**
         * Binds this row to data; setData is called from getView each time the row is reused.
         */
        public void setData(SQLDownLoadInfo data) {
            if (info != null) {
                // The old item's listener is dropped so that its later events cannot redraw a row
                // that now shows another item.
                info.removeDownloadListener(getClass().getName());
            }

            info = data;

            // The row is drawn straight away from the stored status, before any event arrives.
            refreshHolder();

            // Registration is posted to the main looper, so it runs after the current getView
            // returns. It attaches to whatever info holds at that moment.
            final Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The key is the same holder class name that setData and deleteDownloadInfo
                    // use when removing the listener. Every callback simply redraws the whole row
                    // from info's current status.
                    info.addDownloadListener(DownloadHolder.class.getName(), new DownloadTaskListener() {
                        @Override
                        public void onStart() {
                            refreshHolder();
                        }

                        @Override
                        public void onStop() {
                            refreshHolder();
                        }

                        @Override
                        public void onCancel() {
                            refreshHolder();
                        }

                        @Override
                        public void onSuccess() {
                            refreshHolder();
                        }

                        @Override
                        public void onWait() {
                            refreshHolder();
                        }

                        @Override
                        public void onProgress(long totalSize, long currentSize) {
                            refreshHolder();
                        }

                        @Override
                        public void onFailed() {
                            refreshHolder();
                        }
                    });
                }
            });

        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        int position = 0;

        public CheckedChangeListener(int position) {
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {

        }

    }
}
