package com.kitnew.ble.utils;

/**
 * Stand-in for the vendor's BLE library: the decryption of init files, server answers and hmac
 * data. The vendor's secret is not here, so it decrypts nothing: every input gives null, and the
 * SDK's licence check (initSdk) refuses, as it would for content it cannot read.
 */
public class EncryptUtils {

    public static String decrypt(String content) {
        return null;
    }
}
