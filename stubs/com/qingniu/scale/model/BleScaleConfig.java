package com.qingniu.scale.model;

/** Stand-in for the vendor's scale library: the unit the scale shows (UnitTransform.UNIT_*). */
public class BleScaleConfig {
    private int scaleUnit;

    public void setScaleUnit(int scaleUnit) {
        this.scaleUnit = scaleUnit;
    }
}
