/*
 * Turns attendance answers into objects. The enter and exit lists share one parser that always
 * builds exactly two groups, unchecked first, and the adapter relies on that order to give group 0
 * its checkboxes. Send and repeal answers reduce to "0" or a message. The leave list parses its
 * query array into SuserEntity records and lets JSON errors propagate.
 */
package net.calririo.teacher.http;

import java.util.ArrayList;
import java.util.List;

import net.calririo.teacher.entities.AttendanceEntity;
import net.calririo.teacher.entities.AttendanceGroupEntity;
import net.calririo.teacher.entities.SuserEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the attendance answers.
 */
public class AbaobaoGet2Api {

	public List<AttendanceGroupEntity> getAttendanceEnterGardenInfo(String content) {
		// The enter and exit parsers differ only in the two group titles passed on.
		return getAttendanceGroups(content, "未入园", "已入园");
	}

	public List<AttendanceGroupEntity> getAttendanceExitGardenInfo(String content) {
		return getAttendanceGroups(content, "未离园", "已离园");
	}

	/** Group 0 the unchecked children, group 1 the checked ones; null when result is not 0. */
	private List<AttendanceGroupEntity> getAttendanceGroups(String content, String title0, String title1) {
		try {
			JSONObject obj = new JSONObject(content);
			// A missing or non-numeric result throws JSONException, which is caught below, so the
			// method also returns null then.
			if (obj.getInt("result") != 0) {
				return null;
			}
			JSONObject query = obj.getJSONObject("query");
			ArrayList<AttendanceGroupEntity> groups = new ArrayList<AttendanceGroupEntity>();
			// The order is fixed: unchecked at index 0 and checked at index 1.
			groups.add(getAttendanceGroup(title0, query.getJSONArray("unchecked")));
			groups.add(getAttendanceGroup(title1, query.getJSONArray("checked")));
			return groups;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	private AttendanceGroupEntity getAttendanceGroup(String title, JSONArray array) throws JSONException {
		AttendanceGroupEntity group = new AttendanceGroupEntity(title);
		for (int i = 0; i < array.length(); i++) {
			// An element that is not an object throws, and the whole parse then returns null
			// rather than a partial group.
			group.addAttendanceEntity(new AttendanceEntity(array.getJSONObject(i)));
		}
		return group;
	}

	public String sendAttendanceInfo(String content) {
		return getResult(content);
	}

	public String repealAttendanceInfo(String content) {
		return getResult(content);
	}

	/** "0" on success, else the server's message. */
	private String getResult(String content) {
		try {
			JSONObject obj = new JSONObject(content);
			// Example: {"result":3,"message":"x"} gives "x", and a missing message gives "". An
			// answer with result 0 always gives "0".
			return obj.getInt("result") == 0 ? "0" : obj.optString("message");
		} catch (JSONException e) {
			e.printStackTrace();
			// When the body is not JSON, the raw body itself is returned.
			return content;
		}
	}

	/**
	 * Unlike the other parsers, this one does not check result and throws on bad JSON instead of
	 * returning null.
	 */
	public List<SuserEntity> getLeaveStudentList(JSONObject obj) throws JSONException {
		List<SuserEntity> list = new ArrayList<SuserEntity>();
		JSONArray query = obj.getJSONArray("query");
		for (int i = 0; i < query.length(); i++) {
			list.add(new SuserEntity(query.getJSONObject(i)));
		}
		return list;
	}
}
