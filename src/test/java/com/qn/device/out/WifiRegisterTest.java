package com.qn.device.out;

import static org.junit.Assert.assertEquals;

import com.qingniu.cloud.DeviceCloudServer;
import com.qingniu.scale.utils.ScaleBleUtils;
import com.qn.device.constant.CheckStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class WifiRegisterTest extends SdkTestBase {
    private DeviceCloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        // Port 0 takes a free loopback port; getUrl then reports the one in use.
        cloud = new DeviceCloudServer(0);
        // The app id passed here must reach the registration form, as wifiScaleIsRegisteredOnce
        // checks; clearing results afterwards leaves only registration codes in it.
        api.initSdk("app-1", "not a licence", true, callback);
        results.clear();
    }

    @After
    public void stopCloud() {
        // Each test must start without a URL, since registrationFailsWithoutTheCloud's first call
        // relies on none being set.
        System.clearProperty(WifiRegisterTask.URL_PROPERTY);
        cloud.stop();
    }

    private QNBleDevice scale(int type, int flags) {
        // The type and flags fill the advert's type and flag bytes; the model is "M001", with
        // weight 0 and not steady.
        return new QNBleDevice().build(device(MAC), -60, advert(type, flags, 0, false));
    }

    @Test
    public void wifiScaleIsRegisteredOnce() throws Exception {
        System.setProperty(WifiRegisterTask.URL_PROPERTY, cloud.getUrl());
        api.registerWiFiBleDevice(scale(100, ScaleBleUtils.FLAG_WIFI), callback);
        await(() -> !results.isEmpty());
        // No await follows, so the repeat for the same mac must answer OK at once while the cloud
        // still holds one registration.
        api.registerWiFiBleDevice(scale(100, ScaleBleUtils.FLAG_WIFI), callback);
        assertEquals(Arrays.asList(CheckStatus.OK.getCode(), CheckStatus.OK.getCode()), results);
        assertEquals(1, cloud.getRegistrations().size());
        assertEquals(MAC, cloud.getRegistrations().get(0).get("mac"));
        assertEquals("app-1", cloud.getRegistrations().get(0).get("appId"));
        assertEquals("M001", cloud.getRegistrations().get(0).get("modelId"));
    }

    @Test
    public void registrationFailsWithoutTheCloud() throws Exception {
        // No URL is set, so this first attempt has nowhere to send.
        api.registerWiFiBleDevice(scale(100, ScaleBleUtils.FLAG_WIFI), callback);
        await(() -> results.size() == 1);
        System.setProperty(WifiRegisterTask.URL_PROPERTY, cloud.getUrl());
        // The URL now points at a server that is stopped, so the request reaches nothing.
        cloud.stop();
        api.registerWiFiBleDevice(scale(100, ScaleBleUtils.FLAG_WIFI), callback);
        await(() -> results.size() == 2);
        assertEquals(Collections.nCopies(2, CheckStatus.ERROR_REGISTER_DEVICE.getCode()), results);
    }

    @Test
    public void onlyWifiBleScalesAreRegistered() {
        // Type 140 is refused despite the WiFi flag, and type 100 without the flag is refused too;
        // both answers come at once, with no request sent.
        api.registerWiFiBleDevice(scale(140, ScaleBleUtils.FLAG_WIFI), callback);
        api.registerWiFiBleDevice(scale(100, 0), callback);
        assertEquals(Collections.nCopies(2, CheckStatus.ERROR_DEVICE_TYPE.getCode()), results);
        assertEquals(0, cloud.getRegistrations().size());
    }
}
