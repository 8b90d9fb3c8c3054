/*
 * A full-width popup for recording a voice clip, playing it back and uploading it. Pressing and
 * holding the record button drives an AudioRecorder. A finished clip longer than 1 second and
 * larger than 1024 bytes swaps the record bar for the play bar. There the play button toggles
 * playback through WLSAudioManager, cancel deletes the clip and returns to recording, and send
 * uploads the clip with uploadParams. showAtLocation must run before any recording or playback,
 * because it fetches the AnimationDrawables the animation helpers use. Showing the popup dims the
 * activity window, and dismissing it restores the window and stops audio.
 */
package gwy.lorratix.quiz.window;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.utils.SDCardUtils;
import com.example.utils.SystemUtils;
import gwy.lorratix.app.utils.TimeUtils;
import com.example.view.CircleProgressBar;
import com.lorratix.audiolib.WLSAudioManager;
import com.lorratix.audiolib.audio.AudioRecorder;
import com.lorratix.audiolib.bean.CloudAudioBean;
import com.lorratix.audiolib.callback.AudioPlayCallback;
import com.lorratix.audiolib.callback.AudioRecordListener;
import com.lorratix.audiolib.callback.CloudUploadCallback;
import com.lorratix.audiolib.utils.UUIDUtils;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.views.CustomToast;

import java.io.File;
import java.util.Map;

/**
 * 音频录制layout
 */

public class AudioPop extends PopupWindow implements View.OnClickListener {

    public static final String FILE_PATH = "filePath";

    /**
     * The recorder for the current press. It is created in startRecorder and set back to null by
     * resetRecoder.
     */
    private AudioRecorder recorder;
    /**
     * The clip waiting to be played or sent. It is null when there is none, or when the clip was
     * too short or was cancelled.
     */
    private File audioFile;
    /**
     * The clip length in seconds as reported by the recorder; it is used to restore the play-bar
     * time label after playback.
     */
    private int mDuration;

    private OnUploadListener listener;

    private boolean isServerUploadFailed = false;
    private boolean isFileSendSuc = false;


    //录音bar
    private RelativeLayout rl_record_audio;
    private ImageView btnRecord;
    private ImageView ivAnimLeftRecord;
    private ImageView ivAnimRightRecord;
    private TextView tvTimeRecord;
    //播放bar
    private RelativeLayout rl_play_audio;
    private ImageView ivAnimLeftPlay;
    private ImageView ivAnimRightPlay;
    private ImageView ivPlayControl;
    private TextView tvTimePlay;
    private CircleProgressBar playPro;
    //控制按钮
    private ImageView btnCancel;
    private ImageView btnSend;
    private ImageView btnPlayRecord;


    private AnimationDrawable animLeftRecord;
    private AnimationDrawable animRightRecord;

    private AnimationDrawable animLeftPlay;
    private AnimationDrawable animRightPlay;
    /**
     * Sent along with each upload; its "userid" entry also prefixes every recording's file name.
     */
    private Map<String, String> uploadParams;
    private Activity activity;

    public AudioPop(Activity context, Map<String, String> uploadParams) {
        super(context);
        activity = context;
        this.uploadParams = uploadParams;
        setAnimationStyle(R.style.share_pop_nimation);
        initPop();
        initListener();
    }

    public void setOnUploadListener(OnUploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        initWidget();
    }

    private void initWidget() {

        rl_play_audio.setVisibility(View.GONE);
        rl_record_audio.setVisibility(View.VISIBLE);

        // These casts require the layout's ImageViews to hold AnimationDrawable images; any other
        // drawable throws ClassCastException here.
        this.animLeftPlay = (AnimationDrawable) ivAnimLeftPlay.getDrawable();
        this.animRightPlay = (AnimationDrawable) ivAnimRightPlay.getDrawable();

        this.animLeftRecord = (AnimationDrawable) ivAnimLeftRecord.getDrawable();
        this.animRightRecord = (AnimationDrawable) ivAnimRightRecord.getDrawable();


        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Dims the whole activity window to 70% opacity while the popup is open; the dismiss
        // listener sets it back to 1.
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);
    }

    private void initListener() {
        // Returning true consumes the gesture from ACTION_DOWN onward, which is what makes the
        // matching UP or CANCEL reach this listener so recording can stop on release.
        btnRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handleTouchEvent(event);
                return true;
            }
        });

        btnPlayRecord.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // This runs on every dismissal, including a tap outside the popup and the dismiss after a
        // successful upload.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
                stopAudio();
            }
        });
    }

    /**
     * A press starts a recording, and a release or cancel stops it; onRecordFinish then decides
     * whether the clip is kept.
     */
    private void handleTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startRecorder();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // An UP or CANCEL can arrive with no recorder, for example before any press has
                // ever started one.
                if (recorder != null) {
                    recorder.stopRecording();
                    resetRecordBar();
                }
                break;
        }
    }

    private void startRecorder() {
        // Any previous recorder is detached from its listener before being stopped, so its finish
        // callback cannot overwrite the state of the new recording.
        resetRecoder();
        // getFilePath produces a new UUID-based file for every press, so recordings never share a
        // file.
        recorder = new AudioRecorder(getFilePath());
        recorder.setRecordListener(new AudioRecordListener() {
            @Override
            public void onRecordWait() {
                tvTimeRecord.setText("准备中");
            }

            @Override
            public void onRecordStart() {
                changeRecordAnim(true);
            }

            @Override
            public void onRecording(int seconds) {
                tvTimeRecord.setText(TimeUtils.secToTime(seconds));
            }

            @Override
            public void onRecordFinish(File file, int second) {
                audioFile = file;
                mDuration = second;
                // Both limits must pass. A 2-second, 5 KB clip is kept; a 1-second clip is
                // rejected whatever its size, and so is a 3-second clip of 800 bytes.
                if (audioFile.exists() && audioFile.length() > 1024 && second > 1) {
                    // Releasing the recorder after a good clip means the next press builds a fresh
                    // one.
                    resetRecoder();
                    tvTimePlay.setText(TimeUtils.secToTime(second));
                    showPlayerLayout();
                } else {
                    CustomToast.showToast("说话时间太短！");
                    // A rejected clip's file is deleted and the reference is cleared, so play and
                    // send see no clip.
                    if (audioFile.exists()) {
                        audioFile.delete();
                    }
                    audioFile = null;
                }
            }
        });
        recorder.starRecord();
    }

    private void showPlayerLayout() {
        resetRecordBar();
        rl_record_audio.setVisibility(View.GONE);
        rl_play_audio.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the record timer back to 00:00, stops the record animation on its first frame, and
     * preloads the play label with the clip length.
     */
    private void resetRecordBar() {
        tvTimeRecord.setText("00:00");
        tvTimePlay.setText(TimeUtils.secToTime(mDuration));
        changeRecordAnim(false);
    }

    /**
     * Throws away the current clip, stopping playback first if it is running, and returns to an
     * idle record bar.
     */
    private void showRecordLayout() {
        if (audioFile != null && audioFile.exists()) {
            audioFile.delete();
        }
        if (isPlaying) {
            stopPlayer();
        }
        audioFile = null;
        mDuration = 0;
        rl_record_audio.setVisibility(View.VISIBLE);
        rl_play_audio.setVisibility(View.GONE);
        changePlayerdAnim(false);
        resetPlayerPro();
        changePlayerConctrol(false);
    }


    private void resetRecoder() {
        if (recorder != null) {
            recorder.setRecordListener(null);
            recorder.stopRecording();
            recorder = null;
        }
    }

    /**
     * Stops playback and any recorder and resets both animations and the progress ring; this is
     * called from the dismiss listener.
     */
    private void stopAudio() {
        stopPlayer();
        resetPlayerPro();
        resetRecoder();
        changePlayerConctrol(false);
        changePlayerdAnim(false);
        changeRecordAnim(false);
        rl_play_audio.setVisibility(View.GONE);
        rl_play_audio.setVisibility(View.VISIBLE);
    }

    private void initPop() {
        View contentView = CommonUtil.inflateView(R.layout.pop_audio_record);
        setContentView(contentView);
        rl_record_audio = (RelativeLayout) contentView.findViewById(R.id.rl_record_audio);
        btnRecord = (ImageView) contentView.findViewById(R.id.btn_start_record);
        ivAnimLeftRecord = (ImageView) contentView.findViewById(R.id.iv_audio_left);
        ivAnimRightRecord = (ImageView) contentView.findViewById(R.id.iv_audio_right);
        tvTimeRecord = (TextView) contentView.findViewById(R.id.tv_time);

        rl_play_audio = (RelativeLayout) contentView.findViewById(R.id.rl_play_audio);
        ivAnimLeftPlay = (ImageView) contentView.findViewById(R.id.iv_play_audio_left);
        ivAnimRightPlay = (ImageView) contentView.findViewById(R.id.iv_play_audio_right);
        ivPlayControl = (ImageView) contentView.findViewById(R.id.iv_audio_control);
        tvTimePlay = (TextView) contentView.findViewById(R.id.tv_play_time);
        playPro = (CircleProgressBar) contentView.findViewById(R.id.pro_audio);

        btnCancel = (ImageView) contentView.findViewById(R.id.iv_cancel_audio);
        btnSend = (ImageView) contentView.findViewById(R.id.iv_send_audio);
        btnPlayRecord = (ImageView) contentView.findViewById(R.id.btn_play_record);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 0x90000000 is black with alpha 0x90, a translucent backdrop behind the content.
        setBackgroundDrawable(new ColorDrawable(0x90000000));
        // Touching outside the popup dismisses it, which goes through the dismiss listener.
        setOutsideTouchable(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel_audio:
                cancelSend();
                break;
            case R.id.iv_send_audio:
                sendAudio();
                break;
            case R.id.btn_play_record:
                handleAudioPlayer();
                break;
        }
    }

    private void cancelSend() {
        showRecordLayout();
    }

    private void sendAudio() {
        // When there is no connection, the popup only shows a toast and nothing is uploaded.
        boolean isNetConnected = SystemUtils.checkConnected(MyApplication.getContext());
        if (isNetConnected) {
            // Disabling both buttons stops a second send, or a cancel that would delete the file,
            // while the upload is in flight.
            btnCancel.setEnabled(false);
            btnSend.setEnabled(false);
            WLSAudioManager.getManager(MyApplication.getContext()).uploadFile(audioFile, mDuration, uploadParams, new CloudUploadCallback() {
                @Override
                public void onUploadSuc(CloudAudioBean bean) {
                    // Both buttons are disabled before the upload starts and re-enabled in the
                    // success and failure callbacks.
                    btnCancel.setEnabled(true);
                    btnSend.setEnabled(true);
                    CustomToast.showToast("发送成功");
                    if (listener != null) {
                        listener.onServerUploadSuc();
                    }
                    // The listener is notified before dismissal. Dismissal then restores the
                    // window's alpha and stops audio; the local file itself is not deleted here.
                    dismiss();
                }

                @Override
                public void onUploadFailed(CloudAudioBean audioBean, int errorCode, String errorMsg) {
                    btnCancel.setEnabled(true);
                    btnSend.setEnabled(true);
                    // Error code 100 goes to the login error handling, and only while the activity
                    // is still alive. Any other code is shown as "code:message", so code 5 with
                    // message "x" shows "5:x".
                    if (100 == errorCode) {
                        if (activity != null && !activity.isFinishing()) {
                            NetUtils.loginError(activity);
                        }
                    } else {
                        CustomToast.showToast(errorCode + ":" + errorMsg);
                    }
                }

                @Override
                public void onServerUploadFailed(CloudAudioBean audioBean, int errorCode, String errorMsg) {
                    btnCancel.setEnabled(true);
                    btnSend.setEnabled(true);
                    CustomToast.showToast("服务器上传失败：" + errorCode + ":" + errorMsg);
                }
            });
        } else {
            CustomToast.showToast("您的网络异常！");
        }
    }

    /**
     * This flag is set as soon as play is requested, before onPlayStart fires, so a second tap
     * during startup stops playback instead of starting it again.
     */
    private boolean isPlaying = false;

    /**
     * With no clip, a tap does nothing; otherwise each tap toggles between playing from the start
     * and stopping.
     */
    private void handleAudioPlayer() {
        if (audioFile != null) {
            if (!isPlaying) {
                //从头播放
                startPlay();
            } else {
                stopPlayer();
            }
        }
    }

    private void startPlay() {
        isPlaying = true;
        // Pausing, completing and stopping all reset the controls the same way: the start icon,
        // the idle animation, the full-length label and an empty progress ring.
        WLSAudioManager.getManager(MyApplication.getContext()).play(audioFile.getAbsolutePath(), new AudioPlayCallback() {
            @Override
            public void onPlayStart() {
                changePlayerConctrol(true);
                changePlayerdAnim(true);
            }

            @Override
            public void onPlayPause() {
                isPlaying = false;
                changePlayerConctrol(false);
                changePlayerdAnim(false);
                tvTimePlay.setText(TimeUtils.secToTime(mDuration));
                resetPlayerPro();
            }

            @Override
            public void onPlayProgress(int currentPosition, int duration) {
                // The ring's maximum is refreshed on every tick from the player's duration. The
                // label converts milliseconds to whole seconds, so position 65400 shows 65
                // seconds.
                playPro.setMax(duration);
                playPro.setProgress(currentPosition);
                tvTimePlay.setText(TimeUtils.secToTime(currentPosition / 1000));
            }

            @Override
            public void onComplete() {
                isPlaying = false;
                changePlayerConctrol(false);
                changePlayerdAnim(false);
                tvTimePlay.setText(TimeUtils.secToTime(mDuration));
                resetPlayerPro();
            }

            @Override
            public void onStop() {
                isPlaying = false;
                changePlayerConctrol(false);
                changePlayerdAnim(false);
                tvTimePlay.setText(TimeUtils.secToTime(mDuration));
                resetPlayerPro();
            }
        });
    }

    /**
     * The flag is cleared before stopping, and the player is addressed by the same absolute path
     * that startPlay used.
     */
    private void stopPlayer() {
        isPlaying = false;
        if (audioFile != null) {
            WLSAudioManager.getManager(MyApplication.getContext()).stopPlayer(audioFile.getAbsolutePath());
        }
        changePlayerConctrol(false);
        resetPlayerPro();
    }

    /**
     * Needs initWidget to have run, because the drawables are null until then. Stopping first
     * selects frame 0 so the icons rest on their first frame and are not frozen mid-animation.
     */
    public void changeRecordAnim(boolean isStart) {
        if (isStart) {
            animLeftRecord.start();
            animRightRecord.start();
        } else {
            animLeftRecord.selectDrawable(0);
            animLeftRecord.stop();
            animRightRecord.selectDrawable(0);
            animRightRecord.stop();
        }
    }

    public void changePlayerdAnim(boolean isStart) {
        if (isStart) {
            animLeftPlay.start();
            animRightPlay.start();
        } else {
            animLeftPlay.selectDrawable(0);
            animLeftPlay.stop();
            animRightPlay.selectDrawable(0);
            animRightPlay.stop();
        }
    }

    /**
     * Setting the progress to 0 before the maximum to 0 empties the ring.
     */
    private void resetPlayerPro() {
        playPro.setProgress(0);
        playPro.setMax(0);
    }

    /**
     * This parameter shadows the isPlaying field and only picks the icon; the field is not
     * changed.
     */
    private void changePlayerConctrol(boolean isPlaying) {
        if (isPlaying) {
            ivPlayControl.setBackgroundResource(R.mipmap.ic_audio_pause);
        } else {
            ivPlayControl.setBackgroundResource(R.mipmap.ic_audio_start);
        }
    }

    /**
     * The directory is the first path from SDCardUtils plus /upload/audio, created if it is
     * missing. A userid of "42" gives a path like .../upload/audio/42_<uuid>.mp4; if the map has
     * no "userid", string concatenation writes "null" in its place.
     */
    public String getFilePath() {
        String path = SDCardUtils.getPaths(MyApplication.getContext()).get(0)
                + "/upload/"
                + "audio";
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + "/"
                + uploadParams.get("userid") + "_"
                + UUIDUtils.genUUID() + ".mp4";
    }

    /**
     * Lets the host react to the upload result; onServerUploadSuc fires after a successful upload,
     * just before the popup dismisses.
     */
    public interface OnUploadListener {

        public void onServerUploadSuc();

        public void onServerUploadFailed(int errorCode, String errorMsg);

    }
}
