/*
 * Checks QNBleApi's public entry points against the CheckStatus codes they report through
 * callback, which collect in results in call order. Any call made before pastLicence is expected
 * to give ERROR_NOT_INIT_SDK, so the order of calls inside a test matters. The tests cover init
 * refusals, Bluetooth state reporting, device and user building from advertisements, weight units,
 * the unit carried in the enhanced advertisement, log forwarding and notification settings.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseData;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.qingniu.scale.utils.ScaleBleUtils;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNBLEState;
import com.qn.device.constant.QNUnit;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class QNBleApiTest extends SdkTestBase {
    /**
     * Used both as file content and as a direct string argument. Every call that passes it expects
     * ERROR_INIT_FILE, so initialisation never succeeds in these tests.
     */
    private static final String INIT_JSON = "{\"appId\":\"app-1\",\"packageNameArray\":\"\",\"serverType\":1,\"updateTimeStamp\":1}";

    @Test
    public void initSdkRefusesWhatItCannotCheck() {
        // These four calls answer before returning, so nothing is awaited. A null app id, a null
        // path, an empty string and the JSON given to the boolean overload each get their own
        // code.
        api.initSdk(null, "/x", callback);
        api.initSdk("app-1", (String) null, callback);
        api.initSdk("app-1", "", true, callback);
        api.initSdk("app-1", INIT_JSON, true, callback);
        assertEquals(Arrays.asList(CheckStatus.ERROR_INVALIDATE_APP_ID.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(),
                CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_INIT_FILE.getCode()), results);
        // sdkInitialized is a static flag; seeing it still false shows that no refused call set
        // it.
        assertFalse(QNBleApi.sdkInitialized);
    }

    @Test
    public void initSdkReadsTheFileOffTheCallingThreadAndRefusesIt() throws Exception {
        File initFile = new File(app.getFilesDir(), "init.qn");
        Files.write(initFile.toPath(), INIT_JSON.getBytes());
        // The file overloads answer on another thread, so each call is awaited before the next,
        // which also keeps results in call order. A file that does not exist gives
        // ERROR_FIRST_DATA_FILE_URI, unlike a readable file whose content is refused.
        api.initSdk("app-1", new File(app.getFilesDir(), "missing.qn").getPath(), callback);
        await(() -> results.size() == 1);
        api.initSdk("app-1", initFile.getPath(), callback);
        await(() -> results.size() == 2);
        // The URI overload reads the same file and gets the same refusal.
        api.initSdk("app-1", initFile.toURI(), callback);
        await(() -> results.size() == 3);
        assertEquals(Arrays.asList(CheckStatus.ERROR_FIRST_DATA_FILE_URI.getCode(), CheckStatus.ERROR_INIT_FILE.getCode(),
                CheckStatus.ERROR_INIT_FILE.getCode()), results);
        assertFalse(QNBleApi.sdkInitialized);
    }

    @Test
    public void bluetoothStateIsReportedAndFollowed() throws Exception {
        // Robolectric's default adapter is on, so the state starts as PoweredOn;
        // getCurSystemBleState returns the state's ordinal, not the enum.
        assertEquals(QNBLEState.PoweredOn.ordinal(), api.getCurSystemBleState());
        List<QNBLEState> states = new ArrayList<>();
        // initSdk is called, and refused, before the listener is set and the broadcast is sent, as
        // listenAfterInit does before it relies on receivers.
        api.initSdk("app-1", "/missing", callback);
        api.setBleStateListener(states::add);
        // Both the adapter and the broadcast are changed, so the polled state and the listener
        // each see PoweredOff. Delivery to the listener is awaited before asserting.
        BluetoothAdapter.getDefaultAdapter().disable();
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        await(() -> !states.isEmpty());
        assertEquals(Arrays.asList(QNBLEState.PoweredOff), states);
        assertEquals(QNBLEState.PoweredOff.ordinal(), api.getCurSystemBleState());
    }

    @Test
    public void bluetoothUnsupportedOrNotAllowed() {
        // With BLUETOOTH denied alone, the state is Unauthiorized.
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH);
        assertEquals(QNBLEState.Unauthiorized.ordinal(), api.getCurSystemBleState());
        // The permission stays denied, so once the BLE feature is gone Unsupported is expected to
        // take precedence over Unauthiorized.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        assertEquals(QNBLEState.Unsupported.ordinal(), api.getCurSystemBleState());
        List<QNBLEState> states = new ArrayList<>();
        // Setting the listener reports the current state to it at once, with no broadcast needed.
        api.setBleStateListener(states::add);
        assertEquals(Arrays.asList(QNBLEState.Unsupported), states);
    }

    @Test
    public void buildDeviceParsesTheAdvertisement() {
        pastLicence();
        // advert takes type, flags, raw weight and the steady flag. Type 140 comes back as the
        // device type, and mode id M001 and algorithm 3 are read from the advertisement.
        QNBleDevice device = api.buildDevice(device(MAC), -60, advert(140, 0x41, 0, false), callback);
        assertEquals(MAC, device.getMac());
        assertEquals(140, device.getDeviceType());
        assertEquals("M001", device.getModeId());
        assertEquals(3, device.getDefaultAlgorithm());
        assertTrue(device.isSupportWifi() && device.isSupportBow());
        assertFalse(device.isBroadcastWifi() || device.isSupportEightElectrodes());
        // A successful buildDevice reports nothing through callback, unlike the broadcast and
        // kitchen builders.
        assertTrue(results.isEmpty());
        // buildFlutterDevice takes the mode id directly and keeps it.
        assertEquals("M002", api.buildFlutterDevice("M002", "hmac").getModeId());
    }

    @Test
    public void buildDeviceRefusals() {
        // This call comes before pastLicence, so the licence check is expected to run before any
        // argument check.
        api.buildDevice(device(MAC), -60, advert(100, 0, 0, false), callback);
        pastLicence();
        api.buildDevice(null, -60, advert(100, 0, 0, false), callback);
        api.buildDevice(device(MAC), -60, null, callback);
        // A record the parser cannot use is refused the same way as a null one.
        api.buildDevice(device(MAC), -60, new byte[]{3, 0x09, 'a', 'b'}, callback);
        assertEquals(Arrays.asList(CheckStatus.ERROR_NOT_INIT_SDK.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(),
                CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode()), results);
    }

    @Test
    public void broadcastAndKitchenScalesCarryTheirWeight() {
        pastLicence();
        // The raw weight is in hundredths: 7250 gives 72.5, and on the kitchen scale 35025 gives
        // 350.25. The steady flag passes through as isSteady.
        QNBleBroadcastDevice broadcast = api.buildBroadcastDevice(device(MAC), -50, advert(120, 0, 7250, true), callback);
        assertEquals(72.5, broadcast.getWeight(), 0.001);
        assertTrue(broadcast.isSteady());
        QNBleKitchenDevice kitchen = api.buildKitchenDevice(device(MAC), -50, advert(123, 0, 35025, false), callback);
        assertEquals(350.25, kitchen.getWeight(), 0.001);
        assertFalse(kitchen.isSteady());
        // Each builder reports OK once on success.
        assertEquals(Arrays.asList(CheckStatus.OK.getCode(), CheckStatus.OK.getCode()), results);
    }

    @Test
    public void broadcastAndKitchenRefuseOtherScales() {
        pastLicence();
        // Each builder is given the type the other one accepts, 123 for broadcast and 120 for
        // kitchen, and returns null with ERROR_DEVICE_TYPE.
        assertNull(api.buildBroadcastDevice(device(MAC), -50, advert(123, 0, 100, true), callback));
        assertNull(api.buildKitchenDevice(device(MAC), -50, advert(120, 0, 100, true), callback));
        // A bare three-byte record is refused as an illegal argument, not as a wrong type.
        assertNull(api.buildKitchenDevice(device(MAC), -50, new byte[]{2, 0x01, 0x06}, callback));
        assertEquals(Arrays.asList(CheckStatus.ERROR_DEVICE_TYPE.getCode(), CheckStatus.ERROR_DEVICE_TYPE.getCode(),
                CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode()), results);
    }

    @Test
    public void buildUserGivesAUser() {
        pastLicence();
        // Lower-case "female" is accepted, and a user built without a shape gets SHAPE_NONE.
        QNUser user = api.buildUser("u1", 175, "female", yearsAgo(30), callback);
        assertEquals("u1", user.getUserId());
        assertEquals(UserShape.SHAPE_NONE, user.getUserShape());
        assertEquals(CheckStatus.OK, lastResult());
    }

    @Test
    public void buildUserChecksItsRulesInOrder() {
        // Where it can, each call breaks two rules at once, so the code that comes back shows
        // which check runs first: licence, gender, user id, birthday, then athlete type.
        api.buildUser("u1", 175, "male", yearsAgo(30), callback);
        pastLicence();
        // Capitalised "Male" together with a null id gives ERROR_USER_GENDER, so gender is checked
        // before the id.
        api.buildUser(null, 175, "Male", yearsAgo(30), callback);
        // yearsAgo(-1) is a birthday one year in the future; with a null id, the id error wins.
        api.buildUser(null, 175, "male", yearsAgo(-1), callback);
        // With a valid id, the future birthday is reported before athlete type 2.
        api.buildUser("u1", 175, "male", yearsAgo(-1), 2, callback);
        // Athlete type 2 on its own gives ERROR_USER_ATHLETE_TYPE.
        api.buildUser("u1", 175, "male", yearsAgo(30), 2, callback);
        UserShape shape = UserShape.SHAPE_NONE;
        UserGoal goal = UserGoal.GOAL_NONE;
        // The longest overload reports each of its remaining faults as ERROR_ILLEGAL_ARGUMENT: a
        // negative first double, then a negative first int, then a negative second int, then a
        // null goal.
        api.buildUser("u1", 175, "male", yearsAgo(30), 1, shape, goal, -0.5, -1, -1, callback);
        api.buildUser("u1", 175, "male", yearsAgo(30), 1, shape, goal, 0.5, -1, -1, callback);
        api.buildUser("u1", 175, "male", yearsAgo(30), 1, shape, goal, 0.5, 1, -1, callback);
        api.buildUser("u1", 175, "male", yearsAgo(30), 1, shape, null, 0.5, 1, 1, callback);
        // buildUser results are turned into CheckStatus values through status before comparing,
        // unlike the tests that compare getCode().
        assertEquals(Arrays.asList(CheckStatus.ERROR_NOT_INIT_SDK, CheckStatus.ERROR_USER_GENDER, CheckStatus.ERROR_USER_ID_EMPTY,
                CheckStatus.ERROR_USER_BIRTHDAY, CheckStatus.ERROR_USER_ATHLETE_TYPE, CheckStatus.ERROR_ILLEGAL_ARGUMENT,
                CheckStatus.ERROR_ILLEGAL_ARGUMENT, CheckStatus.ERROR_ILLEGAL_ARGUMENT, CheckStatus.ERROR_ILLEGAL_ARGUMENT),
                results.stream().map(SdkTestBase::status).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void weightIsShownInTheUnitAsked() {
        // 70 kg is shown with one decimal: 70 × 2.2046 ≈ 154.3 lb, 70 × 2 = 140.0 jin, and 154.3 /
        // 14 ≈ 11.0 st.
        assertEquals("70.0kg", api.convertWeightWithTargetUnit(70, QNUnit.WEIGHT_UNIT_KG));
        assertEquals("154.3lb", api.convertWeightWithTargetUnit(70, QNUnit.WEIGHT_UNIT_LB));
        assertEquals("140.0jin", api.convertWeightWithTargetUnit(70, QNUnit.WEIGHT_UNIT_JIN));
        assertEquals("11.0st", api.convertWeightWithTargetUnit(70, QNUnit.WEIGHT_UNIT_ST));
    }

    @Test
    public void scaleDataFromAnHmacThatCannotBeDecrypted() {
        // The user is built directly, with a null callback and without pastLicence.
        QNUser user = new QNUser().build("u1", 175, "male", yearsAgo(30), 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0, 0, 0, null);
        // An hmac that cannot be decrypted yields null rather than scale data.
        assertNull(api.generateScaleData(user, "M001", 70, 500, 400, 70, "hmac", new Date()));
    }

    @Test
    public void unitSetOnTheConfigReachesTheEnhancedBroadcast() {
        pastLicence();
        // A proxy that returns null from every call is enough to pass the discovery listener
        // check.
        api.setBleDeviceDiscoveryListener((QNBleDeviceDiscoveryListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{QNBleDeviceDiscoveryListener.class}, (proxy, method, args) -> null));
        // NotCheckGPS skips the location check, and EnhanceBleBroadcast makes
        // startBleDeviceDiscovery also advertise.
        api.getConfig().setNotCheckGPS(true);
        api.getConfig().setEnhanceBleBroadcast(true);
        List<Byte> units = new ArrayList<>();
        for (int unit : new int[]{QNUnit.WEIGHT_UNIT_KG, QNUnit.WEIGHT_UNIT_LB, QNUnit.WEIGHT_UNIT_JIN, QNUnit.WEIGHT_UNIT_ST}) {
            api.getConfig().setUnit(unit);
            api.startBleDeviceDiscovery(callback);
            AdvertiseData advertised = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser()).getLastAdvertisingData();
            // Byte 10 of the manufacturer data under COMPANY_ID carries the unit. The last
            // advertisement is read after each start, so each pass sees the unit it just set.
            units.add(advertised.getManufacturerSpecificData().get(ScaleBleUtils.COMPANY_ID)[10]);
        }
        // KG, LB, JIN and ST give 0, 1, 2 and 3.
        assertEquals(Arrays.asList((byte) 0, (byte) 1, (byte) 2, (byte) 3), units);
    }

    @Test
    public void sdkLogReachesTheApp() {
        List<String> lines = new ArrayList<>();
        api.setLogListener(lines::add);
        // With a null callback no status can be reported, so the refusal shows up only in the log;
        // the first logged line is checked.
        api.buildDevice(null, 0, null, null);
        assertTrue(lines.get(0).endsWith("buildDevice--callback==null"));
    }

    @Test
    public void notificationInfoNeedsTheLicence() {
        // Refused with ERROR_NOT_INIT_SDK before pastLicence and accepted after it.
        api.setNotificationInfo("title", "content", callback);
        pastLicence();
        api.setNotificationInfo("title", "content", callback);
        assertEquals(Arrays.asList(CheckStatus.ERROR_NOT_INIT_SDK.getCode(), CheckStatus.OK.getCode()), results);
    }

    /**
     * Counts back from now, so a negative count gives a future date: yearsAgo(-1) is one year
     * ahead, which the tests use as an invalid birthday. ScaleConnectionTest reuses it.
     */
    static Date yearsAgo(int years) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -years);
        return calendar.getTime();
    }
}
