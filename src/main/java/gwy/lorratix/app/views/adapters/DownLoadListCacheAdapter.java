/*
 * Lists the finished downloads for one lesson and lets the user play or delete them. The
 * constructor loads the finished list from DownloadManagerNew once. getView binds each
 * SQLDownLoadInfo to a swipe row: tapping the row body opens DownLoadVideoViewActivity with the
 * file path, and the delete button removes the entry through the manager and from the list.
 * deleteAll asks for confirmation, shows a progress dialog and deletes every entry on a
 * ThreadMananger pool thread. It then posts back to the main looper to clear the list, close the
 * dialog and refresh. listdata is the single list shared by the row handlers, the worker thread
 * and the main-thread callback.
 */
package gwy.lorratix.app.views.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratix.baselib.utils.ThreadMananger;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.DownLoadVideoViewActivity;
import gwy.lorratix.app.download.utils.dbcontrol.bean.SQLDownLoadInfo;
import gwy.lorratix.app.download.utils.downloadnew.DownloadManagerNew;
import gwy.lorratix.app.views.MySwipeLayout;

import java.util.List;

public class DownLoadListCacheAdapter extends BaseAdapter {
    private List<SQLDownLoadInfo> listdata;
    private Activity mcontext;
    private DownloadManagerNew downLoadManager;
    private String lessonId;
    public DownLoadListCacheAdapter(Activity context,String id) {
        mcontext=context;
        downLoadManager = DownloadManagerNew.getDownloadMananger(mcontext);
        lessonId = id;
        // Loaded only here, so downloads that finish after construction appear only in a new
        // adapter. lessonId is stored, but this is the only place the id is used.
        listdata=downLoadManager.getDownloadFinishList(id);
    }
    @Override
    public int getCount() {
        return listdata.size();
    }

    @Override
    public Object getItem(int position) {
        return listdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SQLDownLoadInfo info=listdata.get(position);
        final Holder holder;
        if (convertView==null) {
            holder=new Holder();
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.list_item_download_video_item, null);
            holder.swipeLayout= (MySwipeLayout) convertView.findViewById(R.id.msl_downloadListItem_delete);
            holder.layout= (RelativeLayout) convertView.findViewById(R.id.rl_downloadListItem_layout);
            holder.delete= (TextView) convertView.findViewById(R.id.tv_downloadListItem_delete);
            holder.videoName= (TextView) convertView.findViewById(R.id.tv_downloadListItem_videoName);
            convertView.setTag(holder);
        }else {
            holder=(Holder) convertView.getTag();
            // On reuse the swipe row is closed so an open delete button does not carry over to
            // another item. Any listener registered under the holder's class name is then removed
            // from the item now being bound.
            holder.swipeLayout.close();
            info.removeDownloadListener(holder.getClass().getName());
        }
        holder.videoName.setText(listdata.get(position).getFileName());
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time. The bounds check stops a tap on a stale row
                // from indexing past the list after deletions shrank it.
                if(position < listdata.size()){
                    Intent intent=new Intent(mcontext,DownLoadVideoViewActivity.class);
                    intent.putExtra("uri",listdata.get(position).getFilePath());
                    intent.putExtra("videoName",listdata.get(position).getFileName());
                    mcontext.startActivity(intent);
                }

            }
        });
        holder.swipeLayout.setEnabled(true);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(position < listdata.size()){
                    // The entry is removed from the manager first, then from listdata by object.
                    // notifyDataSetChanged rebinds the remaining rows so their captured positions
                    // match the shorter list.
                    downLoadManager.deleteDownloadInfo(listdata.get(position));
                    listdata.remove(listdata.get(position));
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    public void deleteAll(){
        // With a null or empty list no dialog is shown.
        if(listdata != null && listdata.size() > 0){
            showDeleteDialog();
        }
    }
    /**
     * Holds one dialog at a time: showProgressDialog creates it and hideProgressDilog dismisses
     * it.
     */
    private ProgressDialog proDialog;

    private void showDeleteDialog(){
        if(mcontext !=  null && !mcontext.isFinishing()){
            AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
            builder.setTitle("提示");
            builder.setMessage("您确定要删除已经缓存的视频吗？");
            // The positive button only closes the dialog. All deletion happens in the negative
            // button's handler.
            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    showProgressDialog();
                    // Deleting through the manager runs off the main thread. The list itself is
                    // not cleared here; clearing it waits for the main-thread post below.
                    ThreadMananger.getThreadProxyPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            if(listdata != null && listdata.size() > 0){
                                for (SQLDownLoadInfo info:listdata) {
                                    downLoadManager.deleteDownloadInfo(info);
                                }
                            }
                            // Clearing the list, closing the dialog and notifying the adapter
                            // touch views and adapter state, so they are posted to the main
                            // looper.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // If the Activity is finishing by now, the entries are already
                                    // deleted through the manager, but listdata is left as it was
                                    // and the dialog is not touched.
                                    if(mcontext !=  null && !mcontext.isFinishing()){
                                        listdata.clear();
                                        hideProgressDilog();
                                        notifyDataSetChanged();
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
    }

    private void showProgressDialog(){
        // Android rejects showing a dialog for a finishing Activity, so in that case no dialog is
        // created.
        if(mcontext !=  null && !mcontext.isFinishing()){
            proDialog = new ProgressDialog(mcontext);
            proDialog.setMessage("正在删除请稍后");
            proDialog.setCancelable(false);
            proDialog.show();
        }
    }

    private void hideProgressDilog(){
        // Dismisses the dialog only when one exists and is still showing, so calling this without
        // a prior show does nothing.
        if(mcontext !=  null && !mcontext.isFinishing() && proDialog !=  null && proDialog.isShowing()){
            proDialog.dismiss();
        }
    }

    private class Holder{
        MySwipeLayout swipeLayout;
        RelativeLayout layout;
        TextView delete;
        TextView videoName;
    }
}
