/*
 * Calendar helpers for age and a yyyy-MM-dd string, both in the default time zone.
 */
package sdk.core.internal.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** Whole years from the birthday to now; negative for a birthday in the future. */
    public static int getAge(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Packs month and day into one comparable number. Because MONTH counts from 0, 5 March is
        // 2*100+5=205; with a birthday of 10 April (310), 205 < 310, so one year is taken off.
        int nowDay = now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH);
        int birthDay = birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH);
        return nowDay < birthDay ? age - 1 : age;
    }

    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }
}
