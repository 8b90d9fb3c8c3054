/*
 * Runs as an Android service whose only job is to keep two download managers alive in static
 * fields, so other code can reach the older manager through getDownLoadManager without binding.
 * onCreate builds both from the application context, and onStartCommand rebuilds whichever one is
 * null. That covers the case where onDestroy has cleared downLoadManager and the service is later
 * started again.
 */
package gwy.lorratix.app.download.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.download.utils.downloadnew.DownloadManagerNew;

public class DownLoadService extends Service {
    /**
     * Static, so the instance outlives this service object until onDestroy clears it.
     */
    private static DownloadManagerNew downLoadManager;
    /**
     * Read by other code through getDownLoadManager, and not cleared in onDestroy.
     */
    private static DownLoadManager manager;
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is reached only by starting it
        // and through the static getter.
        return null;
    }

    /**
     * Returns null until onCreate or onStartCommand has run at least once in this process.
     */
    public static DownLoadManager getDownLoadManager(){
        return manager;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        manager = new DownLoadManager(getApplicationContext());
        downLoadManager = DownloadManagerNew.getDownloadMananger(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        downLoadManager = null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onCreate normally sets both fields already, so these null checks only matter after
        // onDestroy or if a field was left unset.
        if (downLoadManager == null) {
            downLoadManager = DownloadManagerNew.getDownloadMananger(getApplicationContext());
        }
        if (manager == null) {
            manager = new DownLoadManager(MyApplication.getContext());
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
