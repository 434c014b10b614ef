/*
 * Body shape setting with one value, SHAPE_NONE, whose code is 0.
 */
package com.qn.device.constant;

public enum UserShape {
    SHAPE_NONE(0);

    private final int code;

    UserShape(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
