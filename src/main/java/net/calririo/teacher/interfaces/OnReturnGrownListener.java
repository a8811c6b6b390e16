package net.calririo.teacher.interfaces;

/**
 *  监听接送自动统计
 */
public interface OnReturnGrownListener {
	/**
	 * 回传响应
	 * 
	 * @param position
	 */
	void OnReturnPrivateChanged(int position, int viewid , Object object);
}
