/*
 * Builds a bottom popup from popup_share, with one popup_share_item TextView per ShareEntity added
 * to share_items in list order. Tapping an item hands its entity to itemListener. The cancel
 * button calls clickListener.actionClick(0). Neither button dismisses the window here, so that is
 * left to the listeners. The window spans the full width, wraps its height and takes focus.
 */
package net.calririo.teacher.common;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.calririo.teacher.entities.ShareEntity;
import net.calririo.teacher.interfaces.CustomClickEvent;
import net.calririo.teacher.v2.R;

import java.util.List;

/** Bottom popup listing the share items, with a cancel button. */
public class GrowupOperatePopupWindow extends PopupWindow {

    public GrowupOperatePopupWindow(Activity activity, List<ShareEntity> items,
                                    final CustomClickEvent.ClickListener clickListener,
                                    final CustomClickEvent.ItemClickListener itemListener) {
        super(activity);
        View root = View.inflate(activity, R.layout.popup_share, null);
        LinearLayout list = (LinearLayout) root.findViewById(R.id.share_items);
        for (final ShareEntity entity : items) {
            TextView tv = (TextView) View.inflate(activity, R.layout.popup_share_item, null);
            // Only the name is shown; pName is carried along inside the entity passed to
            // itemListener.
            tv.setText(entity.name);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.actionItemClick(entity);
                }
            });
            list.addView(tv);
        }
        root.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 is the only value this popup ever passes to actionClick.
                clickListener.actionClick(0);
            }
        });
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A background drawable is set so the focusable window handles touches outside it and the
        // back key, which dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
