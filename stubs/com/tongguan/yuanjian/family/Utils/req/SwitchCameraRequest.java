// Stand-in for the Tongguan camera platform SDK (com.tongguan.yuanjian.family.Utils.req.SwitchCameraRequest).
package com.tongguan.yuanjian.family.Utils.req;

public class SwitchCameraRequest {
    private long ipcId;
    private int nTurnOff;// 0 turns the camera on, 1 turns it off

    public long getIpcId() {
        return ipcId;
    }

    public void setIpcId(long ipcId) {
        this.ipcId = ipcId;
    }

    public int getnTurnOff() {
        return nTurnOff;
    }

    public void setnTurnOff(int nTurnOff) {
        this.nTurnOff = nTurnOff;
    }
}
