package com.qingniu.qnble.scanner;

/** Stand-in for the vendor's BLE library: holds the scan settings that were set. */
public class ScanConfigManager {
    private static final ScanConfigManager INSTANCE = new ScanConfigManager();
    private ScanConfig config;

    public static ScanConfigManager getInstance() {
        return INSTANCE;
    }

    public void setConfig(ScanConfig config) {
        this.config = config;
    }
}
