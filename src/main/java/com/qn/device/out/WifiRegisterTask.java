package com.qn.device.out;

import com.qingniu.qnble.utils.QNLogUtils;
import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNResultCallback;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import sdk.core.internal.util.ApiAsyncTask;
import sdk.core.internal.util.ServerRequest;

/**
 * Registers a WiFi scale with the vendor's device cloud: posts appId, mac and modelId as a form to
 * the URL that the system property URL_PROPERTY gives. Any 200 answer registers the mac.
 */
public class WifiRegisterTask extends ApiAsyncTask<String, Void, CheckStatus, QNBleApi> {
    public static final String URL_PROPERTY = "qn.sdk.register.url";
    private final QNResultCallback qnResultCallback;
    private final List<String> registeredMacs;
    private String mac;

    public WifiRegisterTask(QNBleApi api, QNResultCallback qnResultCallback, List<String> registeredMacs) {
        super(api);
        this.qnResultCallback = qnResultCallback;
        this.registeredMacs = registeredMacs;
    }

    /** params: appId, mac, modelId. */
    @Override
    protected CheckStatus runInBackground(QNBleApi api, String... params) {
        this.mac = params[1];
        try {
            ServerRequest.post(URL_PROPERTY, "appId=" + URLEncoder.encode(String.valueOf(params[0]), "UTF-8")
                    + "&mac=" + URLEncoder.encode(String.valueOf(params[1]), "UTF-8")
                    + "&modelId=" + URLEncoder.encode(String.valueOf(params[2]), "UTF-8"));
            return CheckStatus.OK;
        } catch (IOException e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("WifiRegisterTask", "register failed: " + e);
            return CheckStatus.ERROR_REGISTER_DEVICE;
        }
    }

    @Override
    protected void beforeExecute(QNBleApi api) {
    }

    /** On the main thread, so registeredMacs is only touched there. */
    @Override
    protected void afterExecute(QNBleApi api, CheckStatus status) {
        if (status == CheckStatus.OK) {
            this.registeredMacs.add(this.mac);
        }
        QNBleApi.lastStatus = status;
        this.qnResultCallback.onResult(status.getCode(), status.getMsg());
    }
}
