/*
 * Settings screen that shows and edits a stored playback flag, shows the cache size and app
 * version, and opens dialogs for changing the phone number or password, clearing caches and
 * logging out. initView fills the view fields and creates the shared reset dialog before
 * initListener wires the clicks, and onCreate catches an exception from either. The stored
 * "4G_State" boolean is the inverse of the switch: true means traffic-saving playback, and the
 * switch is then shown off.
 */
package gwy.lorratix.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import ch.ielse.view.SwitchView;

import com.lorratix.audiolib.WLSAudioManager;
import com.lorratix.baselib.utils.ThreadMananger;

import gwy.lorratix.app.R;
import gwy.lorratix.app.dialog.ResetDialog;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.FileCacheUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.Utils;
import gwy.lorratix.app.utils.ViewUtils;

/**
 * 设置界面
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

	private SwitchView sv_setting_playState;
	private TextView tv_setting_cache;
	private TextView tv_setting_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		ViewUtils.titleInit(this, "设置");
		ViewUtils.titleTrans(this);
		// If initView throws, initListener is skipped and the screen shows without click handlers.
		try {
			initView();
			initListener();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() throws Exception {
		sv_setting_playState = (SwitchView) findViewById(R.id.sv_setting_playState);
		// A missing key reads as false, so the switch starts on when nothing has been stored.
		if (CacheUtils.getBoolean(getApplicationContext(), "4G_State", false)) {
			sv_setting_playState.setOpened(false);
		} else {
			sv_setting_playState.setOpened(true);
		}
		tv_setting_cache = (TextView) findViewById(R.id.tv_setting_cache);
		// Reading the cache size may throw; that only leaves the size empty.
		try {
			tv_setting_cache.setText(FileCacheUtils.getTotalCacheSize(getApplicationContext()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_setting_version = (TextView) findViewById(R.id.tv_setting_version);
		tv_setting_version.setText(Utils.getVersion(getApplicationContext()));

		resetDialog = new ResetDialog();
	}

	private void initListener() {
		findViewById(R.id.rl_setting_changeAccount).setOnClickListener(this);
		findViewById(R.id.rl_setting_changePwd).setOnClickListener(this);
		sv_setting_playState.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void toggleToOn(SwitchView view) {
				// 修改状态为非省流量播放
				CacheUtils.putBoolean(getApplicationContext(), "4G_State", false);
				// The listener writes the preference and then sets the switch state explicitly, so
				// the view and the stored value stay in step.
				sv_setting_playState.setOpened(true);
			}

			@Override
			public void toggleToOff(SwitchView view) {
				// 修改状态为省流量播放
				CacheUtils.putBoolean(getApplicationContext(), "4G_State", true);
				sv_setting_playState.setOpened(false);
			}
		});
		findViewById(R.id.rl_setting_cache).setOnClickListener(this);
		findViewById(R.id.rl_setting_about).setOnClickListener(this);
		findViewById(R.id.tv_setting_loginOut).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_setting_changeAccount: // 修改手机号
			// One ResetDialog instance serves both rows. The show type (1 for phone number, 2 for
			// password, per the row comments) must be set before show.
			resetDialog.setShowType(1);
			resetDialog.show(getSupportFragmentManager(), null);
			break;
		case R.id.rl_setting_changePwd: // 修改密码
			resetDialog.setShowType(2);
			resetDialog.show(getSupportFragmentManager(), null);
			break;
		case R.id.rl_setting_cache: // 清空缓存
			new AlertDialog.Builder(SettingActivity.this).setTitle("提示").setMessage("确认清除缓存吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 清空缓存
							clearCache();
							try {
								// The size is read again right after clearing so the label
								// reflects the cleared file cache. The audio clear started in
								// clearCache may still be running at this point.
								tv_setting_cache.setText(FileCacheUtils.getTotalCacheSize(getApplicationContext()));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).setNegativeButton("取消", null).create().show();
			break;
		case R.id.rl_setting_about: // 关于我们
			startActivity(new Intent(getApplicationContext(), AboutActivity.class));
			break;
		case R.id.tv_setting_loginOut: // 退出登录
			new AlertDialog.Builder(SettingActivity.this).setTitle("提示").setMessage("确认退出登录吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							NetUtils.loginError(SettingActivity.this);
						}
					}).setNegativeButton("取消", null).create().show();
			break;
		}
	}

	// 清空缓存
	private void clearCache() {
		// File caches are cleared on the calling UI thread, while the audio clear runs later on a
		// pool thread.
		FileCacheUtils.clearAllCache(getApplicationContext());
		ThreadMananger.getThreadProxyPool().execute(new Runnable() {
			@Override
			public void run() {
				WLSAudioManager.getManager(MyApplication.getContext()).clearAllAudio();
			}
		});
	}

	/**
	 * Created at the end of initView; it stays null if initView throws before reaching that line.
	 */
	private ResetDialog resetDialog;
}
