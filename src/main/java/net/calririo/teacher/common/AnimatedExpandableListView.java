/*
 * A plain ExpandableListView that only adds the constructor used when inflating from layout XML,
 * with no behaviour of its own.
 */
package net.calririo.teacher.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class AnimatedExpandableListView extends ExpandableListView {

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
