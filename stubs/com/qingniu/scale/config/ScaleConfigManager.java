package com.qingniu.scale.config;

import com.qingniu.scale.model.BleScaleConfig;

/** Stand-in for the vendor's scale library: holds the scale settings that were set. */
public class ScaleConfigManager {
    private static final ScaleConfigManager INSTANCE = new ScaleConfigManager();
    private BleScaleConfig scaleConfig;

    public static ScaleConfigManager getInstance() {
        return INSTANCE;
    }

    public void setScaleConfig(BleScaleConfig scaleConfig) {
        this.scaleConfig = scaleConfig;
    }
}
