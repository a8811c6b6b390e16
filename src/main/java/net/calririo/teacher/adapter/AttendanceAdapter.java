/*
 * Feeds an expandable attendance list from AttendanceGroupEntity groups passed to setData. Child
 * rows in group 0 carry a checkbox that writes straight into the entity's check flag, which the
 * group's getSelectAttendance later reads. Rows in any other group show a time and a repeal button
 * that calls back into the owning fragment. canOp only switches the checkbox and the button on or
 * off. setCanOp does not call notifyDataSetChanged, so its effect shows at the next redraw, for
 * example the one setData triggers.
 */
package net.calririo.teacher.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.calririo.teacher.entities.AttendanceEntity;
import net.calririo.teacher.entities.AttendanceGroupEntity;
import net.calririo.teacher.fragment.AttendanceEnterFragment;
import net.calririo.teacher.fragment.AttendanceFragment;
import net.calririo.teacher.utils.Utils;
import net.calririo.teacher.v2.R;

/**
 * Group 0: children to check (when canOp). Group 1: checked children with their time and a repeal
 * button. type "1" shows ctime, otherwise otime.
 */
public class AttendanceAdapter extends BaseExpandableListAdapter {
	private Context context;
	private Fragment fragment;
	private String type;
	private boolean canOp;
	/**
	 * Starts as an empty list, so every count is 0 before setData.
	 */
	private List<AttendanceGroupEntity> data = new ArrayList<AttendanceGroupEntity>();

	public AttendanceAdapter(Context context, Fragment fragment, String type) {
		this.context = context;
		this.fragment = fragment;
		this.type = type;
	}

	public void setCanOp(boolean canOp) {
		this.canOp = canOp;
	}

	public void setData(List<AttendanceGroupEntity> data) {
		// The caller's list is used directly. Edits made to it later need another
		// notifyDataSetChanged.
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return data.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The fragments expand group 0 before their data arrive.
		return groupPosition < data.size() ? data.get(groupPosition).size() : 0;
	}

	@Override
	public AttendanceGroupEntity getGroup(int groupPosition) {
		return data.get(groupPosition);
	}

	@Override
	public AttendanceEntity getChild(int groupPosition, int childPosition) {
		return data.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups. That is acceptable only because hasStableIds returns
		// false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_attendance_group, parent, false);
		}
		AttendanceGroupEntity group = getGroup(groupPosition);
		((TextView) convertView.findViewById(R.id.group_title)).setText(group.getTitle() + "(" + group.size() + ")");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_attendance_child, parent, false);
		}
		final AttendanceEntity entity = getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.child_name)).setText(entity.getName());
		CheckBox check = (CheckBox) convertView.findViewById(R.id.child_check);
		TextView time = (TextView) convertView.findViewById(R.id.child_time);
		Button repeal = (Button) convertView.findViewById(R.id.child_repeal);
		if (groupPosition == 0) {
			// The old listener is removed before setChecked. Otherwise restoring the state of a
			// recycled row would fire the previous row's listener and write into another entity.
			check.setOnCheckedChangeListener(null);
			check.setChecked(entity.isCheck());
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					entity.setCheck(isChecked);
				}
			});
			// Both branches set all three visibilities, because rows are recycled between the two
			// groups.
			check.setVisibility(canOp ? View.VISIBLE : View.GONE);
			time.setVisibility(View.GONE);
			repeal.setVisibility(View.GONE);
		} else {
			// type "1" reads the enter time (ctime); any other type, including null, reads the
			// exit time (otime).
			String t = "1".equals(type) ? entity.getCtime() : entity.getOtime();
			time.setText(Utils.isEmptyString(t) ? ""
					: new SimpleDateFormat("HH:mm").format(new Date(Long.parseLong(t) * 1000)));
			repeal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only these two fragment types receive the repeal. With any other fragment
					// the button does nothing.
					if (fragment instanceof AttendanceEnterFragment) {
						((AttendanceEnterFragment) fragment).doRepealData(entity);
					} else if (fragment instanceof AttendanceFragment) {
						((AttendanceFragment) fragment).doRepealData(entity);
					}
				}
			});
			check.setVisibility(View.GONE);
			time.setVisibility(View.VISIBLE);
			// The repeal button is shown only when canOp is true; the time is always shown in this
			// group.
			repeal.setVisibility(canOp ? View.VISIBLE : View.GONE);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
