package sdk.core.internal.config;

import com.qingniu.scale.decoder.utils.UnitTransform;
import com.qn.device.constant.QNUnit;

/** Maps the SDK's weight units (QNUnit) to the BLE layer's (UnitTransform). */
public class UnitConverter {

    /** An unknown SDK unit gives kg. */
    public static int toBleUnit(int sdkUnit) {
        switch (sdkUnit) {
            case QNUnit.WEIGHT_UNIT_LB:
                return UnitTransform.UNIT_LB;
            case QNUnit.WEIGHT_UNIT_JIN:
                return UnitTransform.UNIT_JIN;
            case QNUnit.WEIGHT_UNIT_ST:
                return UnitTransform.UNIT_ST;
            default:
                return UnitTransform.UNIT_KG;
        }
    }
}
