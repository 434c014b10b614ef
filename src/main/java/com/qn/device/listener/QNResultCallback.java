package com.qn.device.listener;

/** code and msg are those of a CheckStatus. */
public interface QNResultCallback {

    void onResult(int code, String msg);
}
