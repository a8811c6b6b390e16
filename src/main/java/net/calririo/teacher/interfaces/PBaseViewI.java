package net.calririo.teacher.interfaces;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 适配器接口
 *
 */
public interface PBaseViewI {
	/**
	 * 初始化视图
	 * @param context
	 * @param position
	 * @param convertView
	 * @param paramView
	 * @return 视图
	 */
	public View getView(Context context, int position,
						View convertView, ViewGroup paramView);
}
