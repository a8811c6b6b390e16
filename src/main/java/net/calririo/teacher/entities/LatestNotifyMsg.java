/*
 * Reads one JSON object in the constructor and exposes the values read-only. Texts come from
 * optString, times from optLong and is_indiana from optInt.
 */
package net.calririo.teacher.entities;

import org.json.JSONObject;

/**
 * LATEST_NOTIFY's query: the latest notice, menu and column article. Missing keys read as "" / 0.
 */
public class LatestNotifyMsg {
	private int is_indiana;
	private String notif_content;
	private long notif_time;
	private String cook_content;
	private long cook_time;
	private String title;
	private long publish_time;

	public LatestNotifyMsg(JSONObject json) {
		is_indiana = json.optInt("is_indiana");
		notif_content = json.optString("notif_content");
		// Times keep whatever unit the server sends; nothing here converts them.
		notif_time = json.optLong("notif_time");
		cook_content = json.optString("cook_content");
		cook_time = json.optLong("cook_time");
		title = json.optString("title");
		publish_time = json.optLong("publish_time");
	}

	public int getIs_indiana() {
		return is_indiana;
	}

	public String getNotif_content() {
		return notif_content;
	}

	public long getNotif_time() {
		return notif_time;
	}

	public String getCook_content() {
		return cook_content;
	}

	public long getCook_time() {
		return cook_time;
	}

	public String getTitle() {
		return title;
	}

	public long getPublish_time() {
		return publish_time;
	}
}
