/*
 * Reads name and reason with optString, so missing keys give empty strings; both are read-only
 * afterwards.
 */
package net.calririo.teacher.entities;

import org.json.JSONObject;

/**
 * 请假记录
 */
public class SuserEntity {
	private String name;
	private String reason;

	public SuserEntity(JSONObject json) {
		name = json.optString("name");
		reason = json.optString("reason");
	}

	public String getName() {
		return name;
	}

	public String getReason() {
		return reason;
	}
}
