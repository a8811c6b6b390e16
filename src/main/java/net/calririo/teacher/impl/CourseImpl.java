/*
 * Talks to the course endpoints as a singleton built on first use. sendCourseService packs the
 * login token, the course as JSON and the picture list into form pairs, posts them and turns the
 * reply into a SendCourseEntity. sendImge uploads one file with the same token. Both read the
 * token from AbaobaoApplication at call time, so a login must have set it first, and both block on
 * the network.
 */
package net.calririo.teacher.impl;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.calririo.teacher.entities.CourseRole;
import net.calririo.teacher.entities.SendCourseEntity;
import net.calririo.teacher.http.HttpConstants;
import net.calririo.teacher.http.HttpHelper;
import net.calririo.teacher.http.HttpUploladFileUtil;
import net.calririo.teacher.utils.ConversionStr;
import net.calririo.teacher.v2.AbaobaoApplication;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CourseImpl {

	private static final String TAG = CourseImpl.class.getName();

	private static CourseImpl instance;

	/**
	 * Renewed by every call, so no answer is taken from an earlier one. A call that gets neither
	 * result 0 nor -4 returns result -1.
	 */
	SendCourseEntity sendCourseEntity = new SendCourseEntity();
	
	private CourseImpl() {

	}

	public static CourseImpl getInstance() {
		if (instance == null) {
			instance = new CourseImpl();
		}
		return instance;
	}
	
	/**
	 * Returns the object now held in the field, so the caller shares it with this singleton until
	 * the next call puts a new one there; the result code tells whether query or message was
	 * filled.
	 */
	public SendCourseEntity sendCourseService(CourseRole courseRole){
		sendCourseEntity = new SendCourseEntity();
		sendCourseEntity.setResult(-1);
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Nothing is sent without a login token
		if(AbaobaoApplication.token != null && !TextUtils.isEmpty(AbaobaoApplication.token)){
			params.add(new BasicNameValuePair("Token", AbaobaoApplication.token));
			// The course object is serialized by ConversionStr and sent under the key cook, while
			// the images go separately under pics.
			String convertJson = ConversionStr.convertListToJson(courseRole);
			params.add(new BasicNameValuePair("cook", convertJson));
			
			params.add(new BasicNameValuePair("pics",courseRole.getImgs()));
					
			try {
				String jsons = HttpHelper.doPost(HttpConstants.GET_API+HttpConstants.URL_SEND_COURSE_POST, params);
				if(!TextUtils.isEmpty(jsons)){
					JSONObject json = new JSONObject(jsons);	
					int result = json.getInt("result");
					// Only result 0 (query) and -4 (message) fill the entity. Other codes, an
					// empty reply or an exception leave result -1.
					if(result == 0){
						String query = json.getString("query");
						sendCourseEntity.setQuery(query);
						sendCourseEntity.setResult(result);
					}else if(result == -4){
						String message = json.getString("message");
						sendCourseEntity.setMessage(message);
						sendCourseEntity.setResult(result);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return sendCourseEntity;
	}
	
	/**
	 * Returns whatever HttpUploladFileUtil.sendFile gives for the picture upload URL; no check is
	 * made here on the token, so a null or empty one is passed on as it is.
	 */
	public String sendImge (String filepath) {
		String token = AbaobaoApplication.token;
		String uploadUrl = HttpConstants.GET_API + HttpConstants.UPLOAD_PICTURE_URL_POST;
		return HttpUploladFileUtil.sendFile(token, uploadUrl,filepath);
	}
}
