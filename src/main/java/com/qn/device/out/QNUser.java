/*
 * Holds one person's profile and converts it to and from the BLE layer's BleUser. build sets every
 * field at once and returns this, so it can be chained after the constructor; toBleUser maps the
 * gender string to 1 or 0 and carries the other fields across, and fromBleUser maps back, filling
 * fields BleUser lacks with defaults.
 */
package com.qn.device.out;

import com.qingniu.scale.model.BleUser;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

import java.util.Date;

/** A person the scale measures. gender is "male" or "female". */
public class QNUser {
    private String userId;
    private int height;
    private String gender;
    private Date birthDay;
    private int athleteType;
    private UserShape userShape;
    private UserGoal userGoal;
    private double clothesWeight;
    private int index;
    private int secret;
    private QNIndicateConfig indicateConfig;

    public QNUser build(String userId, int height, String gender, Date birthDay, int athleteType, UserShape userShape, UserGoal userGoal, double clothesWeight, int index, int secret, QNIndicateConfig indicateConfig) {
        this.userId = userId;
        this.height = height;
        this.gender = gender;
        this.birthDay = birthDay;
        this.athleteType = athleteType;
        this.userShape = userShape;
        this.userGoal = userGoal;
        this.clothesWeight = clothesWeight;
        this.index = index;
        this.secret = secret;
        this.indicateConfig = indicateConfig;
        return this;
    }

    /** The BLE layer's user (gender 1 male, 0 female), or null for any other gender. */
    public BleUser toBleUser(QNUser user) {
        // toBleUser reads the argument, not this object; a gender other than exactly "male" or
        // "female", case included, gives null, so callers must check the result.
        if (!"male".equals(user.gender) && !"female".equals(user.gender)) {
            return null;
        }
        // userShape, userGoal and indicateConfig have no place in BleUser and are not carried
        // over.
        BleUser bleUser = new BleUser();
        bleUser.setUserId(user.userId);
        bleUser.setHeight(user.height);
        bleUser.setGender("male".equals(user.gender) ? 1 : 0);
        bleUser.setBirthday(user.birthDay);
        bleUser.setAthleteType(user.athleteType);
        bleUser.setClothesWeight(user.clothesWeight);
        bleUser.setUserIndex(user.index);
        bleUser.setUserKey(user.secret);
        return bleUser;
    }

    /** Takes the BLE layer's user over; it has no shape or goal, so those are NONE. */
    public void fromBleUser(BleUser bleUser) {
        // Any gender code other than 1 becomes "female": codes 0 and 2 both map to female.
        // indicateConfig is reset to null and shape and goal to NONE, replacing earlier values.
        build(bleUser.getUserId(), bleUser.getHeight(), bleUser.getGender() == 1 ? "male" : "female", bleUser.getBirthday(),
                bleUser.getAthleteType(), UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, bleUser.getClothesWeight(),
                bleUser.getUserIndex(), bleUser.getUserKey(), null);
    }

    public String getUserId() {
        return this.userId;
    }

    public UserShape getUserShape() {
        return this.userShape;
    }

    public UserGoal getUserGoal() {
        return this.userGoal;
    }

    public int getIndex() {
        return this.index;
    }

    public int getSecret() {
        return this.secret;
    }

    @Override
    public String toString() {
        // birthDay, secret, clothes weight, shape and goal are left out of the string.
        return "QNUser{userId=" + this.userId + ", height=" + this.height + ", gender=" + this.gender
                + ", athleteType=" + this.athleteType + ", index=" + this.index + "}";
    }
}
