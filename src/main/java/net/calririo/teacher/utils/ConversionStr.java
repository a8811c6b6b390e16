package net.calririo.teacher.utils;

import net.calririo.teacher.entities.CourseRole;
import net.calririo.teacher.entities.WriteRole;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the entities into the JSON texts the server takes.
 */
public class ConversionStr {

	/** The roles given to writeRole as "sendto": [{"GrpId":..,"GrpType":..}] */
	public static String convertListToJson(WriteRole writeRole) {
		JSONArray array = new JSONArray();
		try {
			for (WriteRole role : writeRole.getRoles()) {
				JSONObject object = new JSONObject();
				object.put("GrpId", role.getGrpId());
				object.put("GrpType", role.getGrpType());
				array.put(object);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array.toString();
	}

	/** The menu as "cook": {"content":..} */
	public static String convertListToJson(CourseRole courseRole) {
		JSONObject object = new JSONObject();
		try {
			object.put("content", courseRole.getContent());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
}
