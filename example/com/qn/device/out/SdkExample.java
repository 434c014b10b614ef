/*
 * Runs the scale SDK's public API on a Robolectric phone: it fakes Bluetooth LE support and
 * permission, writes an init file, waits for initSdk's callback, then prints the Bluetooth state
 * and two weight conversions.
 */
package com.qn.device.out;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNBLEState;
import com.qn.device.constant.QNUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Uses the scale SDK as an app would, on a Robolectric phone with Bluetooth LE.
 * Run: mvn -B -ntp test -Dtest=SdkExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // BLE support and the Bluetooth permission are set on the shadow phone before the SDK
        // instance is made.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH);
        QNBleApi api = QNBleApi.getInstance(app);

        File initFile = new File(app.getFilesDir(), "app-1.qn");
        // The init file is written as plain JSON into the app's files directory, with an empty
        // packageNameArray.
        Files.write(initFile.toPath(), "{\"appId\":\"app-1\",\"packageNameArray\":\"\",\"serverType\":1,\"updateTimeStamp\":1}".getBytes());
        System.out.println("initSdk(\"app-1\", " + initFile.getName() + ")");
        CountDownLatch done = new CountDownLatch(1);
        api.initSdk("app-1", initFile.getPath(), (code, msg) -> {
            System.out.println("initSdk -> " + code + " " + msg + (code == CheckStatus.OK.getCode() ? "" : " (refused: the licence stays in force)"));
            done.countDown();
        });
        // await gives up after 5 seconds and its result is ignored, so the test goes on even if
        // the callback never ran.
        done.await(5, TimeUnit.SECONDS);

        // The state int is used as an index into QNBLEState.values(); any value outside 0 to 3
        // would throw.
        System.out.println("getCurSystemBleState -> " + QNBLEState.values()[api.getCurSystemBleState()]);
        System.out.println("convertWeightWithTargetUnit(72.5, kg) -> " + api.convertWeightWithTargetUnit(72.5, QNUnit.WEIGHT_UNIT_KG));
        System.out.println("convertWeightWithTargetUnit(72.5, lb) -> " + api.convertWeightWithTargetUnit(72.5, QNUnit.WEIGHT_UNIT_LB));
    }
}
