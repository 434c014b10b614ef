/*
 * Drives QNBleApi's scanning and connection paths under Robolectric and records every listener
 * call as a string in events, so whole call sequences can be compared. Listeners are dynamic
 * proxies made by recorder. Scale traffic is faked with local broadcasts stamped with MAC, and the
 * main looper is idled so queued callbacks run before any assert. Status codes reported through
 * callback collect in results in call order, and the connection tests check which service's static
 * link each scale type ends up in.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.ble.ScaleLink;
import com.qingniu.heightscale.ble.HeightScaleBleService;
import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.measure.broadcast.ScaleBroadcastService;
import com.qingniu.scale.utils.ScaleBleUtils;
import com.qingniu.scale.wsp.ble.ScaleWspBleService;
import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.listener.QNScaleDataListener;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ScaleConnectionTest extends SdkTestBase {
    /**
     * One entry per call on any recorder in the test, in call order; every recorder in a test
     * shares it.
     */
    private final List<String> events = new ArrayList<>();

    /** A listener that records each call as "name arg ...": devices by mac, measurements by their values. */
    private <T> T recorder(Class<T> type) {
        // Returning null only suits void methods; a listener method that returns a primitive would
        // throw NullPointerException on unboxing.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            StringBuilder event = new StringBuilder(method.getName());
            // Calls with no arguments arrive with args null, hence the empty array, so onStartScan
            // is recorded as its bare name.
            for (Object arg : args == null ? new Object[0] : args) {
                event.append(' ').append(describe(arg));
            }
            events.add(event.toString());
            return null;
        }));
    }

    /**
     * Devices become mac/type, for example MAC/100. Scale data becomes weight, both resistances,
     * heart rate and user id. A list shows its first element and its size, so two stored readings
     * read "... of 2", and an empty list would throw on get(0). Anything else goes through
     * String.valueOf, so null prints "null".
     */
    private static String describe(Object arg) {
        if (arg instanceof QNBleDevice) {
            return ((QNBleDevice) arg).getMac() + "/" + ((QNBleDevice) arg).getDeviceType();
        }
        if (arg instanceof QNScaleData) {
            QNScaleData data = (QNScaleData) arg;
            return data.getWeight() + "kg," + data.getResistance50() + "," + data.getResistance500() + "," + data.getHeartRate()
                    + "bpm," + data.getUser().getUserId();
        }
        return arg instanceof List ? describe(((List<?>) arg).get(0)) + " of " + ((List<?>) arg).size() : String.valueOf(arg);
    }

    /**
     * Runs everything queued on the main looper, so queued broadcasts and posted callbacks are
     * delivered before the next step.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Built with QNBleDevice.build rather than api.buildDevice, so it takes no callback and adds
     * nothing to results.
     */
    private QNBleDevice scale(int type, int flags) {
        return new QNBleDevice().build(device(MAC), -60, advert(type, flags, 0, false));
    }

    /**
     * Goes through api.buildUser, so each call adds a status to results, which is OK once past the
     * licence.
     */
    private QNUser user() {
        return api.buildUser("u1", 175, "male", QNBleApiTest.yearsAgo(30), callback);
    }

    /** What the scale sends, as the BLE layer hands it on. */
    private void scaleSends(String action, Intent extras) {
        // Every message is stamped with EXTRA_MAC set to MAC, which eventsOfAnotherScaleAreDropped
        // relies on. The looper is idled at once so the listeners run before the next message is
        // sent.
        LocalBroadcastManager.getInstance(app).sendBroadcast(extras.setAction(action).putExtra(ScaleLink.EXTRA_MAC, MAC));
        idle();
    }

    /**
     * One reading under ScaleLink's keys with a fixed measure time; describe later shows the
     * weight, both resistances and heart rate exactly as given here.
     */
    private static Bundle measurement(double weight, int resistance50, int resistance500, int heartRate) {
        Bundle bundle = new Bundle();
        bundle.putDouble(ScaleLink.KEY_WEIGHT, weight);
        bundle.putInt(ScaleLink.KEY_RESISTANCE_50, resistance50);
        bundle.putInt(ScaleLink.KEY_RESISTANCE_500, resistance500);
        bundle.putInt(ScaleLink.KEY_HEART_RATE, heartRate);
        bundle.putLong(ScaleLink.KEY_MEASURE_TIME, 1700000000000L);
        return bundle;
    }

    /** initSdk, refused, registers the connection receivers; then past the licence, with listeners. */
    private void listenAfterInit() throws InterruptedException {
        api.initSdk("app-1", "/missing", callback);
        // The refusal arrives asynchronously, so it is awaited; results then holds that one code.
        await(() -> !results.isEmpty());
        pastLicence();
        // The GPS check is turned off, as in every test here that connects.
        api.getConfig().setNotCheckGPS(true);
        api.setBleConnectionChangeListener(recorder(QNBleConnectionChangeListener.class));
        api.setDataListener(recorder(QNScaleDataListener.class));
    }

    @Test
    public void scanTurnsAnAdvertisementIntoADevice() {
        pastLicence();
        // Location permission is granted here instead of turning the GPS check off.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        api.setBleDeviceDiscoveryListener(recorder(QNBleDeviceDiscoveryListener.class));
        api.startBleDeviceDiscovery(callback);
        idle();
        // The scan callback registered by startBleDeviceDiscovery is taken from the shadow scanner
        // and fed results by hand.
        ScanCallback scan = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        scan.onScanResult(0, new android.bluetooth.le.ScanResult(device(MAC), android.bluetooth.le.ScanRecord.parseFromBytes(advert(120, 0, 7000, true)), -55, 0));
        // This second device's bare record yields no onDeviceDiscover, as the expected list shows.
        scan.onScanResult(0, new android.bluetooth.le.ScanResult(device("AA:BB:CC:DD:EE:02"), android.bluetooth.le.ScanRecord.parseFromBytes(new byte[]{2, 1, 6}), -55, 0));
        // The failure is forwarded with Android's code; SCAN_FAILED_INTERNAL_ERROR is 3.
        scan.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
        idle();
        api.stopBleDeviceDiscovery(callback);
        idle();
        // Start and stop each report OK, and their events bracket the discovery and failure.
        assertEquals(Arrays.asList("onStartScan", "onDeviceDiscover " + MAC + "/120", "onScanFail 3", "onStopScan"), events);
        assertEquals(Arrays.asList(CheckStatus.OK.getCode(), CheckStatus.OK.getCode()), results);
    }

    @Test
    public void scanRefusals() {
        pastLicence();
        // Each start changes one condition from the one before: first no listener, then a listener
        // but the location check refuses, then the check is off and the start succeeds, and
        // finally the adapter is disabled.
        api.startBleDeviceDiscovery(callback);
        api.setBleDeviceDiscoveryListener(recorder(QNBleDeviceDiscoveryListener.class));
        api.startBleDeviceDiscovery(callback);
        api.getConfig().setNotCheckGPS(true);
        api.startBleDeviceDiscovery(callback);
        // Disabling after a successful start shows that the adapter is checked again on every
        // start.
        BluetoothAdapter.getDefaultAdapter().disable();
        api.startBleDeviceDiscovery(callback);
        assertEquals(Arrays.asList(CheckStatus.ERROR_MISS_DISCOVERY_LISTENER.getCode(), CheckStatus.ERROR_LOCATION_PERMISSION.getCode(),
                CheckStatus.OK.getCode(), CheckStatus.ERROR_BLUETOOTH_CLOSED.getCode()), results);
    }

    @Test
    public void connectStartsTheStandInOfTheScaleType() {
        pastLicence();
        api.getConfig().setNotCheckGPS(true);
        api.setDataListener(recorder(QNScaleDataListener.class));
        // Each scale type is expected to start a different service: type 100 with the
        // eight-electrode BLE flag lands in ScaleBleService, type 140 in ScaleWspBleService and
        // type 160 in HeightScaleBleService. The category and algorithm asserted are read from the
        // link each service holds.
        api.connectDevice(scale(100, ScaleBleUtils.FLAG_BLE_EIGHT_ELECTRO), null, callback);
        assertEquals(127, ScaleBleService.getLink().getScale().getScaleCategory());
        api.connectDevice(scale(140, ScaleBleUtils.FLAG_EIGHT_ELECTRODES), null, callback);
        assertEquals(131, ScaleWspBleService.getLink().getScale().getScaleCategory());
        // The WSP link still holds a user, with algorithm 7, although null was passed as the user.
        assertEquals(7, ScaleWspBleService.getLink().getUser().getAlgorithm());
        api.connectDevice(scale(160, 0), null, callback);
        assertEquals(100, HeightScaleBleService.getLink().getScale().getScaleCategory());
        assertEquals(3, HeightScaleBleService.getLink().getScale().getAlgorithm());
        // connectDevice reports OK once per call.
        assertEquals(Collections.nCopies(3, CheckStatus.OK.getCode()), results);
    }

    @Test
    public void threeModeBroadcastScaleIsServedByTheBroadcastService() {
        pastLicence();
        api.getConfig().setNotCheckGPS(true);
        api.setDataListener(recorder(QNScaleDataListener.class));
        // Type 121 with the three-mode broadcast flag, built through buildBroadcastDevice, which
        // adds one OK of its own.
        QNBleDevice scale = api.buildBroadcastDevice(device(MAC), -60, advert(121, ScaleBleUtils.FLAG_BROADCAST_THREE, 6540, true), callback);
        api.connectDevice(scale, null, callback);
        // Only the broadcast service gets a link; ScaleBleService stays unset.
        assertEquals(121, ScaleBroadcastService.getLink().getScale().getScaleCategory());
        assertNull(ScaleBleService.getLink());
        assertEquals(Collections.nCopies(2, CheckStatus.OK.getCode()), results);
        // Disconnecting clears the broadcast link at once, without idling.
        api.disconnectDevice(scale, callback);
        assertNull(ScaleBroadcastService.getLink());
    }

    @Test
    public void connectedScaleReachesTheListeners() throws Exception {
        listenAfterInit();
        QNBleDevice scale = scale(100, 0);
        // The looper is idled after connecting so the connecting events are delivered before any
        // scale message.
        api.connectDevice(scale, user(), callback);
        idle();
        // The app replaces its data listener: each reading still arrives once.
        api.setDataListener(recorder(QNScaleDataListener.class));
        // Each message sent maps to exactly one listener call in the expected list, and the
        // connection steps also produce onConnectionState.
        scaleSends(ScaleLink.ACTION_CONNECTION_STATE, new Intent().putExtra(ScaleLink.EXTRA_STATE, ScaleLink.STATE_CONNECTED));
        scaleSends(ScaleLink.ACTION_DEVICE_READY, new Intent());
        // A real-time weight is a bare number, while full readings are tied to the connected user,
        // so describe shows u1.
        scaleSends(ScaleLink.ACTION_REAL_TIME_WEIGHT, new Intent().putExtra(ScaleLink.EXTRA_WEIGHT, 71.2));
        scaleSends(ScaleLink.ACTION_REAL_TIME_DATA, new Intent().putExtra(ScaleLink.EXTRA_DATA, measurement(71.4, 500, 450, 72)));
        // Stored readings arrive as a list of bundles, and the listener gets them as one list of
        // two.
        scaleSends(ScaleLink.ACTION_STORE_DATA, new Intent().putParcelableArrayListExtra(ScaleLink.EXTRA_DATA,
                new ArrayList<>(Arrays.asList(measurement(70.9, 510, 460, 0), measurement(71.0, 505, 455, 0)))));
        scaleSends(ScaleLink.ACTION_BATTERY_DATA, new Intent().putExtra(ScaleLink.EXTRA_BATTERY, 80));
        scaleSends(ScaleLink.ACTION_USER_REGISTER, new Intent().putExtra(ScaleLink.EXTRA_USER_INDEX, 2).putExtra(ScaleLink.EXTRA_SUCCESS, true));
        scaleSends(ScaleLink.ACTION_BOW_SN, new Intent().putExtra(ScaleLink.EXTRA_SN, "SN-9"));
        // The disconnect events are expected only after the looper has been advanced 200 ms beyond
        // the idle.
        api.disconnectDevice(scale, callback);
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Each connection step is paired with a state code: 1 while connecting, 2 once connected
        // and 0 after disconnecting.
        String device = MAC + "/100";
        assertEquals(Arrays.asList(
                "onConnecting " + device, "onConnectionState " + device + " 1",
                "onConnected " + device, "onConnectionState " + device + " 2",
                "onDeviceReady " + device,
                "onRealTimeWeight " + device + " 71.2",
                "onRealTimeData " + device + " 71.4kg,500,450,72bpm,u1",
                "onStoreData " + device + " 70.9kg,510,460,0bpm,u1 of 2",
                "onBatteryData " + device + " 80",
                "onUserRegister " + device + " 2 true",
                "onBowSN " + device + " SN-9",
                "onDisconnected " + device, "onConnectionState " + device + " 0"), events);
        // The last status is the OK from the disconnect.
        assertEquals(CheckStatus.OK, lastResult());
    }

    @Test
    public void stoppingDiscoveryAfterConnectingAScaleStopsTheScan() {
        pastLicence();
        api.getConfig().setNotCheckGPS(true);
        api.setBleDeviceDiscoveryListener(recorder(QNBleDeviceDiscoveryListener.class));
        api.setDataListener(recorder(QNScaleDataListener.class));
        // Discovery starts, a scale connects, then discovery stops; each call reports OK, and the
        // stop must still remove the scan callback with a connection started in between.
        api.startBleDeviceDiscovery(callback);
        api.connectDevice(scale(100, 0), null, callback);
        api.stopBleDeviceDiscovery(callback);
        idle();
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        assertEquals(Collections.nCopies(3, CheckStatus.OK.getCode()), results);
    }

    @Test
    public void aScaleConnectedWhileAnotherDisconnectsStaysCurrent() {
        pastLicence();
        api.getConfig().setNotCheckGPS(true);
        api.setDataListener(recorder(QNScaleDataListener.class));
        QNBleDevice first = scale(100, 0);
        QNBleDevice second = new QNBleDevice().build(device("AA:BB:CC:DD:EE:09"), -60, advert(100, 0, 0, false));
        // The second connect follows the first scale's disconnect at once. The looper is then
        // advanced 200 ms, the same wait the disconnect events need elsewhere, before the second
        // scale is disconnected and its link must be cleared.
        api.connectDevice(first, null, callback);
        api.disconnectDevice(first, callback);
        api.connectDevice(second, null, callback);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        api.disconnectDevice(second, callback);
        assertNull(ScaleBleService.getLink());
    }

    @Test
    public void eventsOfAnotherScaleAreDropped() throws Exception {
        listenAfterInit();
        // The connected scale has a mac other than MAC, while scaleSends always stamps MAC, so
        // neither message may reach a listener.
        api.connectDevice(new QNBleDevice().build(device("AA:BB:CC:DD:EE:09"), -60, advert(100, 0, 0, false)), user(), callback);
        idle();
        // Events from connecting are cleared so that only what the messages cause is compared.
        events.clear();
        scaleSends(ScaleLink.ACTION_CONNECTION_STATE, new Intent().putExtra(ScaleLink.EXTRA_STATE, ScaleLink.STATE_CONNECTED));
        scaleSends(ScaleLink.ACTION_REAL_TIME_WEIGHT, new Intent().putExtra(ScaleLink.EXTRA_WEIGHT, 71.2));
        assertEquals(Collections.emptyList(), events);
    }

    @Test
    public void connectRefusals() {
        pastLicence();
        api.getConfig().setNotCheckGPS(true);
        // Without a data listener, connecting is refused with ERROR_MISS_DATA_LISTENER.
        api.connectDevice(scale(100, 0), null, callback);
        api.setDataListener(recorder(QNScaleDataListener.class));
        // A scale without the WiFi flag cannot take WiFi settings.
        api.connectDeviceSetWiFi(scale(100, 0), null, new QNWiFiConfig("home", "secret-pw", "http://127.0.0.1/"), callback);
        // With the flag set, the five-character password is refused.
        api.connectDeviceSetWiFi(scale(100, ScaleBleUtils.FLAG_WIFI), null, new QNWiFiConfig("home", "short", "http://127.0.0.1/"), callback);
        // An empty third argument is refused as well.
        api.connectDeviceSetWiFi(scale(140, ScaleBleUtils.FLAG_WIFI), null, new QNWiFiConfig("home", "secret-pw", ""), callback);
        assertEquals(Arrays.asList(CheckStatus.ERROR_MISS_DATA_LISTENER.getCode(), CheckStatus.ERROR_DEVICE_TYPE.getCode(),
                CheckStatus.ERROR_WIFI_PARAMS.getCode(), CheckStatus.ERROR_WIFI_PARAMS.getCode()), results);
    }

    @Test
    public void wifiSettingsReachTheWspScale() throws Exception {
        listenAfterInit();
        // listenAfterInit has set the data listener, so every check passes and the WiFi name
        // reaches the WSP link's scale.
        api.connectDeviceSetWiFi(scale(140, ScaleBleUtils.FLAG_WIFI), null, new QNWiFiConfig("home", "secret-pw", "http://127.0.0.1/"), callback);
        assertEquals("home", ScaleWspBleService.getLink().getScale().getWspWiFIInfo().getWifiName());
        assertEquals(CheckStatus.OK, lastResult());
    }

    @Test
    public void connectWspDeviceRules() {
        pastLicence();
        api.getConfig().setNotCheckGPS(true);
        api.setDataListener(recorder(QNScaleDataListener.class));
        QNUser user = user();
        // badSecret differs from user only in its last numeric argument, 10000.
        QNUser badSecret = new QNUser().build("u2", 175, "male", QNBleApiTest.yearsAgo(30), 0, user.getUserShape(), user.getUserGoal(), 0, 0, 10000, null);
        // user() has already reported OK; clearing leaves only the connectWspDevice codes.
        results.clear();
        QNBleDevice wsp = scale(140, ScaleBleUtils.FLAG_BOW);
        // Each call changes one setting from the accepted last call: change and regist both set,
        // the user built with 10000, a user with neither change nor regist, a longitude that is
        // not a number, and a short encryption string.
        api.connectWspDevice(wsp, wspConfig(user, true, true, "1.5", "0123456789abcdef"), callback);
        api.connectWspDevice(wsp, wspConfig(badSecret, false, true, "1.5", "0123456789abcdef"), callback);
        api.connectWspDevice(wsp, wspConfig(user, false, false, "1.5", "0123456789abcdef"), callback);
        api.connectWspDevice(wsp, wspConfig(null, false, false, "east", "0123456789abcdef"), callback);
        api.connectWspDevice(wsp, wspConfig(null, false, false, "1.5", "short"), callback);
        api.connectWspDevice(wsp, wspConfig(null, false, false, "1.5", "0123456789abcdef"), callback);
        assertEquals(Arrays.asList(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_WSP_USER_SECRET.getCode(),
                CheckStatus.ERROR_WSP_USER_INDEX.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(),
                CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.OK.getCode()), results);
        // The accepted longitude "1.5" is stored with six decimals.
        assertEquals("1.500000", ScaleWspBleService.getLink().getScale().getLongitude());
    }

    /**
     * Latitude, OTA address and WiFi settings are fixed, so only the fields under test vary
     * between calls.
     */
    private static QNWspConfig wspConfig(QNUser user, boolean change, boolean regist, String longitude, String encryption) {
        QNWspConfig config = new QNWspConfig();
        config.setCurUser(user);
        config.setChange(change);
        config.setRegist(regist);
        config.setLongitude(longitude);
        config.setLatitude("52.1");
        config.setOtaUrl("http://127.0.0.1/ota");
        config.setEncryption(encryption);
        config.setWifiConfig(new QNWiFiConfig("home", "secret-pw", "http://127.0.0.1/"));
        return config;
    }

    @Test
    public void protocolHandlerIsBuiltForACompleteRequest() {
        pastLicence();
        // user() adds the first OK to results.
        QNUser user = user();
        // Without a data listener the result is null and ERROR_MISS_DATA_LISTENER.
        assertNull(api.buildProtocolHandler(scale(100, 0), user, new com.qn.device.listener.QNBleProtocolDelegate() { }, callback));
        api.setDataListener(recorder(QNScaleDataListener.class));
        // With a null delegate the result is null and ERROR_ILLEGAL_ARGUMENT.
        assertNull(api.buildProtocolHandler(scale(100, 0), user, null, callback));
        // Only with both the listener and a delegate is a handler returned, with OK.
        assertNotNull(api.buildProtocolHandler(scale(100, 0), user, new com.qn.device.listener.QNBleProtocolDelegate() { }, callback));
        assertEquals(Arrays.asList(CheckStatus.OK.getCode(), CheckStatus.ERROR_MISS_DATA_LISTENER.getCode(),
                CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.OK.getCode()), results);
    }
}
