/*
 * Bottom-anchored input box for typing a chat message during a video session. Showing it raises
 * the soft keyboard and dismissing it lowers the keyboard. A layout listener closes the dialog
 * when the root grows sharply, which is what happens when the keyboard goes away under resize
 * mode. Sent text and dismissal are both reported through SendMsgCallback.
 */
package gwy.lorratix.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import gwy.lorratix.app.R;

/**
 * 视频聊天留言的dialog
 * 
 *
 */
public class ChatDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
	private Context mContext;
	private EditText mEdit;
	private Button mBtnSend;
	private InputMethodManager methodManager;
	private SendMsgCallback callback;
	private int getScreenHeight() {
		WindowManager windowManager = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);

		@SuppressWarnings("deprecation")
		int height = windowManager.getDefaultDisplay().getHeight();

		return height;
	}

	private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			// Both bottoms must be nonzero, which skips the first layout pass, and the growth must
			// exceed a third of the screen; on a 1920 px screen, a bottom going from 1000 to 1700
			// (700 > 640) dismisses. isShowing avoids a second dismiss.
			if ((oldBottom != 0) && (bottom != 0) && ((bottom - oldBottom) > (getScreenHeight() / 3))) {
				if (isShowing())
					dismiss();
			}
		}
	};

	public ChatDialog(Context context) {
		this(context, R.style.editbox_dialog);
	}

	public ChatDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		methodManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		Window window = getWindow();
		// Starts with the keyboard hidden and resizes the window around it, which is what makes
		// the layout listener see the root grow.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
		window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		// The dialog is its own dismiss listener so every way of closing reaches the callback.
		setOnDismissListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View root = View.inflate(mContext, R.layout.dialog_input, null);
		setContentView(root);

		mEdit = (EditText) findViewById(R.id.et_videoChat_commit);
		mBtnSend = (Button) findViewById(R.id.btn_videoChat_commit);
		mBtnSend.setOnClickListener(this);

		root.addOnLayoutChangeListener(layoutChangeListener);
	}

	@Override
	public void show() {
		super.show();
		showSoftInput();
	}

	private void showSoftInput() {
		// Posting defers the keyboard request until after the view's queued work from show has
		// run, rather than asking inside show.
		mEdit.post(new Runnable() {
			@Override
			public void run() {
				methodManager.showSoftInput(mEdit, 0);

			}
		});
	}

	@Override
	public void dismiss() {
		// The keyboard is hidden first, while mEdit still has a window token to hide it from.
		hideSoftInput();
		super.dismiss();
	}

	private void hideSoftInput() {
		methodManager.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_videoChat_commit:
			sendMsg();
			break;
		}
	}

	private void sendMsg() {
		// Without a callback, a tap on send does nothing at all.
		if(callback != null){
			String msg = mEdit.getText().toString().trim();
			if(TextUtils.isEmpty(msg)){
				Toast.makeText(getContext(), "您没有输入任何内容", Toast.LENGTH_SHORT).show();
			}else{
				// The time argument is always an empty string here; the field is cleared but the
				// dialog stays open.
				callback.sendMsg(msg, "");
				mEdit.setText("");
			}
		}
	}

	public void setSendMsgCallback(SendMsgCallback callback) {
		this.callback = callback;
	}

	public interface SendMsgCallback{
		void sendMsg(String msg, String time);
		void onDismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Runs for every dismissal, including those caused by the layout listener.
		if(callback != null){
			callback.onDismiss();
		}
	}
}
