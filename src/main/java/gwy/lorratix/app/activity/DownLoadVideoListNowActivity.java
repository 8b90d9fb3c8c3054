/*
 * Shows the downloads that are still in progress. onCreate fetches the shared DownloadManagerNew
 * from the application context, and init wires the back area to finish the screen. init then
 * attaches a DownLoadListNowAdapter to the list.
 */
package gwy.lorratix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import gwy.lorratix.app.R;
import gwy.lorratix.app.download.utils.downloadnew.DownloadManagerNew;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.adapters.DownLoadListNowAdapter;

/**
 * 正在缓存列表页
 */
public class DownLoadVideoListNowActivity extends FragmentActivity {

    private DownloadManagerNew manager;
    private Intent intent;
    private ListView lv_downLoadVideoListNow_list;
    private DownLoadListNowAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_load_video_now);

        intent = getIntent();
        // The manager is looked up from the application context rather than this activity.
        manager = DownloadManagerNew.getDownloadMananger(MyApplication.getContext());

        init();
    }

    private void init() {
        ViewUtils.titleTrans(this);
        RelativeLayout rl_download_back = (RelativeLayout) findViewById(R.id.rl_download_back);
        rl_download_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        manager = DownloadManagerNew.getDownloadMananger(MyApplication.getContext());

        lv_downLoadVideoListNow_list = (ListView) findViewById(R.id.lv_downLoadVideoListNow_list);
        // Unlike the cached-list screen, no lesson or course id is passed here. The adapter is
        // given null and a single-space string as its second and third arguments.
        adapter = new DownLoadListNowAdapter(this, null, " ");
        lv_downLoadVideoListNow_list.setAdapter(adapter);
    }

}
