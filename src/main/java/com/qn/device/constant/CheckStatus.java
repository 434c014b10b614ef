/*
 * Lists the SDK's result codes with the message each carries; callbacks receive code and msg as
 * separate values, so a caller matches a result by comparing the code with getCode(), as
 * SdkExample does with OK.
 */
package com.qn.device.constant;

/** The result of an SDK call, as QNResultCallback.onResult receives it. */
public enum CheckStatus {
    OK(0, "OK"),
    ERROR_NOT_INIT_SDK(1, "The SDK is not initialized"),
    ERROR_INVALIDATE_APP_ID(2, "The appId is not valid"),
    ERROR_PACKAGE_NAME(3, "The package name is not licensed"),
    ERROR_INIT_FILE(4, "The init file can't be read"),
    ERROR_FIRST_DATA_FILE_URI(5, "No init file at that path"),
    ERROR_ILLEGAL_ARGUMENT(6, "Illegal argument"),
    ERROR_BLUETOOTH_UNSUPPORTED(7, "Bluetooth LE is not supported"),
    ERROR_BLUETOOTH_CLOSED(8, "Bluetooth is off"),
    ERROR_LOCATION_PERMISSION(9, "No location permission"),
    ERROR_MISS_DISCOVERY_LISTENER(10, "No discovery listener is set"),
    ERROR_MISS_DATA_LISTENER(11, "No data listener is set"),
    ERROR_DEVICE_TYPE(12, "The device type does not fit"),
    ERROR_USER_GENDER(13, "Gender must be male or female"),
    ERROR_USER_ID_EMPTY(14, "The userId is empty"),
    ERROR_USER_BIRTHDAY(15, "The birthday is not valid"),
    ERROR_USER_ATHLETE_TYPE(16, "The athlete type is not valid"),
    ERROR_USER_SHAPE_GOAL_TYPE(17, "No algorithm for that shape and goal"),
    ERROR_WIFI_PARAMS(18, "The WiFi settings are not valid"),
    ERROR_WSP_USER_SECRET(19, "The user's secret must be 1 to 9999"),
    ERROR_WSP_USER_INDEX(20, "The user's index must be 1 to 8"),
    ERROR_REGISTER_DEVICE(21, "The device could not be registered");

    /**
     * Each code here equals its constant's ordinal, 0 through 21, but nothing in this enum maps a
     * code back to a constant, so a new constant needs its own unused code.
     */
    private final int code;
    private final String msg;

    CheckStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return this.code;
    }

    public String getMsg() {
        return this.msg;
    }
}
