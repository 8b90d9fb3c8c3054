/*
 * Shows a given dialog fragment each time the screen turns off, unless that dialog is already
 * showing. The fragment and its FragmentManager come in through the constructor, so the receiver
 * has to be created and registered in code by whatever owns them.
 */
package gwy.lorratix.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class ScreenOnOffReceiver extends BroadcastReceiver {
    private static final String TAG = "ScreenOnOffReceiver";

    private DialogFragment dialogFragment;
    private FragmentManager fragmentManager;
    public ScreenOnOffReceiver(DialogFragment fragment,FragmentManager fragmentManager) {
        dialogFragment = fragment;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // A fragment whose dialog was never created returns null from getDialog, which counts
            // as not showing.
            if(dialogFragment != null && (dialogFragment.getDialog() == null || !dialogFragment.getDialog().isShowing())){
                dialogFragment.show(fragmentManager,null);
            }
        }
    }
}
