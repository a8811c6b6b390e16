/*
 * Turns a "query" response into one VideoSwitchEntity per element. Each video is named from the
 * id-to-name map built by VideoEntity.constructStatuses, and the ids that are both live and online
 * are collected. Every entity from one call shares the same live-id map and set, so each sees the
 * full result once the loop ends.
 */
package net.calririo.teacher.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.calririo.teacher.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频是否可以切换实体类
 *
 */
public class VideoSwitchEntity implements Serializable{
	
	private static final long serialVersionUID = -681276455623958377L;
	private String vid;//视频id
	private String vname;//视频名称
	private String islive;//是否播放直播
	private String isonline;//是否在线
	private Map<String,Boolean> isLiveVidMap;
	private Set<String> liveIdSet;
	
	public VideoSwitchEntity() {}
	
	public VideoSwitchEntity(JSONObject json) throws Exception {
        constructJson(json);
    }
	
	public VideoSwitchEntity(String json) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
        constructJson(jsonObject);
    }
    
	/**
	 * A missing or mistyped key only prints the exception; that field and any later one stay null.
	 */
	private void constructJson(JSONObject jsonObject) {
        try {
        	vid = jsonObject.getString("vid");
        	islive = jsonObject.getString("islive");
        	isonline = jsonObject.getString("isonline");
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }
	
	/**
     * 获得列表
     *
     * @param obj
     * @param videoList
     * @return
     * @throws Exception
     */
    public static ArrayList<VideoSwitchEntity> constructStatuses(JSONObject obj, List<VideoEntity> videoList) throws Exception {
        // Null unless "result" is 0.
        ArrayList<VideoSwitchEntity> switchList = null;
        int resultCode = obj.getInt("result");
        if (resultCode == 0) {
            JSONArray statuses = obj.getJSONArray("query");
            switchList = new ArrayList<VideoSwitchEntity>(statuses.length());
            Map<String, Boolean> isLiveMap = new HashMap<String, Boolean>();
            Set<String> liveIdSet = new HashSet<String>();
            for (int i = 0, j = statuses.length(); i < j; i++) {
            	VideoSwitchEntity videoSwitch = new VideoSwitchEntity(statuses.getJSONObject(i));
            	// Takes the name map from the last VideoEntity; since every entity of one list
            	// shares that map, any of them would give the same names. videoList must not be
            	// empty, or get(size - 1) throws. A vid absent from the map leaves vname null.
            	videoSwitch.setVname(videoList.get(videoList.size() - 1).getNameMap().get(videoSwitch.getVid()));
            	//在线且直播
            	if(Utils.transformBoolean(videoSwitch.getIslive()) && Utils.transformBoolean(videoSwitch.getIsonline())) {
            		isLiveMap.put(videoSwitch.getVid(), true);
            		liveIdSet.add(videoSwitch.getVid());
            	}
            	// Set on each entry while the loop is still filling them, so earlier entries also
            	// see ids added later.
            	videoSwitch.setIsLiveVidMap(isLiveMap);
            	videoSwitch.setLiveIdSet(liveIdSet);
            	switchList.add(videoSwitch);
            }
        }
        return switchList;
    }

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getVname() {
		return vname;
	}

	public void setVname(String vname) {
		this.vname = vname;
	}

	public String getIslive() {
		return islive;
	}

	public void setIslive(String islive) {
		this.islive = islive;
	}

	public String getIsonline() {
		return isonline;
	}

	public void setIsonline(String isonline) {
		this.isonline = isonline;
	}

	public Map<String, Boolean> getIsLiveVidMap() {
		return isLiveVidMap;
	}

	public void setIsLiveVidMap(Map<String, Boolean> isLiveVidMap) {
		this.isLiveVidMap = isLiveVidMap;
	}

	public Set<String> getLiveIdSet() {
		return liveIdSet;
	}

	public void setLiveIdSet(Set<String> liveIdSet) {
		this.liveIdSet = liveIdSet;
	}

}
