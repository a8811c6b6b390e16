/*
 * Wraps the notice endpoints as a singleton built on first use. getWriteRole posts the login token
 * and parses the reply's query array into WriteRole groups. sendNotifyService posts a filled
 * WriteRole with its recipients, text, pictures and flags and reports whether it went out, and
 * sendImge uploads one picture. Each reads the token from AbaobaoApplication when called and
 * blocks on the network, and failures are printed and turned into an empty list or false rather
 * than thrown.
 */
package net.calririo.teacher.impl;

import android.text.TextUtils;

import io.vov.vitamio.utils.Log;

import java.util.ArrayList;
import java.util.List;

import net.calririo.teacher.entities.WriteRole;
import net.calririo.teacher.http.HttpConstants;
import net.calririo.teacher.http.HttpHelper;
import net.calririo.teacher.http.HttpUploladFileUtil;
import net.calririo.teacher.utils.ConversionStr;
import net.calririo.teacher.v2.AbaobaoApplication;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class WriteNotifyImpl {

	private static final String TAG = WriteNotifyImpl.class.getName();

	private static WriteNotifyImpl instance;

	private WriteNotifyImpl() {

	}

	public static WriteNotifyImpl getInstance() {
		if (instance == null) {
			instance = new WriteNotifyImpl();
		}
		return instance;
	}
	
	/**
	 * The returned list is never null: it stays empty on a null token, a blank reply, a result
	 * other than 0 or an exception before the loop, and keeps the rows already added if parsing
	 * fails partway.
	 */
	public List<WriteRole> getWriteRole() {
		
		List<WriteRole> writeRoles = new ArrayList<WriteRole>();
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// A null token skips the request, but an empty token still posts, just without the Token
		// pair.
		if(AbaobaoApplication.token != null){
			if(!TextUtils.isEmpty(AbaobaoApplication.token)){
				params.add(new BasicNameValuePair("Token", AbaobaoApplication.token));
			}
			
			try {
				String jsons = HttpHelper.doPost(HttpConstants.GET_API+HttpConstants.WRITE_NOTIFY_PERSON_LIST, params);
				if(!TextUtils.isEmpty(jsons)){
					JSONObject json = new JSONObject(jsons);	
					int result = json.getInt("result");
					if(result == 0){
						String rolestr = json.getString("query");
						// query is read as text and then parsed again as an array.
						JSONArray rolesarrary = new JSONArray(rolestr);
						for(int i = 0;i<rolesarrary.length();i++){
							JSONObject objcity = rolesarrary.getJSONObject(i);
							
							WriteRole roles = new WriteRole();
							
							// optString gives an empty string for a missing key, so absent fields
							// are left unset on the role rather than set to empty.
							String groupId = objcity.optString("GrpId");
							if (!TextUtils.isEmpty(groupId)) {
								roles.setGrpId(groupId);
							}
							String groupName = objcity.optString("GrpName");
							if (!TextUtils.isEmpty(groupName)) {
								roles.setGroupName(groupName);
							}
							
							String grpType = objcity.optString("GrpType");
							if (!TextUtils.isEmpty(grpType)) {
								roles.setGrpType(grpType);
							}
							writeRoles.add(roles);
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		return writeRoles;
	}
	
	/**
	 * True only when the server answers result 0: the notice was sent.
	 */
	public boolean sendNotifyService(WriteRole writeRole){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Nothing is sent without a login token
		if(AbaobaoApplication.token != null && !TextUtils.isEmpty(AbaobaoApplication.token)){
			params.add(new BasicNameValuePair("Token", AbaobaoApplication.token));
			
			String sendto = ConversionStr.convertListToJson(writeRole);
			params.add(new BasicNameValuePair("sendto", sendto));
			
			params.add(new BasicNameValuePair("pics", writeRole.getImgs()));
			
			String content = writeRole.getSenMsg();
			params.add(new BasicNameValuePair("content", content));
			
			// The top and SMS flags go out as their int values in decimal text; for example 1 is
			// sent as "1".
			int sticky = writeRole.getTop();
			params.add(new BasicNameValuePair("sticky", String.valueOf(sticky)));
			
			int sms = writeRole.getSms();
			params.add(new BasicNameValuePair("issms", String.valueOf(sms)));
			
			String uids = writeRole.getUids();
			// uids is optional: the pair is left out when it is null or empty.
			if (uids != null && !"".equals(uids)) {
				params.add(new BasicNameValuePair("uids", writeRole.getUids()));
			}
			
			try {
				String jsons = HttpHelper.doPost(HttpConstants.GET_API+HttpConstants.WRITE_NOTIFY_SEND, params);
				if(!TextUtils.isEmpty(jsons)){
					JSONObject json = new JSONObject(jsons);	
					int result = json.getInt("result");
					if(result == 0){
						String rolestr = json.getString("query");
						Log.i(TAG, ".......123456789......"+rolestr);
						return true;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Same upload as in CourseImpl: the token and the picture upload URL, with the result passed
	 * back unchanged.
	 */
	public String sendImge (String filepath) {
		String uploadUrl = HttpConstants.GET_API + HttpConstants.UPLOAD_PICTURE_URL_POST;
		String token = AbaobaoApplication.token;
		return HttpUploladFileUtil.sendFile(token, uploadUrl,filepath);
	}
}
