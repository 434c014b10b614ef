package sdk.core.internal.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Longitude and latitude as a bow scale takes them: decimal degrees. */
public class CoordinateUtils {

    /** A decimal number of degrees from -180 to 180. */
    public static boolean isValid(String coordinate) {
        if (coordinate == null || !coordinate.matches("-?\\d{1,3}(\\.\\d+)?")) {
            return false;
        }
        return Math.abs(Double.parseDouble(coordinate)) <= 180;
    }

    /** Six decimals, rounded half up. */
    public static String format(String coordinate) {
        return new BigDecimal(coordinate).setScale(6, RoundingMode.HALF_UP).toPlainString();
    }
}
