package com.qingniu.scale.decoder;

/** Replacement of the vendor's scale library: whether an enhanced broadcast started. */
public interface AdvertiseStatusCallback {

    void onStartFailure();

    void onStartSuccess();
}
