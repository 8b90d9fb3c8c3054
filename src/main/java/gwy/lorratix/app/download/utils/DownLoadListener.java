package gwy.lorratix.app.download.utils;

import gwy.lorratix.app.download.utils.dbcontrol.bean.SQLDownLoadInfo;

/**
 * Callbacks for one download task; every method receives the SQLDownLoadInfo of that task, so
 * listeners can tell concurrent tasks apart.
 */
public interface DownLoadListener {

    /**
     * 开始下载
     * @param downloadvideo
     */
    void onStart(SQLDownLoadInfo downloadvideo);

    /**
     * 下载时的进度
     * @param downloadvideo
     * @param isAvaliable 进度的状态正确
     */
    void onProgress(SQLDownLoadInfo downloadvideo,boolean isAvaliable);

    /**
     * 下载成功
     * @param downloadvideo
     */
    void onSuccess(SQLDownLoadInfo downloadvideo);

    /**
     * 下载停止
     * @param downloadvideo
     * @param isSuccess 是否成功停止
     */
    void onStop(SQLDownLoadInfo downloadvideo,boolean isSuccess);

    /**
     * 下载失败
     * @param downloadvideo
     */
    void onError(SQLDownLoadInfo downloadvideo);
}
