package gwy.lorratix.app.download.utils.downloadnew.downloadInterface;

/**
 * 下载任务全部完成监听器
 */
public interface AllDownloadFinishListener {

	/** 正在下载的任务全部完成 */
	void isAllDownloadFinish(boolean isAllFinish);

}
