package com.qingniu.scale.decoder.utils;

/**
 * Replacement of the vendor's scale library. The BLE layer's weight units are UNIT_*; an enhanced
 * broadcast carries the unit as one byte, bleToBroadcast's result.
 */
public class UnitTransform {
    public static final int UNIT_KG = 1;
    public static final int UNIT_LB = 2;
    public static final int UNIT_JIN = 3;
    public static final int UNIT_ST = 4;

    /** kg 0, lb 1, jin 2, st 3; an unknown unit is sent as kg. */
    public static int bleToBroadcast(int bleUnit) {
        return bleUnit >= UNIT_KG && bleUnit <= UNIT_ST ? bleUnit - 1 : 0;
    }
}
