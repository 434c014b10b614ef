package com.qingniu.scale.decoder.utils;

/**
 * Stand-in for the vendor's scale library: the BLE layer's weight units are UNIT_*; an enhanced
 * broadcast carries the unit as one byte, bleToBroadcast's result.
 */
public class UnitTransform {
    public static final int UNIT_KG = 0;
    public static final int UNIT_LB = 1;
    public static final int UNIT_JIN = 2;
    public static final int UNIT_ST = 3;

    /** kg 0, lb 1, jin 2, st 3, as the SDK's QNUnit numbers them; an unknown unit is sent as kg. */
    public static int bleToBroadcast(int bleUnit) {
        return bleUnit >= UNIT_KG && bleUnit <= UNIT_ST ? bleUnit : UNIT_KG;
    }
}
