/*
 * Callback that receives the SDK's log output as strings.
 */
package com.qn.device.listener;

public interface QNLogListener {

    void onLog(String log);
}
