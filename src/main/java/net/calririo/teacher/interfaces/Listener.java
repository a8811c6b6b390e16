/*
 * Process-wide relay for one OnReturnGrownListener. Registering replaces any earlier listener, and
 * OnReturnPrivateListener forwards position, view id and object to it, or does nothing when none
 * is set.
 */
package net.calririo.teacher.interfaces;

/**
 * 计数的监听
 */
public class Listener {
	private static final Listener instance = new Listener();
	private static OnReturnGrownListener returnPrivateListener = null;

	private Listener() {

	}

	public static Listener getInstance() {

		return instance;
	}
	
	/**
	 * 监听计数返回
	 */
	public void addReturnPrivateChangedListener(OnReturnGrownListener listener) {
		returnPrivateListener = listener;
	}
	/**
	 * 回调任务被选中的
	 */
	public void OnReturnPrivateListener(int position, int viewid, Object object) {
		if (returnPrivateListener != null) {
			returnPrivateListener.OnReturnPrivateChanged(position, viewid,
					object);
		}
	}

}
