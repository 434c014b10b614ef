package com.qingniu.qnble.utils;

/** Stand-in for the vendor's BLE library: holds the listener that QNLogUtils hands lines to. */
public class QNExternalLogManager {
    private static final QNExternalLogManager INSTANCE = new QNExternalLogManager();
    private volatile QNExternalLogListener listener;

    public static QNExternalLogManager getInstance() {
        return INSTANCE;
    }

    public void setQnExternalLogListener(QNExternalLogListener listener) {
        this.listener = listener;
    }

    QNExternalLogListener getQnExternalLogListener() {
        return this.listener;
    }
}
