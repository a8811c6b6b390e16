/*
 * Camera record that implements Serializable, so a whole camera can be passed as one object
 * wherever Serializable values are accepted. camera_id, school_class_id and school_id have setters
 * only. The adapters compare devicestatus and online with 1. cswitch is stored and exposed but not
 * read by the adapters shown.
 */
package net.calririo.teacher.entities;

import java.io.Serializable;

/**
 * 同观摄像头
 */
public class TGCameras implements Serializable {
    /**
     * A fixed uid, so serialized forms stay readable as long as the fields remain compatible.
     */
    private static final long serialVersionUID = 1L;
    private String camera_id;
    private String device_id;// 同观节点ID(nid)
    private String device_name;
    private String school_class_id;
    private String school_id;
    private int cswitch;// 0-不跟随开关云存储
    /**
     * VideoLiveSwitchAdapter writes 1 or 0 here when its switch is toggled.
     */
    private int devicestatus;// 1-开启
    private int online;// 1-在线

    public void setCamera_id(String camera_id) {
        this.camera_id = camera_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setSchool_class_id(String school_class_id) {
        this.school_class_id = school_class_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public int getCswitch() {
        return cswitch;
    }

    public void setCswitch(int cswitch) {
        this.cswitch = cswitch;
    }

    public int getDevicestatus() {
        return devicestatus;
    }

    public void setDevicestatus(int devicestatus) {
        this.devicestatus = devicestatus;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }
}
