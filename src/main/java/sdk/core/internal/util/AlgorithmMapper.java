package sdk.core.internal.util;

import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

/** Picks the body-fat algorithm for a user. */
public class AlgorithmMapper {
    /** A WSP scale numbers an athlete's algorithm this far above the normal one. */
    private static final int WSP_ATHLETE_OFFSET = 100;

    /** -1 when the pair has no algorithm; 0 (and 10) leave it to the device's default. */
    public static int matchAlgorithm(UserShape userShape, UserGoal userGoal) {
        if (userShape == UserShape.SHAPE_NONE && userGoal == UserGoal.GOAL_NONE) {
            return 0;
        }
        return -1;
    }

    /** athleteType 1 is an athlete. */
    public static int toWspAlgorithm(int athleteType, int algorithm) {
        return athleteType == 1 ? algorithm + WSP_ATHLETE_OFFSET : algorithm;
    }
}
