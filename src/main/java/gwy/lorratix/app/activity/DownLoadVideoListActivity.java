/*
 * Shows the already-cached videos of one lesson, which arrives as the serializable "lessonInfo"
 * intent extra. onCreate reads that extra and builds the screen through init only when it is
 * present. init then sets the title to the lesson name and wires the back area to close the
 * screen. It also fills the list with a DownLoadListCacheAdapter keyed by the lesson's course id,
 * and hooks the delete button to that same adapter's deleteAll.
 */
package gwy.lorratix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gwy.lorratix.app.R;
import gwy.lorratix.app.download.utils.dbcontrol.bean.DownloadLessonInfo;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.adapters.DownLoadListCacheAdapter;

/**
 * 历史缓存列表页
 */
public class DownLoadVideoListActivity extends FragmentActivity {

    private Intent intent;
    private DownloadLessonInfo lessonInfo;
    private ListView lv_downLoadVideoListNow_list;
    private DownLoadListCacheAdapter adapter;
    private ImageView btn_delete_download;
    private TextView tv_download_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_load_video);

        intent = getIntent();
        // When the extra is missing, init never runs, so the layout is shown with no title, no
        // list adapter and no click listeners.
        if (intent.getSerializableExtra("lessonInfo") != null) {
            lessonInfo = (DownloadLessonInfo) intent.getSerializableExtra("lessonInfo");

            init();
        }
    }

    private void init() {
        ViewUtils.titleTrans(this);
        btn_delete_download = findViewById(R.id.btn_delete_download);

        ViewUtils.titleTrans(this);
        tv_download_title = findViewById(R.id.tv_download_title);
        if (lessonInfo != null) {
            tv_download_title.setText(lessonInfo.getLessonName());
            RelativeLayout rl_download_back = (RelativeLayout) findViewById(R.id.rl_download_back);
            rl_download_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            ViewUtils.initLessonTitle(this, lessonInfo);
            lv_downLoadVideoListNow_list = (ListView) findViewById(R.id.lv_downLoadVideoListNow_list);

            // The adapter is built from this activity and the lesson's course id. The delete
            // listener below calls this same instance, so it must be assigned before that listener
            // can fire.
            adapter = new DownLoadListCacheAdapter(this, lessonInfo.getCourseId());
            lv_downLoadVideoListNow_list.setAdapter(adapter);

            // 删除所有缓存视频
            btn_delete_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null check keeps a click from failing if the adapter was never created.
                    if (adapter != null) {
                        adapter.deleteAll();
                    }
                }
            });
        }
    }
}
