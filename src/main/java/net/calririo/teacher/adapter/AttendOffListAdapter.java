/*
 * Shows leave records in a list, with one row per SuserEntity filled with its name and reason. The
 * caller supplies the list and the row layout, and that layout must contain the off_name and
 * off_reason TextViews. The adapter keeps the caller's list reference, so edits to that list show
 * up after notifyDataSetChanged.
 */
package net.calririo.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.calririo.teacher.entities.SuserEntity;
import net.calririo.teacher.v2.R;

/**
 * 请假列表: name and reason of each record.
 */
public class AttendOffListAdapter extends BaseAdapter {
	private Context context;
	private List<SuserEntity> list;
	private int layout;

	public AttendOffListAdapter(Context context, List<SuserEntity> list, int layout) {
		this.context = context;
		this.list = list;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SuserEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when records are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		// Both texts are overwritten on every bind, so a recycled row never keeps an old record's
		// values.
		SuserEntity entity = getItem(position);
		((TextView) convertView.findViewById(R.id.off_name)).setText(entity.getName());
		((TextView) convertView.findViewById(R.id.off_reason)).setText(entity.getReason());
		return convertView;
	}
}
