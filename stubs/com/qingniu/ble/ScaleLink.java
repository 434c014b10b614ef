package com.qingniu.ble;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

/**
 * Stand-in for the vendor's BLE library: the link to a scale, which can't be had here. The
 * connection services keep the BleScale and BleUser they are started with in a ScaleLink, and
 * report the scale's mac as connecting; stop reports it disconnected. All else that a scale sends
 * enters as these local broadcasts, sent by whoever plays the scale (a test, the example, a try).
 * Each carries EXTRA_MAC.
 *   ACTION_CONNECTION_STATE       EXTRA_STATE (int, STATE_*)
 *   ACTION_ERROR                  EXTRA_ERROR_CODE (int)
 *   ACTION_SERVICES_DISCOVERED, ACTION_DEVICE_READY, ACTION_CONNECT_OUTTIME   nothing more
 *   ACTION_REAL_TIME_WEIGHT       EXTRA_WEIGHT (double, kg)
 *   ACTION_REAL_TIME_DATA         EXTRA_DATA (Bundle: one measurement)
 *   ACTION_STORE_DATA             EXTRA_DATA (ArrayList of Bundle: stored measurements)
 *   ACTION_BATTERY_DATA           EXTRA_BATTERY (int, percent)
 *   ACTION_USER_REGISTER, ACTION_USER_DELETE, ACTION_USER_DEFINED_DELETE, ACTION_USER_VISIT
 *                                 EXTRA_USER_INDEX (int), EXTRA_SUCCESS (boolean)
 *   ACTION_SYNC_USER_INFO_COMPLETE   nothing more
 *   ACTION_BOW_LOCATION           EXTRA_LONGITUDE, EXTRA_LATITUDE (String)
 *   ACTION_BOW_SN                 EXTRA_SN (String)
 * A measurement Bundle: KEY_WEIGHT (double, kg), KEY_RESISTANCE_50, KEY_RESISTANCE_500,
 * KEY_HEART_RATE (int), KEY_MEASURE_TIME (long, ms since the epoch).
 */
public class ScaleLink {
    public static final String ACTION_CONNECTION_STATE = "com.qingniu.ble.BROADCAST_CONNECTION_STATE";
    public static final String ACTION_ERROR = "com.qingniu.ble.BROADCAST_ERROR";
    public static final String ACTION_SERVICES_DISCOVERED = "com.qingniu.ble.BROADCAST_SERVICES_DISCOVERED";
    public static final String ACTION_DEVICE_READY = "com.qingniu.ble.DEVICE_READY";
    public static final String ACTION_CONNECT_OUTTIME = "com.qingniu.ble.BROADCAST_CONNECT_OUTTIME";
    public static final String ACTION_REAL_TIME_WEIGHT = "com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT";
    public static final String ACTION_REAL_TIME_DATA = "com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_DATA";
    public static final String ACTION_STORE_DATA = "com.qingniu.scale.constant.BROADCAST_GET_STORE_DATA";
    public static final String ACTION_BATTERY_DATA = "com.qingniu.scale.constant.BROADCAST_GET_BATTERY_DATA";
    public static final String ACTION_USER_REGISTER = "com.qingniu.scale.constant.BROADCAST_GET_USER_REGISTER_DATA";
    public static final String ACTION_USER_DELETE = "com.qingniu.scale.constant.BROADCAST_GET_USER_DELETE_DATA";
    public static final String ACTION_USER_DEFINED_DELETE = "com.qingniu.scale.constant.BROADCAST_GET_USER_DEFINED_DELETE_DATA";
    public static final String ACTION_USER_VISIT = "com.qingniu.scale.constant.BROADCAST_GET_USER_VISIT_DATA";
    public static final String ACTION_SYNC_USER_INFO_COMPLETE = "com.qingniu.scale.constant.BROADCAST_ON_SYNC_USER_INFO_COMPLETE";
    public static final String ACTION_BOW_LOCATION = "com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_LOCATION";
    public static final String ACTION_BOW_SN = "com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_SN";

    public static final String EXTRA_MAC = "extra_mac";
    public static final String EXTRA_STATE = "extra_state";
    public static final String EXTRA_ERROR_CODE = "extra_error_code";
    public static final String EXTRA_WEIGHT = "extra_weight";
    public static final String EXTRA_DATA = "extra_data";
    public static final String EXTRA_BATTERY = "extra_battery";
    public static final String EXTRA_USER_INDEX = "extra_user_index";
    public static final String EXTRA_SUCCESS = "extra_success";
    public static final String EXTRA_LONGITUDE = "extra_longitude";
    public static final String EXTRA_LATITUDE = "extra_latitude";
    public static final String EXTRA_SN = "extra_sn";

    public static final String KEY_WEIGHT = "weight";
    public static final String KEY_RESISTANCE_50 = "resistance_50";
    public static final String KEY_RESISTANCE_500 = "resistance_500";
    public static final String KEY_HEART_RATE = "heart_rate";
    public static final String KEY_MEASURE_TIME = "measure_time";

    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_DISCONNECTING = 3;

    private final BleScale scale;
    private final BleUser user;

    private ScaleLink(BleScale scale, BleUser user) {
        this.scale = scale;
        this.user = user;
    }

    public BleScale getScale() {
        return this.scale;
    }

    public BleUser getUser() {
        return this.user;
    }

    public static ScaleLink open(Context context, BleScale scale, BleUser user) {
        reportState(context, scale.getMac(), STATE_CONNECTING);
        return new ScaleLink(scale, user);
    }

    /** Returns null, the link that is left. */
    public static ScaleLink close(Context context, ScaleLink link) {
        if (link != null) {
            reportState(context, link.scale.getMac(), STATE_DISCONNECTED);
        }
        return null;
    }

    private static void reportState(Context context, String mac, int state) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_CONNECTION_STATE)
                .putExtra(EXTRA_MAC, mac).putExtra(EXTRA_STATE, state));
    }
}
