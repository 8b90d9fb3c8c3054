/*
 * Implements every DownloadTaskListener callback as an empty method, so a subclass overrides only
 * the download events it needs.
 */
package gwy.lorratix.app.download.utils.downloadnew.downloadInterface;

/**
 * 下载监听器的适配器
 */
public class DownloadTaskListenerAdapter implements DownloadTaskListener {


	@Override
	public void onStart() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onSuccess() {

	}

	@Override
	public void onWait() {

	}

	@Override
	public void onProgress(long totalSize, long currentSize) {

	}

	@Override
	public void onFailed() {

	}
}
