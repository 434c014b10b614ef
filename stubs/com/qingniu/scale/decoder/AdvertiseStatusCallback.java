package com.qingniu.scale.decoder;

/** Stand-in for the vendor's scale library: whether an enhanced broadcast started. */
public interface AdvertiseStatusCallback {

    void onStartFailure();

    void onStartSuccess();
}
