package com.qingniu.scale.wsp.model.send;

/** Replacement of the vendor's scale library: a WSP scale's user slot, by index. */
public class VisitUser {
    private int userIndex;

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }
}
