/*
 * Plain settings holder for a WSP scale: the WiFi network, update URL, encryption key, current
 * user and how to treat them (visitor, registered, changed), location, serial-number reading,
 * screen-off delay and user slots to delete. No setter checks its value, so limits documented
 * elsewhere, such as the 16-character key or the QNWiFiConfig checks, are not enforced here.
 */
package com.qn.device.out;

import java.util.ArrayList;
import java.util.List;

/** How connectWspDevice sets up a WSP (WiFi + BLE) scale and its user. */
public class QNWspConfig {
    private QNWiFiConfig wifiConfig;
    private String otaUrl;
    private String encryption;
    private boolean visitor;
    private boolean change;
    private boolean regist;
    private QNUser curUser;
    /**
     * Longitude and latitude are strings, the same form onBowLocation reports them in.
     */
    private String longitude;
    private String latitude;
    private boolean readSN;
    private boolean delayScreenOff;
    /**
     * Starts as an empty list, not null, so indexes can be added without a setter; getDeleteUsers
     * returns this same list object, so additions through it are kept.
     */
    private List<Integer> deleteUsers = new ArrayList<>();

    public QNWiFiConfig getWifiConfig() {
        return this.wifiConfig;
    }

    public void setWifiConfig(QNWiFiConfig wifiConfig) {
        this.wifiConfig = wifiConfig;
    }

    public String getOtaUrl() {
        return this.otaUrl;
    }

    public void setOtaUrl(String otaUrl) {
        this.otaUrl = otaUrl;
    }

    /** The scale's 16-character encryption key. */
    public String getEncryption() {
        return this.encryption;
    }

    /**
     * Stored as given; the key's length is not checked here.
     */
    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public boolean isVisitor() {
        return this.visitor;
    }

    public void setVisitor(boolean visitor) {
        this.visitor = visitor;
    }

    /** true: the user's details changed and are sent to the scale again. */
    public boolean isChange() {
        return this.change;
    }

    public void setChange(boolean change) {
        this.change = change;
    }

    /** true: the user is registered on the scale. */
    public boolean isRegist() {
        return this.regist;
    }

    public void setRegist(boolean regist) {
        this.regist = regist;
    }

    public QNUser getCurUser() {
        return this.curUser;
    }

    public void setCurUser(QNUser curUser) {
        this.curUser = curUser;
    }

    public String getLongitude() {
        return this.longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public boolean isReadSN() {
        return this.readSN;
    }

    public void setReadSN(boolean readSN) {
        this.readSN = readSN;
    }

    public boolean isDelayScreenOff() {
        return this.delayScreenOff;
    }

    public void setDelayScreenOff(boolean delayScreenOff) {
        this.delayScreenOff = delayScreenOff;
    }

    /** The user indexes to delete from the scale. */
    public List<Integer> getDeleteUsers() {
        return this.deleteUsers;
    }

    public void setDeleteUsers(List<Integer> deleteUsers) {
        // Replaces the list outright; passing null makes getDeleteUsers return null.
        this.deleteUsers = deleteUsers;
    }
}
