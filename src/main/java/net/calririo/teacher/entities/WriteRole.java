/*
 * Plain data holder with only getters and setters, describing a group entry with its flags,
 * identifiers, a selection state and an outgoing message. roles lets entries nest as a tree of the
 * same type.
 */
package net.calririo.teacher.entities;

import java.util.List;

public class WriteRole {
    private  int top;//0:没置顶 1:置顶
    private  int sms;//0:允许 1:禁言
    private  String imgs;
    /**
     * GrpId and GrpType keep capitalised field names, so their setters assign them without this.
     */
    private String GrpId;
    private String GrpType;
    private String groupName;//组名
    /**
     * Children of the same type. This is null until set, so code walking the tree must check for
     * null.
     */
    private List<WriteRole> roles;
    /**
     * Defaults to false for a new entry and changes only through setSelected.
     */
    private boolean selected;
    private String senMsg;//选择联系群或个人发送的消息内容
    private String uids;
    public String getGrpType() {
        return GrpType;
    }

    public void setGrpType(String grpType) {
        GrpType = grpType;
    }

    public String getGrpId() {
        return GrpId;
    }

    public void setGrpId(String grpId) {
        GrpId = grpId;
    }

    public List<WriteRole> getRoles() {
        return roles;
    }

    public void setRoles(List<WriteRole> roles) {
        this.roles = roles;
    }

    public int getSms() {
        return sms;
    }

    public void setSms(int sms) {
        this.sms = sms;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getSenMsg() {
        return senMsg;
    }

    public void setSenMsg(String senMsg) {
        this.senMsg = senMsg;
    }

	public String getUids() {
		return uids;
	}

	public void setUids(String uids) {
		this.uids = uids;
	}
}
