/*
 * Counts down on a TextView, showing the whole seconds left and disabling the view while it runs,
 * then restores the send-code label and enables the view at the end.
 */
package gwy.lorratix.app.views;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 类描述：验证码倒计时类
 */
public class CodeCountDownTimer extends CountDownTimer {
    private TextView mTextView;

    /**
     * @param millisInFuture    总时间
     * @param countDownInterval 间隔时间
     * @param textView          要变化的值
     */
    public CodeCountDownTimer(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the partial second, so 59500 ms shows "59秒".
        mTextView.setText(millisUntilFinished / 1000 + "秒");
        mTextView.setEnabled(false);
    }

    @Override
    public void onFinish() {
        mTextView.setText("发送验证码");
        mTextView.setEnabled(true);
    }
}
