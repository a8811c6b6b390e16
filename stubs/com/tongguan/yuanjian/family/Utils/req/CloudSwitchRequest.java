// Stand-in for the Tongguan camera platform SDK (com.tongguan.yuanjian.family.Utils.req.CloudSwitchRequest).
package com.tongguan.yuanjian.family.Utils.req;

import com.tongguan.yuanjian.family.Utils.TGClientSDK;

public class CloudSwitchRequest {
    private int chnId;
    private long ipcId;
    private TGClientSDK.CloudSwitcher switcher;

    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    public long getIpcId() {
        return ipcId;
    }

    public void setIpcId(long ipcId) {
        this.ipcId = ipcId;
    }

    public TGClientSDK.CloudSwitcher getSwitcher() {
        return switcher;
    }

    public void setSwitcher(TGClientSDK.CloudSwitcher switcher) {
        this.switcher = switcher;
    }
}
