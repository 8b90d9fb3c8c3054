/*
 * Full-screen pause overlay shared by the quick-test, real-exam and endless-question activities;
 * each constructor stores one owner and leaves the other two null. Showing it posts a
 * TestPauseBean with a pause tip on CommentBus, and dismissing it posts one with a start tip, so
 * bus listeners can follow the pause state. Completing the slide-to-unlock control vibrates,
 * resets the slider, restarts the owner's handler and then dismisses.
 */
package gwy.lorratix.subject.dialog;

import android.app.Dialog;
import android.app.Service;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.subject.activity.EndlessQuestionsActivity;
import gwy.lorratix.subject.activity.QuickTestActivity;
import gwy.lorratix.subject.activity.TureTestActivity;
import gwy.lorratix.subject.bus.bean.TestPauseBean;
import gwy.lorratix.subject.view.SlideUnlockView;

public class SubjectPauseDialog extends Dialog {

    private Vibrator vibrator;
    private SlideUnlockView slideUnlockView;
    private QuickTestActivity quickTestActivity;
    private TureTestActivity tureTestActivity;
    private EndlessQuestionsActivity endlessQuestionsActivity;


    public SubjectPauseDialog(QuickTestActivity quickTestActivity) {
        super(quickTestActivity);
        this.quickTestActivity = quickTestActivity;
    }

    public SubjectPauseDialog(TureTestActivity tureTestActivity) {
        super(tureTestActivity);
        this.tureTestActivity = tureTestActivity;
    }

    public SubjectPauseDialog(EndlessQuestionsActivity endlessQuestionsActivity) {
        super(endlessQuestionsActivity);
        this.endlessQuestionsActivity = endlessQuestionsActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(MyApplication.getContext(), R.layout.fragment_subject_pasue, null);
        setContentView(view);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Only the slider ends the pause: it restarts the paper's clock, and dismiss() restarts
        // the questions' clocks, so a back key must not close it with only the latter running.
        setCancelable(false);
        initView();
    }

    private void initView() {
        // Fetched once per creation and reused for each unlock.
        vibrator = (Vibrator) getContext().getSystemService(Service.VIBRATOR_SERVICE);
        slideUnlockView = (SlideUnlockView) findViewById(R.id.slideUnlockView);
        slideUnlockView.setOnUnLockListener(new SlideUnlockView.OnUnLockListener() {

            @Override
            public void setUnLocked(boolean unLock) {
                // Only a true unLock value acts; a false callback leaves the overlay up and the
                // clocks stopped.
                if (unLock) {
                    vibrator.vibrate(100);
                    // The slider is reset before dismissing so the same dialog instance starts
                    // from its initial state the next time it is shown.
                    slideUnlockView.reset();
                    // Owners are checked in constructor order; only the one set by the constructor
                    // used is non-null, so one handler restarts.
                    if (quickTestActivity != null) {
                        quickTestActivity.startHandler();
                    } else if (tureTestActivity != null) {
                        tureTestActivity.startHandler();
                    } else if (endlessQuestionsActivity != null) {
                        endlessQuestionsActivity.startHandler();
                    }

                    dismiss();
                }
            }
        });
    }

    @Override
    public void show() {
        // Posting in show() rather than onCreate means every showing, not just the first,
        // announces the pause.
        TestPauseBean testPauseBean = new TestPauseBean();
        testPauseBean.setTips("暂停");
        CommentBus.getInstance().post(testPauseBean);
        super.show();
    }

    @Override
    public void dismiss() {
        // Posted on every dismiss; the dialog cannot be cancelled, so the slider is the only way.
        TestPauseBean testPauseBean = new TestPauseBean();
        testPauseBean.setTips("启动");
        CommentBus.getInstance().post(testPauseBean);
        super.dismiss();
    }


}
