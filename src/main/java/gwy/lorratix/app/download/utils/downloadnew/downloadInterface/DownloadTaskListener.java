package gwy.lorratix.app.download.utils.downloadnew.downloadInterface;

/**
 * 下载状态监听器
 */
public interface DownloadTaskListener {

	/** 开始下载 */
	void onStart();

	/** 暂停下载 */
	void onStop();

	/** 取消下载 */
	void onCancel();

	/** 下载成功 */
	void onSuccess();

	/** 等待下载 */
	void onWait();

	/**
	 * 下载中进度
	 *
	 * @param totalSize
	 *            总大小
	 * @param currentSize
	 *            当前进度大小
	 */
	void onProgress(long totalSize, long currentSize);

	/** 下载失败 */
	void onFailed();

}
