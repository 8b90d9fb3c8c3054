/*
 * Shows one long-duration Snackbar at a time, built from the message, action label and colour
 * strings in a SnackInfo. Callers set the click action and the SnackInfo first. show then closes
 * any previous bar, creates a new one on the given view, attaches the action and applies the
 * colours before displaying it.
 */
package com.cyvirel.school.playerlib.player.views;

import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvirel.school.playerlib.R;

/**
 * 播放器 snackbar view
 * 
 * @className PlayerSnackView
 * @description 播放器 snackbar view
 */
public class PlayerSnackView {

	private View.OnClickListener action;

	private SnackInfo info;

	/**
	 * Holds the last bar created by show, so the next show or dissmiss can close it.
	 */
	private Snackbar snackbar;

	private String DEFAULT_ACTION_TEXT_COLOR = "#000003";

	private String DEFAULT_MSG_COLOR = "#ffffff";

	public void setAction(View.OnClickListener action) {
		this.action = action;
	}

	public void setSnackInfo(SnackInfo info) {
		this.info = info;
	}

	/**
	 * Does nothing when no SnackInfo has been set or rootView is null.
	 */
	public void show(View rootView) {
		if (info == null || rootView == null) {
			return;
		}

		if (snackbar != null) {
			snackbar.dismiss();
		}
		snackbar = Snackbar.make(rootView, info.msg, Snackbar.LENGTH_LONG);

		initSnackBar(snackbar, info);

		snackbar.show();
	}

	public void dissmiss() {
		if (snackbar != null && snackbar.isShown())
			snackbar.dismiss();
	}

	private void initSnackBar(Snackbar snackbar, SnackInfo info) {
		if (snackbar == null || info == null) {
			return;
		}

		// The action button is added only when all three hold: actionUseable is true, a listener
		// was given, and actionText is non-empty.
		if (info.actionUseable && action != null && !TextUtils.isEmpty(info.actionText)) {
			snackbar.setAction(info.actionText, action);
		}

		setSnackColor(snackbar, info);
	}

	private void setSnackColor(Snackbar snackbar, SnackInfo info) {
		// An empty msgTextColor skips all colouring, including bgColor and actionTextColor.
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
		if (snackbar == null || info == null || TextUtils.isEmpty(info.msgTextColor)) {
			return;
		}

		View view = snackbar.getView();
		Snackbar.SnackbarLayout snacklayout = (Snackbar.SnackbarLayout)view;

		// 设置背景色
		if (!TextUtils.isEmpty(info.bgColor)) {
			snacklayout.setBackgroundColor(Color.parseColor(info.bgColor));
		}

		// 设置文字色
		if (!TextUtils.isEmpty(info.msgTextColor)) {
			TextView lefttv = (TextView)snacklayout.findViewById(R.id.snackbar_text);
			lefttv.setTextColor(Color.parseColor(info.msgTextColor));
		}

		if (!TextUtils.isEmpty(info.actionTextColor)) {
			// snackbar_action is the support library's action view. Whether it is a Button or a
			// TextView, it gets the same colour and actionText.
			View rightBtnView = snacklayout.findViewById(R.id.snackbar_action);
			if (rightBtnView != null) {
				if (rightBtnView instanceof Button) {
					Button rightBtn = (Button)rightBtnView;
					rightBtn.setTextColor(Color.parseColor(info.actionTextColor));
					rightBtn.setText(info.actionText);
				} else if (rightBtnView instanceof TextView) {
					TextView rightTv = (TextView)rightBtnView;
					rightTv.setTextColor(Color.parseColor(info.actionTextColor));
					rightTv.setText(info.actionText);
				}
			}
		}
	}

	/**
	 * A non-static inner class, so an instance needs an enclosing PlayerSnackView, e.g. view.new
	 * SnackInfo(). The colour fields take strings that Color.parseColor accepts, such as
	 * "#ffffff".
	 */
	public class SnackInfo {

		public boolean actionUseable;

		public String msg;

		public String actionText;

		public String msgTextColor;

		public String actionTextColor;

		public String bgColor;
	}

}
