package sdk.core.internal.util;

import com.qn.device.bean.FileData;

/** The appId and time stamp of the last init file that was accepted. */
public class AppConfigStore {
    public static String appId;
    public static long updateTimeStamp;

    public static void setFileData(FileData fileData) {
        appId = fileData.getAppId();
        updateTimeStamp = fileData.getUpdateTimeStamp();
    }
}
