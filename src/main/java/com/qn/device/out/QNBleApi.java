/*
 * Gives an app one entry point for setting up the scale SDK, finding Bluetooth scales, building
 * users and devices, and starting or stopping the measuring services. Setup runs through initSdk:
 * it reads and decrypts an init file, checks the app id and the package name, and only then sets
 * the shared sdkInitialized flag. Nearly every other public method checks that flag first. Results
 * go back through QNResultCallback and are also kept in the static lastStatus, which later calls
 * such as stopBleDeviceDiscovery report again. The calls need this order: initSdk first, then
 * setDataListener and the discovery listener, then scanning or connecting, because those methods
 * refuse to run while the flag or a receiver is missing.
 */
package com.qn.device.out;

import sdk.core.internal.config.ConfigManager;
import sdk.core.internal.config.UnitConverter;
import sdk.core.internal.receiver.BluetoothStateReceiver;
import sdk.core.internal.receiver.ConnectionStateReceiver;
import sdk.core.internal.receiver.DeviceDiscoveryReceiver;
import sdk.core.internal.util.AlgorithmMapper;
import sdk.core.internal.util.ApiAsyncTask;
import sdk.core.internal.util.AppConfigStore;
import sdk.core.internal.util.CoordinateUtils;
import sdk.core.internal.util.DateUtils;
import sdk.core.internal.util.FileDataParser;
import sdk.core.internal.util.FileStore;
import sdk.core.internal.util.RequestTimeStore;
import sdk.core.internal.util.ScanResultFilter;
import sdk.core.internal.util.ServerRequest;
import sdk.core.internal.util.WeightFormatter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.kitnew.ble.utils.EncryptUtils;
import com.qingniu.heightscale.ble.HeightScaleBleService;
import com.qingniu.qnble.scanner.BleScanService;
import com.qingniu.qnble.scanner.ScanConfig;
import com.qingniu.qnble.scanner.ScanConfigManager;
import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.qnble.utils.BleUtils;
import com.qingniu.qnble.utils.QNExternalLogListener;
import com.qingniu.qnble.utils.QNExternalLogManager;
import com.qingniu.qnble.utils.QNLogUtils;
import com.qingniu.scale.config.ScaleConfigManager;
import com.qingniu.scale.config.WspUserDeleteConfig;
import com.qingniu.scale.decoder.AdvertiseStatusCallback;
import com.qingniu.scale.decoder.utils.UnitTransform;
import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.measure.broadcast.QNAdvertiseManager;
import com.qingniu.scale.measure.broadcast.ScaleBroadcastService;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleScaleConfig;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.model.WSPWiFIInfo;
import com.qingniu.scale.utils.ScaleBleUtils;
import com.qingniu.scale.wsp.ble.ScaleWspBleService;
import com.qingniu.scale.wsp.model.send.VisitUser;
import com.qn.device.bean.FileData;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNBLEState;
import com.qn.device.constant.QNUnit;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.listener.QNBleProtocolDelegate;
import com.qn.device.listener.QNBleStateListener;
import com.qn.device.listener.QNLogListener;
import com.qn.device.listener.QNResultCallback;
import com.qn.device.listener.QNScaleDataListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance exists per process, reached through getInstance. Most public methods write
 * lastStatus before they report, so lastStatus holds the outcome of the most recent checked call
 * of any kind, not of the method now running. Callbacks run on the caller's thread, with three
 * exceptions: results reached through InitTask come from that task's background work, results from
 * WifiRegisterTask come from that task, and the OK of a matching disconnect arrives later through
 * mHandler.
 */
public class QNBleApi implements QNUnit {

    /**
     * Holds the application context, so the singleton does not hold the Activity or Service that
     * called getInstance.
     */
    private Context context;
    /**
     * Set by each initSdk call before the file checks. decodeFileData compares it with the file's
     * app id ignoring case, while verifyAppId compares it with AppConfigStore.appId exactly.
     * registerWiFiBleDevice sends it to its task even when initSdk never ran, and in that case it
     * is null.
     */
    private String appId;
    /**
     * Holds the device of the last connect or buildProtocolHandler call that got past the argument
     * checks. It is set before the algorithm check, so a later rejection in those methods still
     * leaves it changed. disconnectMac clears it 200 ms after a matching disconnect, and
     * stopBleDeviceDiscovery branches on whether it is set.
     */
    private QNBleDevice currentDevice;
    /**
     * Handed to new receivers in setDataListener, so a listener set after connecting still gets
     * the connected user. A disconnect does not clear it.
     */
    private QNUser currentUser;
    /**
     * Holds the allowed package names that decodeFileData splits from the init file; verifyAppId
     * checks them only when the list is non-empty. The content-based initSdk never updates the
     * list, so it keeps what the last decodeFileData stored, or stays empty.
     */
    private List<String> packageNames = new ArrayList<>();
    /**
     * Macs handed to WifiRegisterTask. A device whose mac is already listed is reported OK by
     * registerWiFiBleDevice without a new request.
     */
    private List<String> registeredMacs = new ArrayList<>();
    /**
     * Kept even after setBleDeviceDiscoveryListener(null) drops the receiver, so
     * stopBleDeviceDiscovery may still call onStopScan on it.
     */
    private QNBleDeviceDiscoveryListener discoveryListener;
    private DeviceDiscoveryReceiver discoveryReceiver;
    private ConnectionStateReceiver connectionReceiver;
    private DataReceiver dataReceiver;
    private ScaleEventReceiver scaleEventReceiver;
    /**
     * Callback of the latest initSdk. InitTask copies it on creation and clears this field when it
     * finishes, unless a newer initSdk has replaced it.
     */
    private QNResultCallback initCallback;
    /**
     * Posts the delayed disconnect result and is handed to each DeviceDiscoveryReceiver.
     */
    private ContextHandler mHandler;
    private BluetoothStateReceiver bleStateReceiver;
    private RequestTimeStore requestTimeStore;
    /**
     * The last Wi-Fi settings that connectWspDevice accepted; they are replaced only when a
     * connect call passes every Wi-Fi check.
     */
    private WSPWiFIInfo wspWiFiInfo;

    /**
     * Id passed to BleScanService.startScan for every scan this class starts.
     */
    public static final String SCAN_ID = "qn-sdk-scan";

    /**
     * Static, so it outlives any one call. Only verifyPackageName sets it true, after verifyAppId
     * returns OK. verifyAppId sets it false at the start of each check, so a new check that fails
     * turns the SDK off. A failure before any check, such as an unreadable file, leaves the old
     * value.
     */
    static boolean sdkInitialized;
    /**
     * Starts as ERROR_NOT_INIT_SDK. setNotificationInfo and stopBleDeviceDiscovery report it as it
     * stands, so their result reflects whichever call set it last.
     */
    static CheckStatus lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;

    /**
     * Holds the one QNBleApi. The context of the first getInstance call is the one kept, and later
     * contexts are ignored.
     */
    private static class InstanceHolder {
        private static QNBleApi instance;

        /**
         * Builds the instance only when none exists; after that, calls do nothing.
         */
        static void createInstance(final Context context) {
            if (instance == null) {
                instance = new QNBleApi(context);
            }
        }
    }

    /**
     * Loads the init file off the calling thread. initCallback must be set before the task is
     * created; if it is null, nothing is reported at all.
     */
    private static class InitTask extends ApiAsyncTask<String, Integer, Void, QNBleApi> {
        // This call's callback, so an initSdk made while the task runs keeps its own.
        private final QNResultCallback initCallback;

        public InitTask(QNBleApi qnBleApi) {
            super(qnBleApi);
            this.initCallback = qnBleApi.initCallback;
        }

        @Override
        protected Void runInBackground(QNBleApi qnBleApi, String... params) {
            String filePath = params[0];
            // An empty path or a missing callback only logs, and the caller of initSdk then gets
            // no result at all.
            if (TextUtils.isEmpty(filePath) || this.initCallback == null) {
                QNLogUtils.logAndWrite("QNAsyncTask", "doInBackground\u4e2d\u6570\u636e\u5f02\u5e38:" + filePath);
            } else {
                // The whole init chain runs here, off the calling thread, including any server
                // request in requestInitData. Every result of that chain is reported from this
                // thread.
                qnBleApi.loadFirstDataFile(params[0], false, this.initCallback);
            }
            return null;
        }

        @Override
        protected void beforeExecute(QNBleApi qnBleApi) {
        }

        @Override
        protected void afterExecute(QNBleApi qnBleApi, Void result) {
            // Clears only the callback this task captured. If a newer initSdk set another one in
            // the meantime, that one stays.
            if (qnBleApi.initCallback == this.initCallback) {
                qnBleApi.initCallback = null;
            }
        }
    }

    /**
     * Created with the no-argument Handler constructor, which binds it to the Looper of the
     * creating thread and throws if that thread has none. The first getInstance call must
     * therefore run on a thread with a Looper, such as the main thread. The context is held
     * through a WeakReference.
     */
    private static class ContextHandler extends Handler {
        private final WeakReference<Context> weakReference;

        public ContextHandler(Context context) {
            this.weakReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message aMessage) {
            Context context = this.weakReference.get();
        }
    }

    /**
     * Runs once per process. It hands ConfigManager a fresh QNConfig, which getConfig, the connect
     * methods and the scan methods later read back from ConfigManager.
     */
    private QNBleApi(Context context) {
        this.context = context.getApplicationContext();
        this.mHandler = new ContextHandler(context.getApplicationContext());
        this.requestTimeStore = RequestTimeStore.getInstance(context.getApplicationContext());
        ConfigManager.getInstance().setConfig(new QNConfig());
    }

    /**
     * context must be non-null: its application context is taken before the holder is checked,
     * even when the instance already exists.
     */
    public static QNBleApi getInstance(Context context) {
        InstanceHolder.createInstance(context.getApplicationContext());
        return InstanceHolder.instance;
    }

    private void registerConnectionReceivers() {
        // A later initSdk keeps the registered receivers and the listeners set on them.
        if (this.connectionReceiver == null) {
            this.connectionReceiver = new ConnectionStateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
            intentFilter.addAction("com.qingniu.ble.BROADCAST_ERROR");
            intentFilter.addAction("com.qingniu.ble.BROADCAST_SERVICES_DISCOVERED");
            intentFilter.addAction("com.qingniu.ble.DEVICE_READY");
            intentFilter.addAction("com.qingniu.ble.BROADCAST_CONNECT_OUTTIME");
            // The connection actions arrive through LocalBroadcastManager, which delivers only
            // broadcasts sent inside this process through the same manager.
            LocalBroadcastManager.getInstance(this.context).registerReceiver(this.connectionReceiver, intentFilter);
        }
        if (this.bleStateReceiver == null) {
            this.bleStateReceiver = new BluetoothStateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            // ACTION_STATE_CHANGED is a system broadcast, so this receiver is registered on the
            // context itself. setBleStateListener(null) unregisters it from that same context.
            this.context.registerReceiver(this.bleStateReceiver, intentFilter);
        }
    }

    /**
     * Starts advertising through QNAdvertiseManager with the configured unit converted by
     * UnitTransform. The API level 21 guard matches the platform's BLE advertising API, so older
     * systems skip it without error. Start success and failure are both ignored.
     */
    private void sendEnhancedBroadcast(QNConfig config) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "\u53d1\u9001\u589e\u5f3a\u5e7f\u64ad");
            QNAdvertiseManager.getInstance(new AdvertiseStatusCallback() {
                @Override
                public void onStartFailure() {
                }

                @Override
                public void onStartSuccess() {
                }
            }).advertise(this.context, "00:00:00:00:00:00", "0000", UnitTransform.bleToBroadcast(config.getUnit()));
        }
    }

    /**
     * Sets lastStatus to OK, ERROR_PACKAGE_NAME or ERROR_INVALIDATE_APP_ID and reports nothing
     * itself; callers read lastStatus afterwards. The app id must equal AppConfigStore.appId
     * exactly, case included, and a null app id fails.
     */
    private void verifyAppId(String appId) {
        CheckStatus checkStatus;
        sdkInitialized = false;
        String savedAppId = AppConfigStore.appId;
        if (appId != null && appId.equals(savedAppId)) {
            // An empty list lets any package pass. Otherwise the app's package must equal one
            // entry exactly. With entries "com.a.app" and "com.b", the package "com.a" fails here,
            // although as a substring it passes the contains check in decodeFileData.
            if (!this.packageNames.isEmpty()) {
                String packageName = this.context.getPackageName();
                boolean matched = false;
                for (String name : this.packageNames) {
                    if (name.equals(packageName)) {
                        matched = true;
                        break;
                    }
                }
                if (!matched) {
                    checkStatus = CheckStatus.ERROR_PACKAGE_NAME;
                    lastStatus = checkStatus;
                    return;
                }
            }
            checkStatus = CheckStatus.OK;
        } else {
            checkStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
        }
        lastStatus = checkStatus;
    }

    /**
     * Shared by both disconnectDevice overloads, which have already checked initialization and the
     * callback. With no current device it reports OK at once.
     */
    private void disconnectMac(String mac, QNResultCallback qnResultCallback) {
        if (this.currentDevice == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "disconnectDevice--\u8fd8\u6ca1\u6709\u8bbe\u7f6e\u8fde\u63a5\u8bbe\u5907\u5c31\u8c03\u7528\u65ad\u5f00\u8fde\u63a5");
            lastStatus = CheckStatus.OK;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // Compares the stored device's mac as an exact, case-sensitive string.
        if (mac.equals(this.currentDevice.getMac())) {
            // 120: broadcast scale, 140: WSP scale, 160: height scale
            if (this.currentDevice.getDeviceType() == 120) {
                ScaleBroadcastService.stop(this.context);
            } else if (this.currentDevice.getDeviceType() == 140) {
                ScaleWspBleService.stop(this.context);
            } else if (this.currentDevice.getDeviceType() == 160) {
                HeightScaleBleService.stop(this.context);
            } else {
                // Any other type stops both services, because connectDevice starts either of them
                // for such a device: the broadcast service for a broadcast Wi-Fi device, the
                // connection service otherwise.
                ScaleBleService.stop(this.context);
                ScaleBroadcastService.stop(this.context);
            }
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "disconnectDevice\u65b9\u6cd5\u8c03\u7528");
            // currentDevice stays set for 200 ms after the stop request, unless another device is
            // connected meanwhile. The OK result arrives later on the handler's thread, not before
            // this method returns.
            final QNBleDevice device = this.currentDevice;
            this.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (QNBleApi.this.currentDevice == device) {
                        QNBleApi.this.currentDevice = null;
                    }
                    lastStatus = CheckStatus.OK;
                    qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                }
            }, 200L);
            return;
        }
        // Reached only when a current device exists but its mac differs. Nothing is stopped and
        // currentDevice is kept.
        lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
        qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "disconnectDevice--\u8bbe\u7f6e\u65ad\u5f00\u7684\u8bbe\u5907\u4e0d\u662f\u5f53\u524d\u8fde\u63a5\u7684\u8bbe\u5907");
    }

    /**
     * Decrypts and parses init-file content and decides the result. isLocal is true for content
     * read from the saved server copy; that blocks a second server request, so the requestInitData
     * path ends after one level.
     */
    private void decodeFileData(String fileContent, boolean isLocal, QNResultCallback qnResultCallback) {
        String decrypt = EncryptUtils.decrypt(fileContent);
        QNLogUtils.companyLog("QNBleApi-qnsdkX-2.4.4", "decodeFileData\uff1a" + decrypt);
        FileData parseFileData = FileDataParser.parse(decrypt);
        if (parseFileData == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "decodeFileData--\u89e3\u6790\u51fa\u6765\u7684\u6570\u636e\u5f02\u5e38\uff1a" + decrypt);
            lastStatus = CheckStatus.ERROR_INIT_FILE;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        QNLogUtils.companyLog("QNBleApi-qnsdkX-2.4.4", "decodeFileData--fileData\uff1a" + parseFileData);
        // For saved content, the file is not applied if AppConfigStore already holds a newer
        // update time stamp (for example stored 200 against a file's 150) or a different app id.
        // In that case only the current data is checked.
        if (isLocal && (AppConfigStore.updateTimeStamp > parseFileData.getUpdateTimeStamp() || !AppConfigStore.appId.equals(parseFileData.getAppId()))) {
            verifyPackageName(qnResultCallback);
        } else if (this.appId.equalsIgnoreCase(parseFileData.getAppId())) {
            // contains works on the raw comma-joined string, so this is a substring test;
            // verifyAppId repeats the test on the split entries.
            if (TextUtils.isEmpty(parseFileData.getPackageNameArray()) || parseFileData.getPackageNameArray().contains(this.context.getPackageName())) {
                AppConfigStore.setFileData(parseFileData);
                // Server type 0 asks for an online check, which is skipped for saved content.
                boolean checkOnline = parseFileData.getServerType() == 0 && !isLocal;
                this.packageNames.clear();
                if (!TextUtils.isEmpty(parseFileData.getPackageNameArray())) {
                    // Splits on bare commas without trimming, so "a, b" yields " b", which no
                    // package name matches.
                    this.packageNames.addAll(Arrays.asList(parseFileData.getPackageNameArray().split(",")));
                }
                // On this path the callback can get two results: one from verifyPackageName now,
                // and another when requestInitData reloads a file or checks again.
                if (checkOnline) {
                    QNLogUtils.log("decodeFileData--\u8054\u7f51\u68c0\u67e5\u914d\u7f6e\u6587\u4ef6\u5408\u6cd5\u6027");
                    verifyPackageName(qnResultCallback);
                    requestInitData(this.appId, qnResultCallback);
                } else {
                    verifyPackageName(qnResultCallback);
                    QNLogUtils.log("decodeFileData--\u79bb\u7ebf\u68c0\u67e5\u914d\u7f6e\u6587\u4ef6\u5408\u6cd5\u6027");
                }
                return;
            }
            lastStatus = CheckStatus.ERROR_PACKAGE_NAME;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        } else {
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }
    }

    /**
     * Checks BLE support, then whether Bluetooth is on, then location permission unless the config
     * sets notCheckGPS. The first failure is reported through the callback and the method returns
     * false. On success it returns true without reporting, and the caller reports.
     */
    private boolean checkBluetooth(QNResultCallback qnResultCallback) {
        if (BleUtils.isSupportBLE(this.context)) {
            if (BleUtils.isEnable(this.context)) {
                QNConfig config = ConfigManager.getInstance().getConfig();
                if (config == null || !config.isNotCheckGPS()) {
                    if (!BleUtils.hasLocationPermission(this.context)) {
                        lastStatus = CheckStatus.ERROR_LOCATION_PERMISSION;
                        qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "checkBle--\u6ca1\u6709\u5b9a\u4f4d\u6743\u9650");
                        return false;
                    } else if (!BleUtils.isLocationOpen(this.context)) {
                        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "checkBle--\u6ca1\u6709\u5f00\u542f\u5b9a\u4f4d\u529f\u80fd\uff0c\u53ef\u80fd\u5bfc\u81f4\u626b\u63cf\u4e0d\u5230\u8bbe\u5907");
                    }
                }
                return true;
            }
            lastStatus = CheckStatus.ERROR_BLUETOOTH_CLOSED;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "checkBle--\u6ca1\u6709\u5f00\u542f\u84dd\u7259");
            return false;
        }
        lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
        qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "checkBle--\u4e0d\u652f\u6301\u84dd\u7259BLE");
        return false;
    }

    /**
     * Registers dataReceiver, which must already be assigned. Like scaleEventReceiver, it also
     * listens for connection state.
     */
    private void registerDataReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_DATA");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_STORE_DATA");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_BATTERY_DATA");
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.dataReceiver, intentFilter);
    }

    /**
     * Final step of every init path: it runs verifyAppId and turns lastStatus into sdkInitialized
     * plus a callback. Unlike the public methods, it accepts a null callback.
     */
    private void verifyPackageName(QNResultCallback qnResultCallback) {
        StringBuilder stringBuilder;
        verifyAppId(this.appId);
        if (lastStatus.equals(CheckStatus.OK)) {
            // Each successful check hands ScanConfigManager a ScanConfig built with the builder's
            // defaults before the SDK is marked initialized.
            ScanConfigManager.getInstance().setConfig(ScanConfig.builder().build());
            sdkInitialized = true;
            if (qnResultCallback != null) {
                qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
            QNLogUtils.log("QNBleApi-qnsdkX-2.4.4", "\u5305\u540d\u6821\u9a8c\u6210\u529f");
            return;
        }
        sdkInitialized = false;
        if (qnResultCallback != null) {
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }
        stringBuilder = new StringBuilder();
        stringBuilder.append("\u5305\u540d\u6821\u9a8c\u5931\u8d25\uff1a");
        stringBuilder.append(lastStatus.getMsg());
        QNLogUtils.log("QNBleApi-qnsdkX-2.4.4", stringBuilder.toString());
    }

    /**
     * Fetches the init file from the server at most once per 30 minutes per app id, saves the
     * response and loads it through loadFirstDataFile with isLocal true. It is reached only from
     * decodeFileData, so it runs on InitTask's background thread.
     */
    private void requestInitData(String appId, QNResultCallback qnResultCallback) {
        // 1800000 ms is 30 minutes. A request stored 10 minutes ago gives 600000 < 1800000, so the
        // saved file is reloaded instead. With no stored time, the default 0 makes the difference
        // the whole current time, so the first call always requests.
        if (System.currentTimeMillis() - this.requestTimeStore.getLong(appId, 0L) < 1800000L) {
            loadFirstDataFile(FileStore.getFilePath(this.context), true, qnResultCallback);
            return;
        }
        try {
            String response = ServerRequest.request(appId);
            // The response is decrypted here only to read the code. The encrypted original is what
            // gets written to disk, because decodeFileData decrypts it again on reload.
            String decrypted = EncryptUtils.decrypt(response);
            QNLogUtils.companyLog("QNBleApi-qnsdkX-2.4.4", "\u8bf7\u6c42\u7ed3\u679c:", decrypted);
            String code = new JSONObject(decrypted).getString("code");
            // Code 50000 ends with ERROR_INVALIDATE_APP_ID and no reload. A missing code field
            // throws JSONException, which the catch below handles like any other failure.
            if (code.equalsIgnoreCase("50000")) {
                lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
                qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            } else if (code.equalsIgnoreCase("20001")) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "\u8bf7\u6c42\u670d\u52a1\u5668\u6570\u636e\u65f6\uff0c\u670d\u52a1\u5668\u63d0\u793a\u9891\u7e41");
                throw new Exception("\u8bf7\u6c42\u670d\u52a1\u5668\u6570\u636e\u65f6\uff0c\u670d\u52a1\u5668\u63d0\u793a\u9891\u7e41");
            } else {
                // The request time is stored before the write, so even a failed write holds off
                // the next request for 30 minutes.
                this.requestTimeStore.putLong(appId, System.currentTimeMillis());
                if (FileStore.writeFile(this.context, response)) {
                    loadFirstDataFile(FileStore.getFilePath(this.context), true, qnResultCallback);
                    return;
                } else {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "\u5199\u6587\u4ef6\u5230\u672c\u5730\u65f6\u51fa\u9519");
                    throw new Exception("\u5199\u6587\u4ef6\u5230\u672c\u5730\u65f6\u51fa\u9519");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "\u8bf7\u6c42\u5f02\u5e38" + e.getLocalizedMessage());
            // On any failure, a file saved by an earlier success is reused. Without one, the data
            // decodeFileData already applied is checked as it is.
            if (FileStore.hasSavedFile(this.context)) {
                loadFirstDataFile(FileStore.getFilePath(this.context), true, qnResultCallback);
                return;
            }
            QNLogUtils.log("QNBleApi-qnsdkX-2.4.4", "\u5728\u7ebf\u6a21\u5f0f\uff0c\u8bf7\u6c42\u8bbe\u5907\u4fe1\u606f\u6ca1\u6709\u6210\u529f\u8fc7\uff1binitSdk--" + e.toString());
            verifyPackageName(qnResultCallback);
        }
    }

    /**
     * Reads the file at filePath and passes the text to decodeFileData, which reports its own
     * results. A missing file or empty text is reported as ERROR_FIRST_DATA_FILE_URI.
     */
    private void loadFirstDataFile(String filePath, boolean isLocal, QNResultCallback qnResultCallback) {
        StringBuilder stringBuilder;
        if (FileStore.exists(this.context, filePath)) {
            // replaceAll takes a regex, and the pattern \n removes every line feed, so content
            // split over several lines is joined before decrypting; trim then drops outer
            // whitespace.
            String content = FileStore.readFile(this.context, filePath).replaceAll("\\n", "").trim();
            stringBuilder = new StringBuilder();
            stringBuilder.append("initSdk--\u521d\u59cb\u5316\u6587\u4ef6\u8bfb\u53d6\u6570\u636e:");
            stringBuilder.append(content);
            stringBuilder.append("\uff1bisLocal\uff1a");
            stringBuilder.append(isLocal);
            QNLogUtils.log("QNBleApi-qnsdkX-2.4.4", stringBuilder.toString());
            if (content == null) {
                QNLogUtils.error("QNBleApi-qnsdkX-2.4.4", "initSdk--\u521d\u59cb\u5316\u6587\u4ef6\u5730\u5740\u9519\u8bef");
            } else if (content.isEmpty()) {
                QNLogUtils.error("QNBleApi-qnsdkX-2.4.4", "initSdk--\u521d\u59cb\u5316\u6587\u4ef6\u8bfb\u53d6\u6570\u636e\u5f02\u5e38,\u6570\u636e\u4e3a\u7a7a");
            } else {
                decodeFileData(content, isLocal, qnResultCallback);
                return;
            }
        } else {
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append("initSdk--\u521d\u59cb\u5316\u6587\u4ef6\u5730\u5740\u9519\u8bef,firstDataFilePath:");
            stringBuilder2.append(filePath);
            QNLogUtils.error("QNBleApi-qnsdkX-2.4.4", stringBuilder2.toString());
        }
        lastStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
        qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
    }

    /**
     * Registers scaleEventReceiver for user register, delete, visit and sync events and the WSP
     * location and serial-number events, plus connection state.
     */
    private void registerScaleReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_REGISTER_DATA");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_DELETE_DATA");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_DEFINED_DELETE_DATA");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_VISIT_DATA");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_ON_SYNC_USER_INFO_COMPLETE");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_LOCATION");
        intentFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_SN");
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.scaleEventReceiver, intentFilter);
    }

    /**
     * Stops advertising under the same API level guard as sendEnhancedBroadcast; the status
     * callbacks are empty.
     */
    private void stopEnhancedBroadcast() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            QNAdvertiseManager.getInstance(new AdvertiseStatusCallback() {
                @Override
                public void onStartFailure() {
                }

                @Override
                public void onStartSuccess() {
                }
            }).stop(this.context);
        }
    }

    /**
     * Builds a broadcast-scale device from raw scan data. The callback must be non-null, since
     * every path reports through it, including success. A valid scale of any other type gives
     * ERROR_DEVICE_TYPE. Data that fails isQNScale or ScanResultFilter gives
     * ERROR_ILLEGAL_ARGUMENT.
     */
    public QNBleBroadcastDevice buildBroadcastDevice(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord, QNResultCallback qnResultCallback) {
        CheckStatus checkStatus;
        if (!sdkInitialized) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "buildDevice--\u8fd8\u672a\u521d\u59cb\u5316\u5c31\u8c03\u7528\u4e86\u6b64\u65b9\u6cd5");
            checkStatus = CheckStatus.ERROR_NOT_INIT_SDK;
        } else {
            ScanResult scanResult = new ScanResult(bluetoothDevice, ScanRecord.parseFromBytes(scanRecord), rssi);
            int scaleType = ScaleBleUtils.checkScaleType(scanResult);
            if (ScaleBleUtils.isQNScale(scanResult) && ScanResultFilter.isValid(scanResult)) {
                // 120 and 121 are broadcast scales
                if (scaleType == 121 || scaleType == 120) {
                    QNBleBroadcastDevice broadcastDevice = new QNBleBroadcastDevice();
                    broadcastDevice.buildData(this.context, scanResult);
                    lastStatus = CheckStatus.OK;
                    qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                    return broadcastDevice;
                }
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "buildBroadcastDevice--\u4e0d\u662f\u5e7f\u64ad\u79e4");
                checkStatus = CheckStatus.ERROR_DEVICE_TYPE;
            } else {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "buildBroadcastDevice--\u53c2\u6570\u5f02\u5e38");
                checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            }
        }
        lastStatus = checkStatus;
        qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        return null;
    }

    /**
     * Unlike the other builders, success returns the device without calling the callback or
     * changing lastStatus; only failures are reported. A null callback returns null with only a
     * log line.
     */
    public QNBleDevice buildDevice(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord, QNResultCallback qnResultCallback) {
        if (qnResultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "buildDevice--callback==null");
            return null;
        } else if (sdkInitialized) {
            if (bluetoothDevice != null) {
                if (scanRecord != null) {
                    QNBleDevice device = new QNBleDevice().build(bluetoothDevice, rssi, scanRecord);
                    // A null from QNBleDevice.build means the scan record could not be turned into
                    // a device.
                    if (device != null) {
                        return device;
                    }
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "buildDevice--\u5e7f\u64ad\u6570\u636e\u5f02\u5e38");
                    lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                    qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                    return null;
                }
            }
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "buildDevice--\u53c2\u6570\u4e3anull");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        } else {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "buildDevice--\u8fd8\u672a\u521d\u59cb\u5316\u5c31\u8c03\u7528\u4e86\u6b64\u65b9\u6cd5");
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
    }

    /**
     * Builds a device from a model id and an hmac string, with no initialization check, no
     * argument checks and no callback.
     */
    public QNBleDevice buildFlutterDevice(String modelId, String hmac) {
        return new QNBleDevice().build(modelId, hmac);
    }

    /**
     * Follows the same flow as buildBroadcastDevice but accepts only scale type 123 and passes no
     * context to buildData. The callback must be non-null.
     */
    public QNBleKitchenDevice buildKitchenDevice(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord, QNResultCallback qnResultCallback) {
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "buildKitchenDevice--\u8fd8\u672a\u521d\u59cb\u5316\u5c31\u8c03\u7528\u4e86\u6b64\u65b9\u6cd5");
            return null;
        }
        ScanResult scanResult = new ScanResult(bluetoothDevice, ScanRecord.parseFromBytes(scanRecord), rssi);
        int scaleType = ScaleBleUtils.checkScaleType(scanResult);
        if (ScaleBleUtils.isQNScale(scanResult) && ScanResultFilter.isValid(scanResult)) {
            // 123 is the kitchen scale
            if (scaleType == 123) {
                QNBleKitchenDevice kitchenDevice = new QNBleKitchenDevice();
                kitchenDevice.buildData(scanResult);
                lastStatus = CheckStatus.OK;
                qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return kitchenDevice;
            }
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "buildKitchenDevice--\u4e0d\u662f\u53a8\u623f\u79e4");
            lastStatus = CheckStatus.ERROR_DEVICE_TYPE;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        } else {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "buildKitchenDevice--\u53c2\u6570\u5f02\u5e38");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
    }

    /**
     * Builds the BleScale and BleUser a connection needs and wraps them in a QNBleProtocolHandler,
     * without starting any service. Checks run in this order: initialization, a device with a mac,
     * user, delegate, both data receivers, then the user conversion. The first failure is
     * reported.
     */
    public QNBleProtocolHandler buildProtocolHandler(QNBleDevice device, QNUser user, QNBleProtocolDelegate delegate, QNResultCallback qnResultCallback) {
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "buildProtocolHandler---------------");
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "buildProtocolHandler------\u8fd8\u672a\u521d\u59cb\u5316\u5c31\u8c03\u7528\u4e86\u6b64\u65b9\u6cd5");
            return null;
        } else if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "buildProtocolHandler--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        } else if (user == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "buildProtocolHandler--user==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        } else if (delegate == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "buildProtocolHandler--delegate==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        } else if (this.dataReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "buildProtocolHandler--mDataEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        } else if (this.scaleEventReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "buildProtocolHandler--mScaleEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        } else {
            // A null BleUser is reported as ERROR_USER_GENDER.
            BleUser bleUser = user.toBleUser(user);
            if (bleUser == null) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "buildProtocolHandler--qnUser\u4e2d\u7684\u6027\u522b\u8bbe\u7f6e\u5f02\u5e38");
                lastStatus = CheckStatus.ERROR_USER_GENDER;
                qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return null;
            }
            // Device and user are stored before the algorithm is matched, so an
            // ERROR_USER_SHAPE_GOAL_TYPE result below still leaves them as current.
            this.currentDevice = device;
            this.currentUser = user;
            if (this.dataReceiver != null) {
                this.dataReceiver.setDevice(device);
                this.dataReceiver.setUser(user);
            }
            if (this.scaleEventReceiver != null) {
                this.scaleEventReceiver.setDevice(device);
                this.scaleEventReceiver.setUser(user);
            }
            QNConfig config = ConfigManager.getInstance().getConfig();
            // With no config, the unit falls back to 0 before conversion. The result becomes the
            // global scale config through ScaleConfigManager.
            int unit = UnitConverter.toBleUnit(config == null ? 0 : config.getUnit());
            BleScaleConfig bleScaleConfig = new BleScaleConfig();
            bleScaleConfig.setScaleUnit(unit);
            ScaleConfigManager.getInstance().setScaleConfig(bleScaleConfig);
            BleScale bleScale = new BleScale();
            int algorithm = AlgorithmMapper.matchAlgorithm(user.getUserShape(), user.getUserGoal());
            if (algorithm == -1) {
                lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
                qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "buildProtocolHandler--\u5339\u914d\u7b97\u6cd5\u5931\u8d25:" + lastStatus.getMsg());
                return null;
            }
            // If matchAlgorithm returns 0 or 10, the BleScale gets device.getDefaultAlgorithm();
            // any other value except -1 is used as it is.
            if (algorithm == 0 || algorithm == 10) {
                algorithm = device.getDefaultAlgorithm();
            }
            bleScale.setAlgorithm(algorithm);
            bleScale.setMac(device.getMac());
            // Only the Wi-Fi flag picks the category here, 130 with Wi-Fi and 100 without;
            // connectDevice uses a longer chain.
            bleScale.setScaleCategory(device.isSupportWifi() ? 130 : 100);
            bleScale.setModelId(device.getModeId());
            lastStatus = CheckStatus.OK;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return new QNBleProtocolHandler(bleScale, bleUser, device, delegate, this.context);
        }
    }

    /**
     * Same as the full form, with no indicate config.
     */
    public QNUser buildUser(String userId, int height, String gender, Date birthday, int athleteType, UserShape userShape, UserGoal userGoal, double clothesWeight, int index, int secret, QNResultCallback qnResultCallback) {
        return buildUser(userId, height, gender, birthday, athleteType, userShape, userGoal, clothesWeight, index, secret, null, qnResultCallback);
    }

    /**
     * Validates every argument and builds a QNUser. Success reports OK directly and leaves
     * lastStatus unchanged. Checks run in this order: callback, initialization, shape, goal,
     * gender, userId, birthday, age, athlete type, shape-goal match, clothes weight, index,
     * secret. Height is not checked.
     */
    public QNUser buildUser(String userId, int height, String gender, Date birthday, int athleteType, UserShape userShape, UserGoal userGoal, double clothesWeight, int index, int secret, QNIndicateConfig indicateConfig, QNResultCallback qnResultCallback) {
        if (qnResultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "buildUser--callback==null");
            return null;
        }
        if (!sdkInitialized) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "buildUser--\u8fd8\u672a\u521d\u59cb\u5316SDK\u5c31\u8c03\u7528\u4e86\u6b64\u65b9\u6cd5");
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (userShape == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "buildUser--userShape==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (userGoal == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "buildUser--userGoal==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // Gender must be exactly "male" or "female" in lower case. "Male" gives ERROR_USER_GENDER,
        // reported only after shape and goal have passed.
        if (gender != null && (gender.equals("male") || gender.equals("female"))) {
            if (userId == null) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "buildUser--userId==null");
                lastStatus = CheckStatus.ERROR_USER_ID_EMPTY;
                qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return null;
            }
            if (birthday == null) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "buildUser--birthDay==null");
                lastStatus = CheckStatus.ERROR_USER_BIRTHDAY;
                qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return null;
            }
            if (DateUtils.getAge(birthday) < 0) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "buildUser--\u8bbe\u7f6ebirthDay\u5f02\u5e38;birthDay:" + DateUtils.format(birthday));
                lastStatus = CheckStatus.ERROR_USER_BIRTHDAY;
                qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return null;
            }
            // Athlete type accepts only 0 or 1.
            if (athleteType != 0 && athleteType != 1) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "buildUser--\u6a21\u5f0f\u8bbe\u7f6e\u53c2\u6570\u5f02\u5e38");
                lastStatus = CheckStatus.ERROR_USER_ATHLETE_TYPE;
                qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return null;
            }
            if (AlgorithmMapper.matchAlgorithm(userShape, userGoal) == -1) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "buildUser--\u7b97\u6cd5\u5339\u914d\u5931\u8d25:userShape:" + userShape.getCode() + ";userGoal:" + userGoal.getCode());
                lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
                qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return null;
            }
            if (clothesWeight < 0.0d) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "buildUser--clothesWeight\u5c0f\u4e8e0:" + clothesWeight);
                lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return null;
            }
            if (index < 0) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "buildUser--index:" + index);
                lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return null;
            }
            if (secret < 0) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "buildUser--secret:" + secret);
                lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return null;
            }
            QNUser user = new QNUser().build(userId, height, gender, birthday, athleteType, userShape, userGoal, clothesWeight, index, secret, indicateConfig);
            QNLogUtils.log("QNBleApi-qnsdkX-2.4.4", "\u6784\u5efa\u7528\u6237:" + user);
            qnResultCallback.onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMsg());
            return user;
        }
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "buildUser--\u8bbe\u7f6egender\u5f02\u5e38;gender:" + gender);
        lastStatus = CheckStatus.ERROR_USER_GENDER;
        qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        return null;
    }

    /**
     * Index and secret default to 0.
     */
    public QNUser buildUser(String userId, int height, String gender, Date birthday, int athleteType, UserShape userShape, UserGoal userGoal, double clothesWeight, QNResultCallback qnResultCallback) {
        return buildUser(userId, height, gender, birthday, athleteType, userShape, userGoal, clothesWeight, 0, 0, qnResultCallback);
    }

    /**
     * Clothes weight, index and secret default to 0.
     */
    public QNUser buildUser(String userId, int height, String gender, Date birthday, int athleteType, UserShape userShape, UserGoal userGoal, QNResultCallback qnResultCallback) {
        return buildUser(userId, height, gender, birthday, athleteType, userShape, userGoal, 0.0d, 0, 0, qnResultCallback);
    }

    /**
     * Shape and goal default to SHAPE_NONE and GOAL_NONE; clothes weight, index and secret default
     * to 0.
     */
    public QNUser buildUser(String userId, int height, String gender, Date birthday, int athleteType, QNResultCallback qnResultCallback) {
        return buildUser(userId, height, gender, birthday, athleteType, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0.0d, 0, 0, qnResultCallback);
    }

    /**
     * Athlete type defaults to 0; clothes weight, index and secret default to 0.
     */
    public QNUser buildUser(String userId, int height, String gender, Date birthday, UserShape userShape, UserGoal userGoal, QNResultCallback qnResultCallback) {
        return buildUser(userId, height, gender, birthday, 0, userShape, userGoal, 0.0d, 0, 0, qnResultCallback);
    }

    /**
     * Shortest form: athlete type 0, SHAPE_NONE, GOAL_NONE, and 0 for clothes weight, index and
     * secret.
     */
    public QNUser buildUser(String userId, int height, String gender, Date birthday, QNResultCallback qnResultCallback) {
        return buildUser(userId, height, gender, birthday, 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0.0d, 0, 0, qnResultCallback);
    }

    /**
     * Validates the input, stores device and user in the fields and receivers, builds BleScale and
     * BleUser, then starts one service chosen by device type and flags. OK means the service start
     * was requested, not that the scale is connected.
     */
    public void connectDevice(QNBleDevice device, QNUser user, QNResultCallback qnResultCallback) {
        if (qnResultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectDevice--callback==null");
            return;
        }
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectDevice\u8fd8\u672a\u521d\u59cb\u5316\u5c31\u8c03\u7528\u4e86\u6b64\u65b9\u6cd5");
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectDevice--" + lastStatus.getMsg());
            return;
        }
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectDevice--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // A null user is replaced by a fixed default user: id "123456789", height 170, male, born
        // 30 years before now, no shape and no goal.
        if (user == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectDevice--qnUser==null,\u6784\u5efa\u9ed8\u8ba4user");
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, -30);
            QNUser defaultUser = new QNUser().build("123456789", 170, "male", calendar.getTime(), 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0.0d, 0, 0, null);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "\u6784\u5efa\u7528\u6237:" + defaultUser);
            user = defaultUser;
        }
        // Both data receivers must exist. setDataListener creates them and setDataListener(null)
        // removes them, so a null listener before connecting leads to ERROR_MISS_DATA_LISTENER.
        if (this.dataReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectDevice--mDataEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (this.scaleEventReceiver == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.4.4", "connectDevice--mScaleEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // checkBluetooth has already reported its failure, so this only returns.
        if (!checkBluetooth(qnResultCallback)) {
            return;
        }
        BleUser bleUser = user.toBleUser(user);
        if (bleUser == null) {
            QNLogUtils.logAndWrite("QNUser", "connectDevice--qnUser\u4e2d\u7684\u6027\u522b\u8bbe\u7f6e\u5f02\u5e38");
            lastStatus = CheckStatus.ERROR_USER_GENDER;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // Stored before the algorithm check, so a later ERROR_USER_SHAPE_GOAL_TYPE keeps them.
        // connectionReceiver also gets the device here.
        this.currentDevice = device;
        this.currentUser = user;
        if (this.connectionReceiver != null) {
            this.connectionReceiver.setDevice(device);
        }
        if (this.dataReceiver != null) {
            this.dataReceiver.setDevice(device);
            this.dataReceiver.setUser(user);
        }
        if (this.scaleEventReceiver != null) {
            this.scaleEventReceiver.setDevice(device);
            this.scaleEventReceiver.setUser(user);
        }
        QNConfig qnConfig = ConfigManager.getInstance().getConfig();
        int unit = UnitConverter.toBleUnit(qnConfig == null ? 0 : qnConfig.getUnit());
        BleScaleConfig bleScaleConfig = new BleScaleConfig();
        bleScaleConfig.setScaleUnit(unit);
        ScaleConfigManager.getInstance().setScaleConfig(bleScaleConfig);
        BleScale bleScale = new BleScale();
        int algorithm = AlgorithmMapper.matchAlgorithm(user.getUserShape(), user.getUserGoal());
        if (algorithm == -1) {
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectDevice--\u5339\u914d\u7b97\u6cd5\u5931\u8d25:" + lastStatus.getMsg());
            return;
        }
        if (algorithm == 0 || algorithm == 10) {
            algorithm = device.getDefaultAlgorithm();
        }
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectDevice--\u4f7f\u7528\u7b97\u6cd5:" + algorithm);
        bleScale.setAlgorithm(algorithm);
        bleScale.setMac(device.getMac());
        bleScale.setModelId(device.getModeId());
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectDevice--\u79e4\u7c7b\u578b:" + device.getDeviceType());
        // The category is chosen first, then the service. For type 120, broadcastThree gives 121,
        // otherwise 120. For other types the first matching flag wins, in order: broadcast Wi-Fi
        // 124, Wi-Fi 130, eight electrodes 127, else 100. A device that is both broadcast Wi-Fi
        // and Wi-Fi gets 124.
        if (device.getDeviceType() == 120) {
            int category;
            if (device.isBroadcastThree()) {
                category = 121;
            } else {
                category = 120;
            }
            bleScale.setScaleCategory(category);
        } else {
            int category;
            if (device.isBroadcastWifi()) {
                category = 124;
            } else if (device.isSupportWifi()) {
                category = 130;
            } else if (device.isBleEightElectro()) {
                category = 127;
            } else {
                category = 100;
            }
            bleScale.setScaleCategory(category);
        }
        // Type 120 and broadcast Wi-Fi devices go to the broadcast service in the else branch. For
        // example, a type 100 device with Wi-Fi and no broadcast Wi-Fi gets category 130 above
        // and, not being type 140, a partner scale or type 160, starts ScaleBleService.
        if (device.getDeviceType() != 120 && !device.isBroadcastWifi()) {
            if (device.getDeviceType() == 140) {
                if (this.connectionReceiver != null) {
                    // The SSID, password and server url come from connectionReceiver, where
                    // connectDeviceSetWiFi stores them. The OTA url and encryption key come from a
                    // newly created QNWspConfig.
                    QNWiFiConfig wiFiConfig = this.connectionReceiver.getWiFiConfig();
                    if (wiFiConfig != null) {
                        QNWspConfig wspConfig = new QNWspConfig();
                        WSPWiFIInfo wspInfo = new WSPWiFIInfo();
                        wspInfo.setWifiName(wiFiConfig.getSsid());
                        wspInfo.setWifiPassword(wiFiConfig.getPwd());
                        wspInfo.setServerUrl(wiFiConfig.getServeUrl());
                        wspInfo.setFotaUrl(wspConfig.getOtaUrl());
                        wspInfo.setEncryptionKey(wspConfig.getEncryption());
                        bleScale.setWspWiFIInfo(wspInfo);
                    }
                }
                // For type 140, 131 replaces whatever category was picked above.
                bleScale.setScaleCategory(131);
                bleScale.setResistanceDisrupt(true);
                bleUser.setAlgorithm(AlgorithmMapper.toWspAlgorithm(bleUser.getAthleteType(), algorithm));
                bleUser.setNeedSyncUserInfo(true);
                bleUser.setVisitorMode(true);
                // Eight-electrode support replaces the converted algorithm with 7, so this must
                // stay after the toWspAlgorithm call.
                if (device.isSupportEightElectrodes()) {
                    bleScale.setSupportWSPEight(true);
                    bleUser.setAlgorithm(7);
                }
                ScaleWspBleService.start(this.context, bleScale, bleUser);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectDevice--\u5f00\u542fwsp\u84dd\u7259\u4f53\u8102\u79e4\u8fde\u63a5\u670d\u52a1");
            } else if (device.isPartnerScale()) {
                try {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectDevice--\u5f00\u542f\u84dd\u7259\u4e50\u798f\u79e4\u8fde\u63a5\u670d\u52a1,\u4f46\u662f\u8be5\u7248\u672c\u5df2\u7ecf\u5c4f\u853d\u6b64\u529f\u80fd");
                } catch (Exception e) {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectDevice--\u4e50\u798f\u79e4\u8fde\u63a5\u670d\u52a1\u4e0d\u5b58\u5728");
                }
            } else if (device.getDeviceType() == 160) {
                HeightScaleBleService.start(this.context, bleScale, bleUser);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectDevice--\u5f00\u542f\u8eab\u9ad8\u4e00\u4f53\u673a\u8fde\u63a5\u670d\u52a1");
            } else {
                ScaleBleService.start(this.context, bleScale, bleUser);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectDevice--\u5f00\u542f\u84dd\u7259\u4f53\u8102\u79e4\u8fde\u63a5\u670d\u52a1");
            }
        } else {
            boolean isNotCheckGPS;
            // The config is read again for the broadcast path. setDuration(0) changes the QNConfig
            // object that ConfigManager returned, so later readers of that object see duration 0.
            qnConfig = ConfigManager.getInstance().getConfig();
            if (qnConfig != null) {
                isNotCheckGPS = qnConfig.isNotCheckGPS();
                if (qnConfig.isEnhanceBleBroadcast()) {
                    sendEnhancedBroadcast(qnConfig);
                }
                qnConfig.setDuration(0);
            } else {
                isNotCheckGPS = false;
            }
            ScaleBroadcastService.start(this.context, bleScale, bleUser, isNotCheckGPS);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectDevice--\u5f00\u542f\u84dd\u7259\u5e7f\u64ad\u79e4\u8fde\u63a5\u670d\u52a1");
        }
        // OK is reported once the service start call has returned.
        lastStatus = CheckStatus.OK;
        qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectDevice--\u84dd\u7259\u8fde\u63a5\u670d\u52a1\u5f00\u542f\u6210\u529f,\u5f00\u59cb\u8fde\u63a5");
    }

    /**
     * Stores Wi-Fi settings on connectionReceiver and then runs connectDevice, which reads them
     * for type 140. connectionReceiver exists only after an initSdk call reached
     * registerConnectionReceivers, so initSdk must come first. connectDevice checks initialization
     * itself. Device, Wi-Fi config and callback must be non-null.
     */
    public void connectDeviceSetWiFi(QNBleDevice device, QNUser user, QNWiFiConfig wiFiConfig, QNResultCallback qnResultCallback) {
        if (device.getDeviceType() == 140 && wiFiConfig.checkServerVail()) {
            qnResultCallback.onResult(CheckStatus.ERROR_WIFI_PARAMS.getCode(), CheckStatus.ERROR_WIFI_PARAMS.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectDeviceSetWiFi--\u53c2\u6570\u9519\u8bef\uff0c\u662fwsp\u53cc\u6a21\u79e4\uff0c\u4f46\u662fwifi\u4fe1\u606f\u4e0d\u5bf9\uff1a" + CheckStatus.ERROR_DEVICE_TYPE.getMsg() + "  serveUrl\uff1a" + wiFiConfig.getServeUrl());
        } else if (device.isSupportWifi()) {
            // SSID and password must both pass their checks; otherwise the result is
            // ERROR_WIFI_PARAMS and no connect happens.
            if (wiFiConfig.checkPWDVail() && wiFiConfig.checkSSIDVail()) {
                this.connectionReceiver.setWiFiConfig(wiFiConfig);
                connectDevice(device, user, qnResultCallback);
                return;
            }
            qnResultCallback.onResult(CheckStatus.ERROR_WIFI_PARAMS.getCode(), CheckStatus.ERROR_WIFI_PARAMS.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectDeviceSetWiFi--\u53c2\u6570\u9519\u8bef\uff1a" + CheckStatus.ERROR_WIFI_PARAMS.getMsg());
        } else {
            qnResultCallback.onResult(CheckStatus.ERROR_DEVICE_TYPE.getCode(), CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectDeviceSetWiFi--\u8bbe\u5907\u5f02\u5e38\uff0c\u975e\u53cc\u6a21\u79f0\uff1a" + CheckStatus.ERROR_DEVICE_TYPE.getMsg());
        }
    }

    /**
     * Connects a type 140 device using the user, registration and Wi-Fi settings from QNWspConfig;
     * on success it always starts ScaleWspBleService with category 131. The early checks run
     * before any state changes. The algorithm, delete-user, secret, index and Wi-Fi steps run
     * after currentDevice, currentUser and the receivers are updated, so a rejection there leaves
     * them changed.
     */
    public void connectWspDevice(QNBleDevice device, QNWspConfig wspConfig, QNResultCallback qnResultCallback) {
        if (qnResultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectWspDevice--callback==null");
        } else if (sdkInitialized) {
            if (device == null || TextUtils.isEmpty(device.getMac())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectWspDevice--device==null");
                lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            } else if (wspConfig == null) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "QNWspConfig--config==null");
                lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            } else if (device.getDeviceType() == 140) {
                // A non-visitor config may set isChange or isRegist, but not both. This rejection
                // leaves lastStatus as it was.
                if (!wspConfig.isVisitor() && wspConfig.isChange() && wspConfig.isRegist()) {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectWspDevice-isChange\u5c5e\u6027\u548cisRegist\u5c5e\u6027\uff0c\u53ea\u5141\u8bb8\u5176\u4e2d\u4e00\u4e2a\u4e3atrue");
                    qnResultCallback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
                } else if (this.dataReceiver == null) {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectWspDevice--mDataEventReceiver==null");
                    lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
                    qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                } else if (this.scaleEventReceiver == null) {
                    QNLogUtils.error("QNBleApi-qnsdkX-2.4.4", "connectWspDevice--mScaleEventReceiver==null");
                    lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
                    qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                } else if (checkBluetooth(qnResultCallback)) {
                    BleUser bleUser;
                    QNUser curUser = wspConfig.getCurUser();
                    // With no current user, a BleUser with index and key -1, visitor mode off,
                    // sync off and today's birthday is built and mirrored into a QNUser, so setup
                    // can go on without a user.
                    if (curUser == null) {
                        bleUser = new BleUser();
                        bleUser.setVisitorMode(false);
                        bleUser.setNeedSyncUserInfo(false);
                        bleUser.setUserIndex(-1);
                        bleUser.setUserKey(-1);
                        bleUser.setBirthday(new Date());
                        curUser = new QNUser();
                        curUser.fromBleUser(bleUser);
                        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectWspDevice--\u672a\u8bbe\u7f6e\u7528\u6237\u4fe1\u606f\u76f4\u63a5\u8fdb\u884c\u914d\u7f51");
                    } else {
                        bleUser = curUser.toBleUser(curUser);
                    }
                    // Bow devices take coordinates. When both are set, each must pass
                    // CoordinateUtils.isValid and is rewritten in formatted form. If either is
                    // empty, the call goes on with whatever values the config holds.
                    if (device.isSupportBow()) {
                        String longitude = wspConfig.getLongitude();
                        String latitude = wspConfig.getLatitude();
                        if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
                            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectWspDevice--bow\u79e4QNWspConfig\u6ca1\u6709\u540c\u65f6\u8bbe\u7f6e\u7ecf\u7eac\u5ea6");
                        } else if (CoordinateUtils.isValid(longitude) && CoordinateUtils.isValid(latitude)) {
                            wspConfig.setLongitude(CoordinateUtils.format(longitude));
                            wspConfig.setLatitude(CoordinateUtils.format(latitude));
                        } else {
                            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectWspDevice--bow\u79e4QNWspConfig\u8bbe\u7f6e\u7684\u7ecf\u7eac\u5ea6\u683c\u5f0f\u4e0d\u5339\u914d");
                            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                            return;
                        }
                    }
                    this.currentDevice = device;
                    this.currentUser = curUser;
                    if (this.connectionReceiver != null) {
                        this.connectionReceiver.setDevice(device);
                    }
                    if (this.dataReceiver != null) {
                        this.dataReceiver.setDevice(device);
                        this.dataReceiver.setUser(curUser);
                    }
                    if (this.scaleEventReceiver != null) {
                        this.scaleEventReceiver.setDevice(device);
                        this.scaleEventReceiver.setUser(curUser);
                    }
                    QNConfig config = ConfigManager.getInstance().getConfig();
                    int unit = UnitConverter.toBleUnit(config == null ? 0 : config.getUnit());
                    BleScaleConfig bleScaleConfig = new BleScaleConfig();
                    bleScaleConfig.setScaleUnit(unit);
                    ScaleConfigManager.getInstance().setScaleConfig(bleScaleConfig);
                    BleScale bleScale = new BleScale();
                    int algorithm = AlgorithmMapper.matchAlgorithm(curUser.getUserShape(), curUser.getUserGoal());
                    if (algorithm == -1) {
                        lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
                        qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectWspDevice--\u5339\u914d\u7b97\u6cd5\u5931\u8d25:" + lastStatus.getMsg());
                        return;
                    }
                    if (algorithm == 0 || algorithm == 10) {
                        algorithm = device.getDefaultAlgorithm();
                    }
                    bleScale.setAlgorithm(algorithm);
                    bleScale.setMac(device.getMac());
                    bleScale.setModelId(device.getModeId());
                    bleScale.setResistanceDisrupt(true);
                    bleScale.setSupportBow(device.isSupportBow());
                    bleScale.setLongitude(wspConfig.getLongitude());
                    bleScale.setLatitude(wspConfig.getLatitude());
                    bleScale.setReadSN(wspConfig.isReadSN());
                    bleScale.setDelayScreenOff(wspConfig.isDelayScreenOff());
                    bleScale.setSupportWSPReadDeviceInfo(device.isSupportReadDeviceInfo());
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectWspDevice--\u79e4\u7c7b\u578b:" + device.getDeviceType());
                    bleScale.setScaleCategory(131);
                    // Converted from the matched algorithm and the athlete type; the
                    // eight-electrode check below can still replace it with 7.
                    bleUser.setAlgorithm(AlgorithmMapper.toWspAlgorithm(bleUser.getAthleteType(), algorithm));
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectWspDevice--\u4f7f\u7528\u7b97\u6cd5:" + algorithm + ", \u8f6c\u5316\u540e\u7684wsp\u7b97\u6cd5\uff1a" + bleUser.getAlgorithm());
                    if (device.isSupportEightElectrodes()) {
                        bleScale.setSupportWSPEight(true);
                        bleUser.setAlgorithm(7);
                    }
                    // The indexes to delete go to the global WspUserDeleteConfig only when the
                    // list is non-empty; each Integer becomes a VisitUser with that index.
                    if (!wspConfig.getDeleteUsers().isEmpty()) {
                        List<VisitUser> deleteUsers = new ArrayList<>();
                        for (Integer userIndex : wspConfig.getDeleteUsers()) {
                            VisitUser visitUser = new VisitUser();
                            visitUser.setUserIndex(userIndex);
                            deleteUsers.add(visitUser);
                        }
                        WspUserDeleteConfig.getInstance().setDeleteUser(deleteUsers);
                    }
                    // User mode: visitor turns on visitor mode and sync. Register sets index -1
                    // and needs a secret from 1 to 9999. Otherwise a non-visitor BleUser needs
                    // index 1 to 8, and isChange turns on sync. For example, register with secret
                    // 0 gives ERROR_WSP_USER_SECRET, and plain mode with index 9 gives
                    // ERROR_WSP_USER_INDEX. Neither error updates lastStatus.
                    if (wspConfig.getCurUser() != null) {
                        if (wspConfig.isVisitor()) {
                            bleUser.setVisitorMode(true);
                            bleUser.setNeedSyncUserInfo(true);
                        } else if (wspConfig.isRegist()) {
                            bleUser.setUserIndex(-1);
                            if (wspConfig.getCurUser().getSecret() < 1 || wspConfig.getCurUser().getSecret() > 9999) {
                                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectWspDevice--\u4f20\u5165\u7684\u7528\u6237secret\u9519\u8bef\uff1a" + wspConfig.getCurUser().getSecret());
                                qnResultCallback.onResult(CheckStatus.ERROR_WSP_USER_SECRET.getCode(), CheckStatus.ERROR_WSP_USER_SECRET.getMsg());
                                return;
                            }
                        } else if (!bleUser.isVisitorMode()) {
                            if (wspConfig.getCurUser().getIndex() < 1 || wspConfig.getCurUser().getIndex() > 8) {
                                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectWspDevice--QNWspConfig\u4e2d\u4f20\u5165\u7684\u7528\u6237index\u9519\u8bef\uff1a" + wspConfig.getCurUser().getIndex());
                                qnResultCallback.onResult(CheckStatus.ERROR_WSP_USER_INDEX.getCode(), CheckStatus.ERROR_WSP_USER_INDEX.getMsg());
                                return;
                            } else if (wspConfig.isChange()) {
                                bleUser.setNeedSyncUserInfo(true);
                            }
                        }
                    }
                    // A Wi-Fi config needs an SSID, a server url, an OTA url and an encryption key
                    // of exactly 16 characters, checked in that order; the password is not
                    // checked. These rejections leave lastStatus unchanged. Without a Wi-Fi
                    // config, the scale gets null Wi-Fi info.
                    if (wspConfig.getWifiConfig() != null) {
                        if (TextUtils.isEmpty(wspConfig.getWifiConfig().getSsid())) {
                            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectWspDevice-wifi \u914d\u7f6e\u540d\u79f0\u4e3anull");
                            qnResultCallback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
                            return;
                        } else if (TextUtils.isEmpty(wspConfig.getWifiConfig().getServeUrl())) {
                            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectWspDevice-dataUrl \u4e3a\u7a7a");
                            qnResultCallback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
                            return;
                        } else if (TextUtils.isEmpty(wspConfig.getOtaUrl())) {
                            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectWspDevice-otaUrl \u4e3a\u7a7a");
                            qnResultCallback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
                            return;
                        } else if (TextUtils.isEmpty(wspConfig.getEncryption())) {
                            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectWspDevice-encryption \u4e3a\u7a7a");
                            qnResultCallback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
                            return;
                        } else if (wspConfig.getEncryption().length() != 16) {
                            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectWspDevice-encryption\u5bc6\u94a5\u957f\u5ea6\u9519\u8bef\uff0c\u957f\u5ea6\u5e94\u8be5\u4e3a16");
                            qnResultCallback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
                            return;
                        } else {
                            // A new WSPWiFIInfo is built each time and kept in wspWiFiInfo as well
                            // as on the BleScale.
                            this.wspWiFiInfo = new WSPWiFIInfo();
                            this.wspWiFiInfo.setEncryptionKey(wspConfig.getEncryption());
                            this.wspWiFiInfo.setFotaUrl(wspConfig.getOtaUrl());
                            this.wspWiFiInfo.setServerUrl(wspConfig.getWifiConfig().getServeUrl());
                            this.wspWiFiInfo.setWifiPassword(wspConfig.getWifiConfig().getPwd());
                            this.wspWiFiInfo.setWifiName(wspConfig.getWifiConfig().getSsid());
                            // only the network name is logged, never the password or key
                            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectWspDevice-\u8bbe\u7f6e\u7684WiFi\u4fe1\u606f\u4e3a\uff1a" + wspConfig.getWifiConfig().getSsid());
                            bleScale.setWspWiFIInfo(this.wspWiFiInfo);
                        }
                    } else {
                        bleScale.setWspWiFIInfo(null);
                        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectWspDevice-\u914d\u7f51\u4fe1\u606f\u4e3a\u7a7a");
                    }
                    // Reached only after every check has passed. OK means the service start was
                    // requested.
                    ScaleWspBleService.start(this.context, bleScale, bleUser);
                    lastStatus = CheckStatus.OK;
                    qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                    QNLogUtils.log("QNBleApi-qnsdkX-2.4.4", "connectWspDevice--\u84dd\u7259\u8fde\u63a5\u670d\u52a1\u5f00\u542f\u6210\u529f,\u5f00\u59cb\u8fde\u63a5");
                }
            } else {
                qnResultCallback.onResult(CheckStatus.ERROR_DEVICE_TYPE.getCode(), CheckStatus.ERROR_DEVICE_TYPE.getMsg());
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectWspDevice--\u8bbe\u5907\u5f02\u5e38\uff0c\u8be5\u65b9\u6cd5\u53ea\u652f\u6301wsp\u53cc\u6a21\u79e4\uff1a" + CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            }
        } else {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectWspDevice--\u8fd8\u672a\u521d\u59cb\u5316\u5c31\u8c03\u7528\u4e86\u6b64\u65b9\u6cd5");
        }
    }

    /**
     * Maps the public unit code with UnitConverter.toBleUnit and lets WeightFormatter format the
     * weight for that unit. No initialization check is made.
     */
    public String convertWeightWithTargetUnit(double weight, int unit) {
        return WeightFormatter.format(weight, UnitConverter.toBleUnit(unit));
    }

    /**
     * A null device gives ERROR_ILLEGAL_ARGUMENT; otherwise the device's mac goes to
     * disconnectMac. A null callback ends the call with only a log line.
     */
    public void disconnectDevice(QNBleDevice device, QNResultCallback qnResultCallback) {
        if (qnResultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "disconnectDevice--callback==null");
        } else if (sdkInitialized) {
            if (device == null) {
                lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "disconnectDevice--\u8bbe\u7f6e\u65ad\u5f00\u7684\u8bbe\u5907\u4e3aNull");
                return;
            }
            disconnectMac(device.getMac(), qnResultCallback);
        } else {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "disconnectDevice--\u672a\u521d\u59cb\u5316\u5c31\u8c03\u7528\u4e86\u6b64\u65b9\u6cd5");
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }
    }

    /**
     * Mac form of disconnectDevice: a null or empty mac is rejected before disconnectMac runs.
     */
    public void disconnectDevice(String mac, QNResultCallback qnResultCallback) {
        if (qnResultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "disconnectDevice--callback==null");
        } else if (sdkInitialized) {
            if (TextUtils.isEmpty(mac)) {
                lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "\u8bbe\u7f6e\u65ad\u5f00\u7684\u8bbe\u5907mac\u4e3aNull");
                return;
            }
            disconnectMac(mac, qnResultCallback);
        } else {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "disconnectDevice--\u8fd8\u672a\u521d\u59cb\u5316\u5c31\u8c03\u7528\u4e86\u6b64\u65b9\u6cd5");
        }
    }

    /**
     * Rebuilds a QNScaleData from values the caller passes in, but only if they match the JSON
     * sealed in hmac: weight, measure time, model id, heart rate and both resistances. Any
     * mismatch, an hmac that does not decrypt, or a missing JSON field gives null. No
     * initialization check is made.
     */
    public QNScaleData generateScaleData(QNUser user, String modelId, double weight, int resistance, int secResistance, int heartRate, String hmac, Date date) {
        QNScaleStoreData storeData = new QNScaleStoreData();
        String dataJson = EncryptUtils.decrypt(hmac);
        QNLogUtils.error("dataJson=", dataJson);
        // A null decrypt result means the hmac could not be read; JSON errors are caught further
        // down.
        if (dataJson == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "hmac \u4e0d\u5408\u6cd5\uff0c\u65e0\u6cd5\u8fdb\u884c\u89e3\u6790");
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(dataJson);
            String hModelId = jsonObject.getString("model_id");
            double hWeight = jsonObject.getDouble("weight");
            Object hMeasureTime = jsonObject.get("measure_time");
            int hResistance50 = jsonObject.getInt("resistance_50");
            int hResistance500 = jsonObject.getInt("resistance_500");
            int hHeartRate = jsonObject.getInt("heart_rate");
            // Compares the weights as doubles for exact equality, so 60.0 and 60.00001 do not
            // match.
            if (hWeight != weight) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "\u4f53\u91cd\u4e0d\u4e00\u81f4,weight=" + weight + ",hWeight=" + hWeight);
                return null;
            }
            String measureTime;
            // The JSON measure_time decides the format. A string is compared with date formatted
            // as yyyy-MM-dd HH:mm:ss in the default time zone. Anything else is compared with date
            // in whole seconds: a date at 5000999 ms gives "5000", which matches a JSON 5000.
            if (hMeasureTime instanceof String) {
                measureTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
            } else {
                measureTime = String.valueOf(date.getTime() / 1000L);
            }
            if (!String.valueOf(hMeasureTime).equalsIgnoreCase(measureTime)) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "\u4e0a\u4f20\u65f6\u95f4\u4e0d\u4e00\u81f4,measureTime=" + measureTime + ",hMeaureTime=" + hMeasureTime);
                return null;
            }
            if (TextUtils.isEmpty(hModelId) || !hModelId.equals(modelId)) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "\u670d\u52a1\u5668\u8fd4\u56de\u8bbe\u5907\u578b\u53f7\u4e3a\u7a7a\u6216\u8005\u4e0emodelId\u4e0d\u4e00\u81f4,hModel_id=" + hModelId + "modeId\uff1a " + modelId);
                return null;
            }
            if (hHeartRate != heartRate) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "\u5fc3\u7387\u4e0d\u4e00\u81f4,heartRate=" + heartRate + ",hHeartRate=" + hHeartRate);
                return null;
            }
            // Both sides are ints, so a difference above 0.5 means any difference at all: 500
            // against 501 fails, and only equal values pass.
            if (Math.abs(resistance - hResistance50) > 0.5 || Math.abs(secResistance - hResistance500) > 0.5) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "\u963b\u6297\u4e0d\u4e00\u81f4,resistance=" + resistance + ",hResistance_50=" + hResistance50);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "\u963b\u6297\u4e0d\u4e00\u81f4,secResistance=" + secResistance + ",hResistance_500=" + hResistance500);
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "generateScaleData \u52a0\u5bc6\u5b57\u7b26\u4e32\u89e3\u6790\u9519\u8bef:" + e.getMessage());
            return null;
        }
        // From here the caller's values, now shown to match the hmac ones, build the stored data.
        QNBleDevice device = new QNBleDevice().build(modelId, hmac);
        storeData.setUser(user);
        storeData.setWeight(weight);
        double scaledResistance = resistance * 1.5;
        // Derived resistances are built from the caller's values, not the hmac ones: scaled =
        // resistance * 1.5, first value = secResistance * 3 - scaled, second = scaled -
        // secResistance. Both are rounded half up to whole numbers. Example:
        // resistance 401 and secResistance 500 give scaled 601.5, so 1500 - 601.5 = 898.5, stored
        // as 899, and 601.5 - 500 = 101.5, stored as 102.
        storeData.setResistance50(new BigDecimal(String.valueOf(secResistance * 3 - scaledResistance)).setScale(0, RoundingMode.HALF_UP).intValue());
        storeData.setResistance500(new BigDecimal(String.valueOf(scaledResistance - secResistance)).setScale(0, RoundingMode.HALF_UP).intValue());
        storeData.setHeartRate(heartRate);
        storeData.setDevice(device);
        return storeData.generateScaleData();
    }

    /**
     * When ConfigManager holds no config, a new QNConfig is returned but not stored, so changes to
     * it do not reach the methods that read ConfigManager.
     */
    public QNConfig getConfig() {
        QNConfig config = ConfigManager.getInstance().getConfig();
        return config == null ? new QNConfig() : config;
    }

    /**
     * Returns the ordinal of a QNBLEState, so reordering that enum changes the numbers callers
     * get. Checks run in this order: BLE support, BLUETOOTH permission, adapter enabled.
     */
    public int getCurSystemBleState() {
        if (!BleUtils.isSupportBLE(this.context)) {
            return QNBLEState.Unsupported.ordinal();
        }
        if (!BleUtils.hasPermission(this.context, "android.permission.BLUETOOTH")) {
            return QNBLEState.Unauthiorized.ordinal();
        }
        if (BleUtils.getBluetoothAdapter(this.context).isEnabled()) {
            return QNBLEState.PoweredOn.ordinal();
        }
        return QNBLEState.PoweredOff.ordinal();
    }

    /**
     * Stores appId and the callback and hands the file path to InitTask, so the result arrives
     * later from the task's background work; argument errors are reported at once. The connection
     * and Bluetooth state receivers are registered right after the task starts, whatever its
     * outcome.
     */
    public void initSdk(String appId, String firstDataFile, QNResultCallback qnResultCallback) {
        if (qnResultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "initSdk--callback\u4e3anull");
        } else if (appId == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "initSdk--appId\u4e3anull");
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        } else if (firstDataFile == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "initSdk--firstDataFile\u4e3anull");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        } else if (BleUtils.isSupportBLE(this.context)) {
            this.appId = appId;
            try {
                // initCallback must be set before InitTask is created, because the task copies it
                // in its constructor.
                this.initCallback = qnResultCallback;
                new InitTask(this).execute(new String[]{firstDataFile});
            } catch (Exception e) {
                e.printStackTrace();
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "\u8bfb\u53d6\u6587\u4ef6\u6570\u636e\u5f02\u5e38\uff1a" + e.toString());
                lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
            registerConnectionReceivers();
        } else {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "initSdk--\u624b\u673a\u8bbe\u5907\u4e0d\u652f\u6301\u84dd\u7259BLE");
        }
    }

    /**
     * Takes the encrypted init text directly and checks it on the calling thread, without
     * InitTask, saved files or a server request. It does not update packageNames, so verifyAppId
     * applies whatever list an earlier file-based init left.
     */
    public void initSdk(String appId, String fileContent, boolean isContent, QNResultCallback qnResultCallback) {
        if (qnResultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "initSdk--callback\u4e3anull");
        } else if (appId == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "initSdk--appId\u4e3anull");
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        } else if (TextUtils.isEmpty(fileContent)) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.4.4", "initSdk--fileContent\u4e3anull");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        } else if (BleUtils.isSupportBLE(this.context)) {
            this.appId = appId;
            this.initCallback = qnResultCallback;
            // Strips newlines and outer whitespace before decrypting, as loadFirstDataFile does
            // for files.
            String decrypted = EncryptUtils.decrypt(fileContent.replaceAll("\\n", "").trim());
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("decodeFileData\uff1a");
            stringBuilder.append(decrypted);
            QNLogUtils.log("QNBleApi-qnsdkX-2.4.4", stringBuilder.toString());
            FileData parseFileData = FileDataParser.parse(decrypted);
            if (parseFileData == null) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "decodeFileData--\u89e3\u6790\u51fa\u6765\u7684\u6570\u636e\u5f02\u5e38\uff1a" + decrypted);
                lastStatus = CheckStatus.ERROR_INIT_FILE;
                qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            } else if (this.appId.equalsIgnoreCase(parseFileData.getAppId())) {
                String packageNameArray = parseFileData.getPackageNameArray();
                if (TextUtils.isEmpty(packageNameArray) || packageNameArray.contains(this.context.getPackageName())) {
                    AppConfigStore.setFileData(parseFileData);
                    // The result comes from verifyPackageName. Receivers are registered even when
                    // that check fails, but not when the app id or package test above fails.
                    verifyPackageName(qnResultCallback);
                    registerConnectionReceivers();
                    return;
                }
                lastStatus = CheckStatus.ERROR_PACKAGE_NAME;
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "decodeFileData--\u5305\u540d\u5f02\u5e38\uff1a");
                qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            } else {
                lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("decodeFileData--APPID\u5f02\u5e38\uff1a");
                stringBuilder2.append(parseFileData.getAppId());
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", stringBuilder2.toString());
                qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
        } else {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "initSdk--\u624b\u673a\u8bbe\u5907\u4e0d\u652f\u6301\u84dd\u7259BLE");
        }
    }

    /**
     * Same as the path form, after turning the URI into an absolute file path. new File(URI)
     * throws IllegalArgumentException for anything but an absolute file: URI; that is caught and
     * reported as ERROR_ILLEGAL_ARGUMENT, and the receivers are still registered.
     */
    public void initSdk(String appId, URI uri, QNResultCallback qnResultCallback) {
        if (qnResultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "initSdk--callback\u4e3anull");
        } else if (appId == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "initSdk--appId\u4e3anull");
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        } else if (uri == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "initSdk--uri\u4e3anull");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        } else if (BleUtils.isSupportBLE(this.context)) {
            this.appId = appId;
            try {
                String absolutePath = new File(uri).getAbsolutePath();
                this.initCallback = qnResultCallback;
                new InitTask(this).execute(new String[]{absolutePath});
            } catch (Exception e) {
                e.printStackTrace();
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("uri\u5f02\u5e38\uff1a");
                stringBuilder.append(e.toString());
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", stringBuilder.toString());
                lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
            registerConnectionReceivers();
        } else {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.error("QNBleApi-qnsdkX-2.4.4", "initSdk--\u624b\u673a\u8bbe\u5907\u4e0d\u652f\u6301\u84dd\u7259BLE");
        }
    }

    /**
     * Sends the mac and model id of a Wi-Fi scale, with appId, to WifiRegisterTask. Only type 100
     * devices that support Wi-Fi are accepted. No initialization check is made, and device and
     * callback must be non-null.
     */
    public void registerWiFiBleDevice(QNBleDevice device, QNResultCallback qnResultCallback) {
        if (device.getDeviceType() == 140) {
            qnResultCallback.onResult(CheckStatus.ERROR_DEVICE_TYPE.getCode(), CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "connectDeviceSetWiFi--\u8bbe\u5907\u5f02\u5e38\uff0c\u8be5\u65b9\u6cd5\u4e0d\u652f\u6301wsp\u53cc\u6a21\u79e4\uff1a" + CheckStatus.ERROR_DEVICE_TYPE.getMsg());
        } else if (device.getDeviceType() != 100 || !device.isSupportWifi()) {
            qnResultCallback.onResult(CheckStatus.ERROR_DEVICE_TYPE.getCode(), CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "registerWiFiBleDevice--\u8bbe\u5907\u5f02\u5e38\uff0c\u975e\u53cc\u6a21\u79f0\uff1a" + CheckStatus.ERROR_DEVICE_TYPE.getMsg());
        } else if (this.registeredMacs.size() <= 0 || !this.registeredMacs.contains(device.getMac())) {
            try {
                new WifiRegisterTask(this, qnResultCallback, this.registeredMacs).execute(this.appId, device.getMac(), device.getModeId());
            } catch (Exception e) {
                e.printStackTrace();
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "registerWiFiBleDevice--\u6ce8\u518c\u8bf7\u6c42\u5f02\u5e38\uff1a" + e.toString());
                lastStatus = CheckStatus.ERROR_REGISTER_DEVICE;
                qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
        } else {
            lastStatus = CheckStatus.OK;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }
    }

    /**
     * Needs BLE support and a completed init; otherwise it only logs. The listener goes onto
     * connectionReceiver together with the current device, which is null before any connect.
     */
    public void setBleConnectionChangeListener(QNBleConnectionChangeListener listener) {
        if (!BleUtils.isSupportBLE(this.context)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "setBleConnectionChangeListener--\u624b\u673a\u8bbe\u5907\u4e0d\u652f\u6301\u84dd\u7259BLE");
        } else if (sdkInitialized) {
            if (listener == null) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "setBleConnectionChangeListener--listener==null");
                return;
            }
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "setBleConnectionChangeListener--\u8bbe\u7f6e\u8fde\u63a5\u72b6\u6001\u76d1\u542c");
            if (this.connectionReceiver != null) {
                this.connectionReceiver.setListener(listener);
                this.connectionReceiver.setDevice(this.currentDevice);
            }
        } else {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "setBleConnectionChangeListener--\u8fd8\u672a\u521d\u59cb\u5316\u5c31\u8c03\u7528\u4e86\u6b64\u65b9\u6cd5");
        }
    }

    /**
     * A null listener stops scanning, unregisters and drops the receiver, but keeps
     * discoveryListener. startBleDeviceDiscovery then reports ERROR_MISS_DISCOVERY_LISTENER until
     * a new listener is set. A new listener replaces the old receiver, which is unregistered
     * without stopScan. No initialization is needed.
     */
    public void setBleDeviceDiscoveryListener(QNBleDeviceDiscoveryListener listener) {
        if (listener == null) {
            if (this.discoveryReceiver != null) {
                this.discoveryReceiver.stopScan();
                try {
                    LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.discoveryReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.discoveryReceiver = null;
            }
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "setBleDeviceDiscoveryListener--\u8bbe\u7f6e\u626b\u63cf\u76d1\u542cQNBleDeviceDiscoveryListener\u4e3anull");
            return;
        }
        if (this.discoveryReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.discoveryReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.discoveryListener = listener;
        // The new receiver gets the listener and mHandler and listens through
        // LocalBroadcastManager for the four scan actions below.
        this.discoveryReceiver = new DeviceDiscoveryReceiver(listener, this.mHandler, this.context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_device_appear");
        intentFilter.addAction("action_start_scan");
        intentFilter.addAction("action_stop_scan");
        intentFilter.addAction("action_scan_fail");
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.discoveryReceiver, intentFilter);
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "setBleDeviceDiscoveryListener--\u8bbe\u7f6e\u626b\u63cf\u76d1\u542cQNBleDeviceDiscoveryListener\u6210\u529f");
    }

    /**
     * Attaches the listener to the Bluetooth state receiver that initSdk registered; before
     * initSdk there is no receiver and the listener is not attached. A null listener unregisters
     * the receiver. The next initSdk creates a new receiver, which has no listener until this
     * method is called again.
     */
    public void setBleStateListener(QNBleStateListener listener) {
        if (!BleUtils.isSupportBLE(this.context)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "setBleStateListener--\u624b\u673a\u8bbe\u5907\u4e0d\u652f\u6301\u84dd\u7259BLE");
            listener.onBleSystemState(QNBLEState.Unsupported);
        } else if (BleUtils.hasPermission(this.context, "android.permission.BLUETOOTH")) {
            if (listener == null) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "setBleStateListener--listener==null");
                if (this.bleStateReceiver != null) {
                    this.context.unregisterReceiver(this.bleStateReceiver);
                    this.bleStateReceiver = null;
                }
                return;
            }
            if (this.bleStateReceiver != null) {
                this.bleStateReceiver.setListener(listener);
            }
        } else {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "setBleStateListener--\u624b\u673a\u672a\u6253\u5f00\u84dd\u7259\u6743\u9650");
            listener.onBleSystemState(QNBLEState.Unauthiorized);
        }
    }

    /**
     * One listener feeds two receivers: DataReceiver for weight, real-time, stored and battery
     * actions, and ScaleEventReceiver for user and WSP events. A null listener unregisters and
     * drops both, after which the connect methods and buildProtocolHandler report
     * ERROR_MISS_DATA_LISTENER.
     */
    public void setDataListener(QNScaleDataListener listener) {
        if (BleUtils.isSupportBLE(this.context)) {
            if (listener == null) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "setDataListener--listener==null");
                if (this.dataReceiver != null) {
                    LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.dataReceiver);
                    this.dataReceiver = null;
                }
                if (this.scaleEventReceiver != null) {
                    LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.scaleEventReceiver);
                    this.scaleEventReceiver = null;
                }
                return;
            }
            QNLogUtils.log("QNBleApi-qnsdkX-2.4.4", "setDataListener--\u8bbe\u7f6e\u84dd\u7259\u6570\u636e\u76d1\u542c");
            // The receivers of an earlier listener are unregistered, so each event reaches the app
            // once. Receivers start with the current device and user, which may be null. The
            // connect methods update both later.
            if (this.dataReceiver != null) {
                LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.dataReceiver);
            }
            if (this.scaleEventReceiver != null) {
                LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.scaleEventReceiver);
            }
            this.dataReceiver = new DataReceiver(this.currentDevice, this.currentUser, listener);
            registerDataReceiver();
            QNLogUtils.log("QNBleApi-qnsdkX-2.4.4", "setDataListener--\u8bbe\u7f6e\u79e4\u4e8b\u4ef6\u76d1\u542c");
            this.scaleEventReceiver = new ScaleEventReceiver(this.currentDevice, this.currentUser, listener);
            registerScaleReceiver();
            return;
        }
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "setDataListener--\u624b\u673a\u8bbe\u5907\u4e0d\u652f\u6301\u84dd\u7259BLE");
    }

    /**
     * Installs a new wrapper in QNExternalLogManager on every call, even for a null listener, in
     * which case log lines are dropped. maxFileSave returns 1 every time.
     */
    public void setLogListener(final QNLogListener logListener) {
        QNExternalLogManager.getInstance().setQnExternalLogListener(new QNExternalLogListener() {
            @Override
            public int maxFileSave() {
                return 1;
            }

            @Override
            public void onExternalLog(String log) {
                if (logListener != null) {
                    logListener.onLog(log);
                }
            }
        });
    }

    /**
     * Reports OK when initialized; otherwise reports lastStatus as it stands, without changing it.
     */
    public void setNotificationInfo(String title, String content, QNResultCallback qnResultCallback) {
        if (qnResultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "setNotificationInfo--callback==null");
        } else if (sdkInitialized) {
            lastStatus = CheckStatus.OK;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        } else {
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "setNotificationInfo--" + lastStatus.getMsg());
        }
    }

    /**
     * Starts a scan under SCAN_ID once init, the discovery listener and receiver, and
     * checkBluetooth all pass. When the config turns on enhanced broadcast, advertising starts
     * before the scan. OK means the scan was requested.
     */
    public void startBleDeviceDiscovery(QNResultCallback qnResultCallback) {
        if (qnResultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "startBleDeviceDiscovery--callback\u4e3anull");
        } else if (sdkInitialized) {
            if (this.discoveryListener != null && this.discoveryReceiver != null) {
                if (checkBluetooth(qnResultCallback)) {
                    boolean notCheckGPS;
                    QNConfig config = ConfigManager.getInstance().getConfig();
                    if (config != null) {
                        notCheckGPS = config.isNotCheckGPS();
                        if (config.isEnhanceBleBroadcast()) {
                            sendEnhancedBroadcast(config);
                        }
                    } else {
                        notCheckGPS = false;
                    }
                    // The three-argument overload is used only when notCheckGPS is true; false and
                    // a missing config both use the two-argument form.
                    if (notCheckGPS) {
                        BleScanService.startScan(this.context, SCAN_ID, notCheckGPS);
                    } else {
                        BleScanService.startScan(this.context, SCAN_ID);
                    }
                    QNLogUtils.log("QNBleApi-qnsdkX-2.4.4", "startBleDeviceDiscovery--\u5f00\u59cb\u84dd\u7259\u626b\u63cf");
                    lastStatus = CheckStatus.OK;
                    qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                } else {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "startBleDeviceDiscovery--\u84dd\u7259\u68c0\u6d4b\u672a\u901a\u8fc7\uff0c\u672a\u5f00\u542f\u626b\u63cf");
                }
            } else {
                lastStatus = CheckStatus.ERROR_MISS_DISCOVERY_LISTENER;
                qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "startBleDeviceDiscovery--\u4f46\u662f\u6ca1\u6709\u8bbe\u7f6e\u626b\u63cf\u76d1\u542c");
            }
        } else {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "startBleDeviceDiscovery\u8fd8\u672a\u521d\u59cb\u5316\u5c31\u8c03\u7528\u4e86\u6b64\u65b9\u6cd5");
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }
    }

    /**
     * Needs no init. Stops enhanced advertising when the config asks for it, then either stops the
     * scan or, for some current device types, only tells the listener. When given, the callback
     * gets lastStatus unchanged, so it may repeat an earlier error.
     */
    public void stopBleDeviceDiscovery(QNResultCallback qnResultCallback) {
        QNConfig config = ConfigManager.getInstance().getConfig();
        if (config != null && config.isEnhanceBleBroadcast()) {
            stopEnhancedBroadcast();
        }
        // With no current device, the scan is stopped through the discovery receiver if one is
        // set.
        if (this.currentDevice == null) {
            if (this.discoveryReceiver != null) {
                this.discoveryReceiver.stopScan();
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "stopBleDeviceDiscovery--\u505c\u6b62\u84dd\u7259\u626b\u63cf");
            }
            if (qnResultCallback == null) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.4.4", "stopBleDeviceDiscovery--callback==null");
                return;
            } else {
                qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return;
            }
        }
        // broadcast and kitchen devices report the stop through the discovery listener
        // With a current device of types 120, 121, 123 or 124, the listener is told the scan
        // stopped. For other types, the scan is stopped as with no current device.
        if (this.discoveryListener != null && (this.currentDevice.getDeviceType() == 124 || this.currentDevice.getDeviceType() == 121 || this.currentDevice.getDeviceType() == 120 || this.currentDevice.getDeviceType() == 123)) {
            this.discoveryListener.onStopScan();
            if (qnResultCallback != null) {
                qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
        } else {
            if (this.discoveryReceiver != null) {
                this.discoveryReceiver.stopScan();
            }
            if (qnResultCallback != null) {
                qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
        }
    }
}
