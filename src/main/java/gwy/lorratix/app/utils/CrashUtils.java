/*
 * Acts as an uncaught-exception handler that sends the user to the home screen and ends the app's
 * own process instead of showing the crash.
 */
package gwy.lorratix.app.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class CrashUtils implements Thread.UncaughtExceptionHandler {

    private Context context;

    public CrashUtils(Context context) {
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Above API 7 the home screen is started first, with NEW_TASK because the stored context
        // may not be an activity, and only then is the process killed. On older versions the
        // handler returns without doing anything.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            Intent mStartActivity = new Intent(Intent.ACTION_MAIN);
            mStartActivity.addCategory(Intent.CATEGORY_HOME);
            mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mStartActivity);
            android.os.Process.killProcess(android.os.Process.myPid());
            ActivityManager mgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            mgr.restartPackage(context.getPackageName());
            System.exit(0);
        }
    }

}
