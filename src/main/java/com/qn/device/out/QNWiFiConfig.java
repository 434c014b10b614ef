package com.qn.device.out;

import android.text.TextUtils;

/** The network a WiFi scale joins, and the server it sends to. */
public class QNWiFiConfig {
    private String ssid;
    private String pwd;
    private String serveUrl;

    public QNWiFiConfig(String ssid, String pwd, String serveUrl) {
        this.ssid = ssid;
        this.pwd = pwd;
        this.serveUrl = serveUrl;
    }

    public String getSsid() {
        return this.ssid;
    }

    public String getPwd() {
        return this.pwd;
    }

    public String getServeUrl() {
        return this.serveUrl;
    }

    /** true when there is no server URL, which a WSP scale needs. */
    public boolean checkServerVail() {
        return TextUtils.isEmpty(this.serveUrl);
    }

    /** true for an open network (empty password) or a WPA password of 8 to 63 characters. */
    public boolean checkPWDVail() {
        return this.pwd != null && (this.pwd.isEmpty() || (this.pwd.length() >= 8 && this.pwd.length() <= 63));
    }

    /** true for a network name of 1 to 32 characters. */
    public boolean checkSSIDVail() {
        return !TextUtils.isEmpty(this.ssid) && this.ssid.length() <= 32;
    }
}
