/*
 * Single-method callback; onAddFinish takes no arguments and returns nothing.
 */
package gwy.lorratix.app.download.utils.downloadnew.downloadInterface;

public interface AddTaskListCallBack {
	void onAddFinish();
}
