/*
 * Counts down on a TextView: each tick shows the whole seconds left and keeps the view disabled,
 * and on finish the view shows the send text again and is re-enabled.
 */
package com.example.view;

import android.os.CountDownTimer;
import android.widget.TextView;

public class CodeCountDownTimer extends CountDownTimer {
    private TextView mTextView;
    public CodeCountDownTimer(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }
    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 4500 ms left shows "4秒".
        mTextView.setText(millisUntilFinished / 1000 + "秒");
        mTextView.setEnabled(false);
    }
    @Override
    public void onFinish() {
        mTextView.setText("发送验证码");
        mTextView.setEnabled(true);
    }
}
