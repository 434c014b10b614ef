package com.qingniu.scale.measure.broadcast;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;

import com.qingniu.qnble.utils.BleUtils;
import com.qingniu.scale.decoder.AdvertiseStatusCallback;
import com.qingniu.scale.utils.ScaleBleUtils;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the vendor's scale library: the enhanced broadcast, advertised through the
 * phone's BluetoothLeAdvertiser as manufacturer data under ScaleBleUtils.COMPANY_ID:
 *   [0..5] the mac's 6 bytes, [6..9] the model id's 4 ASCII characters, [10] the unit
 *   (UnitTransform.bleToBroadcast).
 */
public class QNAdvertiseManager {
    private static final QNAdvertiseManager INSTANCE = new QNAdvertiseManager();
    private AdvertiseStatusCallback statusCallback;

    private final AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            QNAdvertiseManager.this.statusCallback.onStartSuccess();
        }

        @Override
        public void onStartFailure(int errorCode) {
            QNAdvertiseManager.this.statusCallback.onStartFailure();
        }
    };

    public static QNAdvertiseManager getInstance(AdvertiseStatusCallback callback) {
        INSTANCE.statusCallback = callback;
        return INSTANCE;
    }

    public void advertise(Context context, String mac, String modelId, int unit) {
        BluetoothLeAdvertiser advertiser = getAdvertiser(context);
        if (advertiser == null) {
            this.statusCallback.onStartFailure();
            return;
        }
        byte[] data = new byte[11];
        String[] macParts = mac.split(":");
        for (int i = 0; i < 6; i++) {
            data[i] = (byte) Integer.parseInt(macParts[i], 16);
        }
        System.arraycopy(modelId.getBytes(StandardCharsets.US_ASCII), 0, data, 6, 4);
        data[10] = (byte) unit;
        AdvertiseSettings settings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                .setConnectable(false)
                .build();
        advertiser.startAdvertising(settings, new AdvertiseData.Builder()
                .addManufacturerData(ScaleBleUtils.COMPANY_ID, data).build(), this.advertiseCallback);
    }

    public void stop(Context context) {
        BluetoothLeAdvertiser advertiser = getAdvertiser(context);
        if (advertiser != null) {
            advertiser.stopAdvertising(this.advertiseCallback);
        }
    }

    private static BluetoothLeAdvertiser getAdvertiser(Context context) {
        BluetoothAdapter adapter = BleUtils.getBluetoothAdapter(context);
        return adapter == null ? null : adapter.getBluetoothLeAdvertiser();
    }
}
