/*
 * Account details for a video-platform login, filled by setters. isCanDoLogin requires all four
 * connection fields to be non-empty according to Utils.isEmptyString. etime and stime are only
 * stored and printed.
 */
package net.calririo.teacher.entities;

import net.calririo.teacher.utils.Utils;

/**
 * 同观平台账号信息
 */
public class TGUserInfo {
    /**
     * etime and stime have setters only; they are read back only in toString.
     */
    private String etime;
    private String stime;
    private String tgaccount;
    private String tgpwd;
    private String ip;
    private String port;

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getTgaccount() {
        return tgaccount;
    }

    public void setTgaccount(String tgaccount) {
        this.tgaccount = tgaccount;
    }

    public String getTgpwd() {
        return tgpwd;
    }

    public void setTgpwd(String tgpwd) {
        this.tgpwd = tgpwd;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    /** 账号、密码、IP、端口都有才能登录 */
    public boolean isCanDoLogin() {
        return !Utils.isEmptyString(tgaccount) && !Utils.isEmptyString(tgpwd)
                && !Utils.isEmptyString(ip) && !Utils.isEmptyString(port);
    }

    @Override
    public String toString() {
        // Every field except tgpwd is printed.
        return "TGUserInfo [etime=" + etime + ", stime=" + stime + ", tgaccount=" + tgaccount
                + ", ip=" + ip + ", port=" + port + "]";
    }
}
