// Stand-in for the Tongguan camera platform SDK (com.tongguan.yuanjian.family.Utils.req.LoginRequest).
package com.tongguan.yuanjian.family.Utils.req;

import com.tongguan.yuanjian.family.Utils.TGClientSDK;

public class LoginRequest {
    /**
     * Server address, port, node ID and login type are stored here, but the stub login never reads
     * them.
     */
    private String serverIP;
    private short serverPort;
    private String user;
    private String pwd;
    private long nodeID;
    private int loginType;
    private TGClientSDK.MsgCallBack callback;

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public void setServerPort(short serverPort) {
        this.serverPort = serverPort;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setNodeID(long nodeID) {
        this.nodeID = nodeID;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public TGClientSDK.MsgCallBack getCallback() {
        return callback;
    }

    public void setCallback(TGClientSDK.MsgCallBack callback) {
        this.callback = callback;
    }
}
