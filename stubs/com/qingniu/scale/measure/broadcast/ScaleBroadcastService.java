package com.qingniu.scale.measure.broadcast;

import android.content.Context;

import com.qingniu.ble.ScaleLink;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

/** Stand-in for the vendor's scale library: the service that reads broadcast scales; see ScaleLink. */
public class ScaleBroadcastService {
    private static ScaleLink link;

    /** notCheckGPS is the caller's: location was checked, or skipped, before. */
    public static void start(Context context, BleScale scale, BleUser user, boolean notCheckGPS) {
        link = ScaleLink.open(context, scale, user);
    }

    public static void stop(Context context) {
        link = ScaleLink.close(context, link);
    }

    public static ScaleLink getLink() {
        return link;
    }
}
