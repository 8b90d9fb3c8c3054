/*
 * Ends the app by killing the current process, then asks the given activity to finish.
 */
package com.example.utils;

import android.app.Activity;

public class ActivityUtils {

    public static void exit(Activity activity){
        //Activity 管理
        android.os.Process.killProcess(android.os.Process.myPid());
        activity.finish();
    }
}
