// Stand-in for the Tongguan camera platform SDK (com.tongguan.yuanjian.family.Utils.req.CloudStorageRequest).
package com.tongguan.yuanjian.family.Utils.req;

public class CloudStorageRequest {
    private long ipcId;
    private int cameraId;
    private String beginTime;
    private String endTime;
    private int recordType;
    private int type;

    public long getIpcId() {
        return ipcId;
    }

    public void setIpcId(long ipcId) {
        this.ipcId = ipcId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setType(int type) {
        this.type = type;
    }
}
