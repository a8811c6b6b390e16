/*
 * Parses a video point response into VideoEntity objects, one per element of the "points" array.
 * Each entity holds its own JSON fields plus the response-wide type and videotype.
 * constructStatuses drives the parse: it builds each entity through the JSONObject constructor,
 * then attaches a comma-joined id string and an id-to-name map that all entities of the same call
 * share. isLiveMap is a separate per-instance map that this class only creates empty and exposes
 * through its accessors.
 */
package net.calririo.teacher.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频实体类
 *
 */
public class VideoEntity implements Serializable{
	private static final long serialVersionUID = -4111876168918301854L;
	private String vrole;//0-解码 ，1-文件系统
	private String link;//链接
	private String pcode;//视频id(vid)
	private String pname;//视频名称
	private int cid;//班级ID(幼儿园老师独有的)
	private int sid;//摄像头ID(唯一标识幼儿园老师考勤界面的摄像头)
	private int type;//0-教师端，1-园长端，2-定向
	private int videotype;//0-切换页面导航视频 ，1-切换控制栏内视频
	private String vids;//删除组合拼接
	private Map<String, String> nameMap;//id和name组合
	/**
	 * Created empty for every instance, including those built by constructStatuses, which never
	 * fills it.
	 */
	private Map<String, Boolean> isLiveMap = new HashMap<String, Boolean>();
	
	public VideoEntity() {}
	
	public VideoEntity(JSONObject json) throws Exception {
        constructJson(json);
    }
	
	/**
	 * Keys are read in order. If one is missing or has the wrong type, the JSONException is only
	 * printed, so that field and every later one keep their defaults (null or 0) and the
	 * constructor still returns.
	 */
	private void constructJson(JSONObject jsonObject) {
        try {
        	pcode = jsonObject.getString("pcode");
        	pname = jsonObject.getString("pname");
        	cid = jsonObject.getInt("cid");
        	sid = jsonObject.getInt("sid");
        	link = jsonObject.getString("link");
        	vrole = jsonObject.getString("vrole");
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }
	
	/**
     * 获得列表
     *
     * @param obj
     * @return
     * @throws Exception
     */
    public static List<VideoEntity> constructStatuses(JSONObject obj) throws Exception {
        // Stays null unless "result" is 0, so on a failed response callers get null rather than an
        // empty list.
        List<VideoEntity> videoList = null;
        int resultCode = obj.getInt("result");
        if (resultCode == 0) {
            JSONArray statuses = obj.getJSONArray("points");
            int type = obj.getInt("type");
            int videotype = obj.getInt("videotype");
            videoList = new ArrayList<VideoEntity>(statuses.length());
            StringBuffer vidsStr = new StringBuffer();//删除的时候用
            Map<String, String> nameMap = new HashMap<String, String>();//id和name组合
            for (int i = 0, j = statuses.length(); i < j; i++) {
            	VideoEntity video = new VideoEntity(statuses.getJSONObject(i));
            	video.setType(type);
            	video.setVideotype(videotype);
            	nameMap.put(video.getPcode(), video.getPname());
            	// vids grows as the loop runs, so each entity gets the ids up to and including its
            	// own: for pcodes a, b, c the three entities hold "a", "a,b" and "a,b,c". Only the
            	// last one has the full list.
            	if(i == 0) {
            		vidsStr.append(video.getPcode());
            	} else {
            		vidsStr.append("," + video.getPcode());
            	}
            	video.setVids(vidsStr.toString());
            	// All entities of one call hold the same map object, so once the loop ends each
            	// sees every id; a repeated pcode keeps the later name.
            	video.setNameMap(nameMap);
            	videoList.add(video);
            }
        }
        return videoList;
    }
	
	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getVrole() {
		return vrole;
	}

	public void setVrole(String vrole) {
		this.vrole = vrole;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getVideotype() {
		return videotype;
	}

	public void setVideotype(int videotype) {
		this.videotype = videotype;
	}

	public String getVids() {
		return vids;
	}

	public void setVids(String vids) {
		this.vids = vids;
	}

	public Map<String, String> getNameMap() {
		return nameMap;
	}

	public void setNameMap(Map<String, String> nameMap) {
		this.nameMap = nameMap;
	}

	public Map<String, Boolean> getIsLiveMap() {
		return isLiveMap;
	}

	public void setIsLiveMap(Map<String, Boolean> isLiveMap) {
		this.isLiveMap = isLiveMap;
	}
	
	

}
