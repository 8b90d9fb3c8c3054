/*
 * Stores the application context in a static field, exposes a shared Gson, and initializes Fresco,
 * the event manager and the download manager when the process starts. getContext returns null if
 * called before onCreate runs.
 */
package gwy.lorratix.app.activity;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;

import gwy.lorratix.app.download.utils.downloadnew.DownloadManagerNew;
import gwy.lorratix.app.manager.EventManager;

/** The application: keeps the context every part of the app reaches through getContext(). */
public class MyApplication extends Application {
    private static Context context;
    public static Gson gson = new Gson();

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Fresco.initialize(this);
        EventManager.init();
        DownloadManagerNew.getDownloadMananger(this).init();
    }
}
