/*
 * Plays a downloaded video whose location arrives as the "uri" intent extra, keeping the screen on
 * while it shows. The player is set up once, on the first onResume. After that, resume and pause
 * are forwarded to it only while it reports itself active, and onDestroy releases it.
 */
package gwy.lorratix.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.player.LocalVideoPlayer;
import gwy.lorratix.app.views.CustomToast;

public class DownLoadVideoViewActivity extends Activity {
    private LocalVideoPlayer videoView;
    private Intent intent;
    /**
     * False until initPlayer has run once; onResume uses it to choose between first setup and
     * forwarding a resume.
     */
    private boolean isInin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns the screen on when this window is shown and keeps it from sleeping while the video
        // plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.viedeo_view);
        intent = getIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setup happens on the first resume only; every later resume just resumes a player that is
        // already active.
        if (!isInin) {
            initPlayer();
        } else {
            if (videoView != null && videoView.isPlayerActive()) {
                videoView.onActivityResume();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlayerActive()) {
            videoView.onActivityPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.destory();
        }
    }

    private void initPlayer() {
        // The flag is set first, so a later onResume never repeats setup even if this method
        // finishes the activity.
        isInin = true;
        videoView = (LocalVideoPlayer) findViewById(R.id.vv);
        videoView.bindActivity(this);
        // Local playback-rate control is switched on or off from the InitApiManager setting.
        videoView.enableLocalRate(InitApiManager.isLocalRateOpen());
        // With no "uri" extra at all nothing plays and the screen stays open; an empty string
        // instead shows a toast and closes the screen.
        if (intent.getStringExtra("uri") != null) {
            String uri = intent.getStringExtra("uri");
            if (!TextUtils.isEmpty(uri)) {
                videoView.setPlayUrl(uri);
                videoView.setVideoName(intent.getStringExtra("videoName"));
                videoView.startPlay();
            } else {
                CustomToast.showToast("文件已损坏！");
                finish();
            }
        }
    }
}
