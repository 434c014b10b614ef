package com.qingniu.qnble.utils;

import android.util.Log;

/**
 * Stand-in for the vendor's BLE library: logs to android.util.Log and hands each line, as
 * "tag: message", to the external log listener.
 */
public class QNLogUtils {
    private static final String TAG = "QNLog";

    public static void logAndWrite(String tag, String msg) {
        log(tag, msg);
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
        external(tag, msg);
    }

    public static void companyLog(String tag, String msg) {
        log(tag, msg);
    }

    public static void companyLog(String tag, String msg, String detail) {
        log(tag, msg + detail);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
        external(tag, msg);
    }

    private static void external(String tag, String msg) {
        QNExternalLogListener listener = QNExternalLogManager.getInstance().getQnExternalLogListener();
        if (listener != null) {
            listener.onExternalLog(tag + ": " + msg);
        }
    }
}
