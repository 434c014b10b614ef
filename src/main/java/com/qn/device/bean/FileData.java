package com.qn.device.bean;

/** The decrypted init file: which app it licenses, for which packages, and how it is checked. */
public class FileData {
    private final String appId;
    private final String packageNameArray;
    private final int serverType;
    private final long updateTimeStamp;

    public FileData(String appId, String packageNameArray, int serverType, long updateTimeStamp) {
        this.appId = appId;
        this.packageNameArray = packageNameArray;
        this.serverType = serverType;
        this.updateTimeStamp = updateTimeStamp;
    }

    public String getAppId() {
        return this.appId;
    }

    /** Package names joined by commas; empty allows every package. */
    public String getPackageNameArray() {
        return this.packageNameArray;
    }

    /** 0: checked online as well. */
    public int getServerType() {
        return this.serverType;
    }

    public long getUpdateTimeStamp() {
        return this.updateTimeStamp;
    }

    @Override
    public String toString() {
        return "FileData{appId=" + this.appId + ", packageNameArray=" + this.packageNameArray
                + ", serverType=" + this.serverType + ", updateTimeStamp=" + this.updateTimeStamp + "}";
    }
}
