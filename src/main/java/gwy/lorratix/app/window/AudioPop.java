/*
 * A bottom popup that records a voice clip while a button is held down, lets the user replay or
 * discard it, and uploads it through the audio library's manager. The window holds two panels: the
 * record panel shows first, and a finished recording longer than one second and larger than 1 KB
 * switches it to the play panel. The fields audioFile, mDuration, recorder and isPlaying pass
 * state between the touch handler, the recorder callbacks, the player callbacks and the buttons.
 * Showing the popup dims the host activity; dismissing it restores full opacity and stops playback
 * and recording.
 */
package gwy.lorratix.app.window;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.example.utils.SDCardUtils;
import gwy.lorratix.app.utils.Utils;
import com.example.view.CircleProgressBar;
import gwy.lorratix.app.views.CustomToast;

import java.io.File;
import java.util.Map;

/**
 * 录音长按弹出的对话框
 */
public class AudioPop extends PopupWindow implements View.OnClickListener{
    private RelativeLayout rl_record_audio;
    private ImageView ivAnimLeftRecord,ivAnimRightRecord,btnRecord;
    private TextView tvTimeRecord;
    private RelativeLayout rl_play_audio;
    private ImageView ivAnimLeftPlay,ivAnimRightPlay;
    private ImageView btnCancel,btnSend,ivPlayControl,btnPlayRecord;
    private TextView tvTimePlay;
    private CircleProgressBar playPro;

    private AnimationDrawable animLeftPlay , animRightPlay , animLeftRecord , animRightRecord;
    /**
     * Parameters handed to the audio manager on send; their userid entry also becomes part of the
     * recording's file name.
     */
    private Map<String,String> uploadParams ;
    /**
     * The active recorder, or null when there is none; a new one is created on every press.
     */
    private AudioRecorder recorder ;
    /**
     * The last accepted recording, or null when nothing playable exists, in which case a tap on
     * the play button does nothing.
     */
    private File audioFile;
    /**
     * Recorded length in seconds as the recorder reports it, used to reset the play-panel time
     * label.
     */
    private int mDuration ;
    private OnUploadListener listener;
    private Activity activity;

    public static final String FILE_PATH = "filePath";
    private boolean isServerUploadFailed = false;
    private boolean isFileSendSuc = false;
    /**
     * True from a play request until pause, completion, stop or stopPlayer; handleAudioPlayer uses
     * it to choose between starting and stopping.
     */
    private boolean isPlaying = false;

    public AudioPop(Activity context, Map<String,String> uploadParams){
        super(context);
        this.activity = context;
        this.uploadParams = uploadParams ;
        this.setAnimationStyle(R.style.share_pop_nimation);
        // initPop must run before initListener, because the listeners are attached to the views
        // initPop looks up.
        initPop();
        initListener();

    }
    public void setOnUploadListener(OnUploadListener listener){
        this.listener = listener;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Both panels and the animation handles are reset on every show. The animations are the
        // image views' drawables, cast to AnimationDrawable.
        initWidget();
    }

    private void initWidget() {
        rl_play_audio.setVisibility(View.GONE);
        rl_record_audio.setVisibility(View.VISIBLE);

        animLeftPlay = (AnimationDrawable) ivAnimLeftPlay.getDrawable();
        animRightPlay = (AnimationDrawable) ivAnimRightPlay.getDrawable();
        animLeftRecord = (AnimationDrawable) ivAnimLeftRecord.getDrawable();
        animRightRecord = (AnimationDrawable) ivAnimRightRecord.getDrawable();

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Dims the host activity to 70% opacity while the popup is open; the dismiss listener sets
        // it back to 1.
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);
    }
    /**
     * 按钮监听器
     */
    private void initListener() {
        btnRecord.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				handleTouchEvent(event);
		        // Consuming ACTION_DOWN keeps the rest of the gesture coming to this listener, so
		        // the matching ACTION_UP or ACTION_CANCEL arrives to stop recording.
		        return true;// 返回true不处理长按事件
			}
		});
        btnPlayRecord.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
                // Stops playback and recording so neither keeps running after the window closes.
                stopAudio();
            }
        });
    }

    private void handleTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press starts a fresh recording. A release or cancel stops it, and the result then
			// comes back through onRecordFinish.
			startRecorder();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release with no recorder in place is ignored.
			if(recorder==null)return;
			recorder.stopRecording();
			resetRecordBar();
			break;
			
		default:
			break;
		}
		
	}
    private void startRecorder() {
    	// Any previous recorder is detached and stopped first, so only the new one drives the UI.
    	resetRecoder();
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
			public void onRecording(int time) {
				tvTimeRecord.setText(Utils.secToTime(time));
			}

			@Override
			public void onRecordFinish(File file, int duration) {
				audioFile = file;
				mDuration = duration;
				// Only a file larger than 1024 bytes and longer than one second is kept. For
				// example, a 1-second clip fails duration>1, so it is deleted and the too-short
				// toast is shown.
				if(audioFile.exists()&&audioFile.length()>1024&&duration>1){
					// The finished recorder is released before the view switches to the play
					// panel.
					resetRecoder();
					tvTimePlay.setText(Utils.secToTime(duration));
					showPlayerLayout();
				}else{
					CustomToast.showToast("说话时间太短！");
					if(audioFile.exists()){
						audioFile.delete();
					}
					audioFile = null;
				}
			}
		});
    	recorder.starRecord();
	}
    
    private void showPlayerLayout(){
    	resetRecordBar();
    	rl_record_audio.setVisibility(View.GONE);
        rl_play_audio.setVisibility(View.VISIBLE);
    }
	private void resetRecordBar() {
		tvTimeRecord.setText("00:00");
    	// mDuration is still 0 here until a recording has been accepted.
    	tvTimePlay.setText(Utils.secToTime(mDuration));
		changeRecordAnim(false);
	}
	private void showRecordLayout() {
		// Discarding returns to the record panel: the file is deleted, any playback is stopped,
		// and the duration, animation, progress and control icon are all reset.
		if (audioFile != null && audioFile.exists()) {
			audioFile.delete();
		}
		if(isPlaying){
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
	private void resetRecoder(){
		if(recorder!=null){
			// The listener is detached before stopping, so this popup no longer handles results
			// from the old recorder.
			recorder.setRecordListener(null);
			recorder.stopRecording();
			recorder = null;
		}
	}
    private void stopAudio(){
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
        View view = CommonUtil.inflateView(R.layout.pop_audio_record);
        this.setContentView(view);
        
        rl_record_audio = (RelativeLayout) view.findViewById(R.id.rl_record_audio);
        btnRecord = (ImageView) view.findViewById(R.id.btn_start_record);
        ivAnimLeftRecord = (ImageView) view.findViewById(R.id.iv_audio_left);
        ivAnimRightRecord = (ImageView) view.findViewById(R.id.iv_audio_right);
        tvTimeRecord = (TextView) view.findViewById(R.id.tv_time);
        
        rl_play_audio = (RelativeLayout) view.findViewById(R.id.rl_play_audio);
        ivAnimLeftPlay = (ImageView) view.findViewById(R.id.iv_play_audio_left);
        ivAnimRightPlay = (ImageView) view.findViewById(R.id.iv_play_audio_right);
        ivPlayControl = (ImageView) view.findViewById(R.id.iv_audio_control);
        tvTimePlay = (TextView) view.findViewById(R.id.tv_play_time);
        playPro = (CircleProgressBar) view.findViewById(R.id.pro_audio);
        btnCancel = (ImageView) view.findViewById(R.id.iv_cancel_audio);
        btnSend = (ImageView) view.findViewById(R.id.iv_send_audio);
        btnPlayRecord = (ImageView) view.findViewById(R.id.btn_play_record);
        // Full width, content height, and a semi-transparent background set together with
        // outside-touchable.
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);   //设置PopupWindow的View的宽和高度
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new ColorDrawable(0x90000000));
        this.setOutsideTouchable(true);    //设置弹出窗体外部可点击
        
    }
    
    /** 按钮的点击事件 */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
    
	private void cancelSend(){
		showRecordLayout();
	}
	private void sendAudio(){
		// Sending needs a network connection; without one, only a toast is shown.
		if(NetUtils.checkConnected(MyApplication.getContext())){
			// Cancel and send stay disabled until one of the upload callbacks answers, so the file
			// can't be discarded or sent again while an upload is running.
			btnCancel.setEnabled(false);
			btnSend.setEnabled(false);
			WLSAudioManager.getManager(MyApplication.getContext()).uploadFile(audioFile, mDuration, uploadParams, new CloudUploadCallback() {
				@Override
				public void onUploadSuc(CloudAudioBean bean) {
					btnCancel.setEnabled(true);
					btnSend.setEnabled(true);
					CustomToast.showToast("发送成功");
                    if(listener != null){
                        listener.onServerUploadSuc();
                    }
					// On success, the listener is told before the popup closes, and closing also
					// runs the dismiss cleanup.
					dismiss();
				}

				@Override
				public void onUploadFailed(CloudAudioBean bean, int errorCode, String msg) {
					btnCancel.setEnabled(true);
					btnSend.setEnabled(true);
					// Error code 100 goes to the login error handling, which is skipped if the
					// activity is gone; any other code is shown as code:message.
					if(100==errorCode){
						if(activity==null||activity.isFinishing()){
							return ;
						}
						NetUtils.loginError(activity);
					}else{
						CustomToast.showToast(errorCode+":"+msg);
					}
				}

				@Override
				public void onServerUploadFailed(CloudAudioBean bean, int errorCode, String msg) {
					btnCancel.setEnabled(true);
					btnSend.setEnabled(true);
					CustomToast.showToast("服务器上传失败："+errorCode +":"+msg);
				}
			});
		}else{
			CustomToast.showToast("您的网络异常！");
		}
	}
	private void handleAudioPlayer(){
		// With a file present, a tap starts playback when idle and stops it when playing.
		if (audioFile != null) {
			if (!isPlaying) {
                startPlay();
			} else {
				stopPlayer();
			}
		}
	}

	private void startPlay(){
        // The flag is set before the manager call, so a second tap while playback is starting
        // stops it rather than starting it again.
        isPlaying = true;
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
                tvTimePlay.setText(Utils.secToTime(mDuration));
                resetPlayerPro();
            }

            @Override
            public void onPlayProgress(int current, int duration) {
                // The bar uses the raw values, but the label divides current by 1000 before
                // formatting, so for example 4500 shows as 4 seconds.
                playPro.setMax(duration);
                playPro.setProgress(current);
                tvTimePlay.setText(Utils.secToTime(current/1000));
            }

            @Override
            public void onComplete() {
                // Completion, pause and stop all go back to the idle state and show the full
                // recorded duration again.
                isPlaying = false;
                changePlayerConctrol(false);
                changePlayerdAnim(false);
                tvTimePlay.setText(Utils.secToTime(mDuration));
                resetPlayerPro();
            }

            @Override
            public void onStop() {
                isPlaying = false;
                changePlayerConctrol(false);
                changePlayerdAnim(false);
                tvTimePlay.setText(Utils.secToTime(mDuration));
                resetPlayerPro();
            }
        });
    }
    private void stopPlayer() {
		// The flag is cleared even when there is no file; the manager is asked to stop only when a
		// file path exists.
		isPlaying = false;
		if(audioFile!=null){
            WLSAudioManager.getManager(MyApplication.getContext()).stopPlayer(audioFile.getAbsolutePath());
		}
		changePlayerConctrol(false);
		resetPlayerPro();
	}
	public void changeRecordAnim(boolean start){
    	if(start){
    		animLeftRecord.start();
            animRightRecord.start();
    	}else{
    		// Selecting frame 0 before stopping leaves each animation on its first frame, not
    		// wherever it happened to be.
    		animLeftRecord.selectDrawable(0);
			animLeftRecord.stop();
            animRightRecord.selectDrawable(0);
			animRightRecord.stop();
    	}
    }
	public void changePlayerdAnim(boolean start){
    	if(start){
    		 animLeftPlay.start();
             animRightPlay.start();
    	}else{
			animLeftPlay.selectDrawable(0);
			animLeftPlay.stop();
            animRightPlay.selectDrawable(0);
			animRightPlay.stop();
    	}
    }
	
	private void resetPlayerPro(){
		playPro.setProgress(0);
		playPro.setMax(0);
	}
	private void changePlayerConctrol(boolean isPlaying){
		if(isPlaying){
			ivPlayControl.setBackgroundResource(R.mipmap.ic_audio_pause);
		}else{
			ivPlayControl.setBackgroundResource(R.mipmap.ic_audio_start);
		}
	}
	public String getFilePath() {
		// Recordings go into an upload/audio folder on the first storage path from SDCardUtils;
		// the folder is created if it is missing.
		String path = SDCardUtils.getPaths(MyApplication.getContext()).get(0) + "/upload/audio";
		File temp = new File(path);
		if (!temp.exists() || !temp.isDirectory()) {
			temp.mkdirs();
		}
		// The file name joins the userid parameter with a newly generated UUID, so every recording
		// gets its own .mp4 file.
		return temp.getAbsolutePath() + "/"+uploadParams.get("userid")+"_"+UUIDUtils.genUUID()+".mp4";
	}

    /**
     * In this class, only onServerUploadSuc is called, after a successful upload.
     */
    public interface OnUploadListener{
        /**
         * 因为业务接口异常导致的上传失败
         * @param errorCode
         * @param msg
         */
        void onServerUploadFailed(int errorCode,String msg);
        void onServerUploadSuc();
    }


}
