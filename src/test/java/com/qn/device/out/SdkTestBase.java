package com.qn.device.out;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.qingniu.heightscale.ble.HeightScaleBleService;
import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.measure.broadcast.ScaleBroadcastService;
import com.qingniu.scale.wsp.ble.ScaleWspBleService;
import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNResultCallback;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** QNBleApi as getInstance builds it, for this test's application, with Bluetooth LE on. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static final String MAC = "AA:BB:CC:DD:EE:01";
    protected final List<Integer> results = new CopyOnWriteArrayList<>();
    protected final QNResultCallback callback = (code, msg) -> results.add(code);
    protected Application app;
    protected QNBleApi api;

    @Before
    public void createApi() throws Exception {
        Field instance = Class.forName("com.qn.device.out.QNBleApi$InstanceHolder").getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        QNBleApi.sdkInitialized = false;
        QNBleApi.lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
        app = RuntimeEnvironment.getApplication();
        // The stand-ins' links are static: a test starts with none.
        ScaleBleService.stop(app);
        ScaleBroadcastService.stop(app);
        ScaleWspBleService.stop(app);
        HeightScaleBleService.stop(app);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH);
        BluetoothAdapter.getDefaultAdapter().enable();
        api = QNBleApi.getInstance(app);
    }

    /** Stands for a licence that initSdk accepted; nothing in the SDK can set it here. */
    protected void pastLicence() {
        QNBleApi.sdkInitialized = true;
    }

    protected static BluetoothDevice device(String mac) {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
    }

    /** A scale's advertisement (format: ScaleBleUtils) with model "M001" and algorithm 3. */
    protected static byte[] advert(int type, int flags, int weightX100, boolean steady) {
        return new byte[]{14, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) type, 'M', '0', '0', '1', (byte) flags, 3,
                (byte) (weightX100 >> 16), (byte) (weightX100 >> 8), (byte) weightX100, (byte) (steady ? 1 : 0)};
    }

    protected static CheckStatus status(int code) {
        for (CheckStatus status : CheckStatus.values()) {
            if (status.getCode() == code) {
                return status;
            }
        }
        return null;
    }

    protected CheckStatus lastResult() {
        return status(results.get(results.size() - 1));
    }

    /**
     * Runs what waits on the main thread until the condition holds (5 s at most), then what a
     * background task posts there when it ends.
     */
    protected void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
