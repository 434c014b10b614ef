package sdk.core.internal.util;

import com.qingniu.scale.decoder.utils.UnitTransform;

import java.util.Locale;

/** A weight in kg, shown in a BLE-layer unit with one decimal and the unit's symbol: "154.3lb". */
public class WeightFormatter {
    private static final double LB_PER_KG = 2.2046226218;
    private static final double KG_PER_ST = 6.35029318;

    /** An unknown unit shows kg. */
    public static String format(double weight, int bleUnit) {
        switch (bleUnit) {
            case UnitTransform.UNIT_LB:
                return String.format(Locale.US, "%.1flb", weight * LB_PER_KG);
            case UnitTransform.UNIT_JIN:
                return String.format(Locale.US, "%.1fjin", weight * 2);
            case UnitTransform.UNIT_ST:
                return String.format(Locale.US, "%.1fst", weight / KG_PER_ST);
            default:
                return String.format(Locale.US, "%.1fkg", weight);
        }
    }
}
