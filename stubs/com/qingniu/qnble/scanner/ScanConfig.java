package com.qingniu.qnble.scanner;

/** Stand-in for the vendor's BLE library: the scan's settings; the default scan needs none. */
public class ScanConfig {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        public ScanConfig build() {
            return new ScanConfig();
        }
    }
}
