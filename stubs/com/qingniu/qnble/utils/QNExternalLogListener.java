package com.qingniu.qnble.utils;

/** Stand-in for the vendor's BLE library: receives each SDK log line. */
public interface QNExternalLogListener {

    int maxFileSave();

    void onExternalLog(String log);
}
