package com.qingniu.heightscale.ble;

import android.content.Context;

import com.qingniu.ble.ScaleLink;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

/** Stand-in for the vendor's scale library: the connection service of height scales; see ScaleLink. */
public class HeightScaleBleService {
    private static ScaleLink link;

    public static void start(Context context, BleScale scale, BleUser user) {
        link = ScaleLink.open(context, scale, user);
    }

    public static void stop(Context context) {
        link = ScaleLink.close(context, link);
    }

    public static ScaleLink getLink() {
        return link;
    }
}
