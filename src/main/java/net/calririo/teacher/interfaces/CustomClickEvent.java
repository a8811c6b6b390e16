package net.calririo.teacher.interfaces;

/**
 * 定义接口
 *
 */
public class CustomClickEvent {
	/**
	 * item里面点击的事件
	 *
	 */
	public interface ClickListener {
		/** 某个内容行的事件监听器，带有位置参数 */
		public void actionClick(int position);
	}
	
	/**
	 * item点击事件
	 *
	 */
	public interface ItemClickListener {
		/** 某个内容行的事件监听器 */
		public void actionItemClick(Object object);
		/** 某个内容行的事件监听器，带有位置参数 */
		public void actionItemClick(Object object,int position);
	}
}
