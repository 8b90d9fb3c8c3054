package gwy.lorratix.app.download.utils;

import android.content.Context;

import gwy.lorratix.app.download.utils.dbcontrol.DataKeeper;

/**
 * Older download manager kept by DownLoadService; it holds the download database.
 */
public class DownLoadManager {

    private Context context;
    private DataKeeper dataKeeper;

    public DownLoadManager(Context context) {
        this.context = context;
        // The keeper is fetched once here and held for the manager's lifetime.
        this.dataKeeper = DataKeeper.getKeeper(context);
    }
}
