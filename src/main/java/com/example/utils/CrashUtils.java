/*
 * Acts as an uncaught-exception handler that, on API level 8 and above, brings the home screen
 * forward and ends the app's process. It runs only after being installed as a thread's handler or
 * as the default handler.
 */
package com.example.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class CrashUtils implements Thread.UncaughtExceptionHandler {

    /**
     * Kept for the handler's whole lifetime so it can start the home activity and look up system
     * services.
     */
    private Context context;

    public CrashUtils(Context context) {
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (Build.VERSION.SDK_INT > 7) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            // FLAG_ACTIVITY_NEW_TASK is required because the stored context may not be an
            // Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            android.os.Process.killProcess(android.os.Process.myPid());
            ActivityManager am = (ActivityManager) context
                    .getSystemService(context.ACTIVITY_SERVICE);
            am.restartPackage(context.getPackageName());
            System.exit(0);
        }
    }
}
