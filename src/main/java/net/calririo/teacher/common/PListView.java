/*
 * A ListView that adds its own header from plistview_header when it is constructed. Position 0 in
 * item callbacks is therefore the header, and adapter rows start at position 1.
 * setPullRefreshEnable hides only the header's content view, so the header row itself always stays
 * in the list.
 */
package net.calririo.teacher.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import net.calririo.teacher.v2.R;

/**
 * 带下拉刷新头的列表: 构造时加入自己的刷新头(占列表第0行)
 */
public class PListView extends ListView {

    private View mHeaderContent;

    public PListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View header = LayoutInflater.from(context).inflate(R.layout.plistview_header, null);
        mHeaderContent = header.findViewById(R.id.plistview_header_content);
        // The header is added in the constructor, before any adapter is set, which addHeaderView
        // requires on older platform versions.
        addHeaderView(header);
    }

    public void setPullRefreshEnable(boolean enable) {
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /** 没有加载更多的底栏, 调用方只会关闭它 */
    public void setPullLoadEnable(boolean enable) {
    }
}
