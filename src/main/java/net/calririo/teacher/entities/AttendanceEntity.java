/*
 * Holds one child of an attendance list, read from a JSON object with optString so that missing
 * keys become empty strings. The check flag is not read from JSON. It starts false and changes
 * only through setCheck, which the list's checkbox calls. ctime and otime can be replaced later
 * through their setters.
 */
package net.calririo.teacher.entities;

import org.json.JSONObject;

/**
 * 考勤幼儿: ctime is the enter time, otime the exit time (epoch seconds).
 */
public class AttendanceEntity {
	private String userid;
	private String name;
	private boolean check;
	private String ctime;
	private String otime;

	public AttendanceEntity(JSONObject json) {
		userid = json.optString("userid");
		name = json.optString("name");
		ctime = json.optString("ctime");
		otime = json.optString("otime");
	}

	public String getUserid() {
		return userid;
	}

	public String getName() {
		return name;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getOtime() {
		return otime;
	}

	public void setOtime(String otime) {
		this.otime = otime;
	}
}
