/*
 * One titled group of attendance children. The adapter reads it through size and get, and callers
 * change it through the add methods, doCheckSuccess and repealAttendance. The selection lives in
 * each entity's check flag, so getSelectAttendance recomputes it on every call.
 */
package net.calririo.teacher.entities;

import java.util.ArrayList;

/**
 * 考勤分组: a title and its children.
 */
public class AttendanceGroupEntity {
	private String title;
	private ArrayList<AttendanceEntity> list = new ArrayList<AttendanceEntity>();

	public AttendanceGroupEntity(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public int size() {
		return list.size();
	}

	public AttendanceEntity get(int position) {
		return list.get(position);
	}

	/** The checked children. */
	public ArrayList<AttendanceEntity> getSelectAttendance() {
		// A fresh list on each call, so callers can keep it while the group changes.
		ArrayList<AttendanceEntity> select = new ArrayList<AttendanceEntity>();
		for (AttendanceEntity entity : list) {
			if (entity.isCheck()) {
				select.add(entity);
			}
		}
		return select;
	}

	public void addAttendanceEntitys(ArrayList<AttendanceEntity> entitys) {
		list.addAll(entitys);
	}

	public void addAttendanceEntity(AttendanceEntity entity) {
		list.add(entity);
	}

	/** Drops the checked children, once they are sent. */
	public void doCheckSuccess() {
		// removeAll and remove rely on equals, which AttendanceEntity does not override. Only
		// these same instances are dropped, not equal-looking copies.
		list.removeAll(getSelectAttendance());
	}

	public void repealAttendance(AttendanceEntity entity) {
		// Removing an entity that is not in the group changes nothing.
		list.remove(entity);
	}
}
