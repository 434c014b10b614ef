package com.qingniu.scale.wsp.model.send;

/** Stand-in for the vendor's scale library: a WSP scale's user slot, by index. */
public class VisitUser {
    private int userIndex;

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }
}
