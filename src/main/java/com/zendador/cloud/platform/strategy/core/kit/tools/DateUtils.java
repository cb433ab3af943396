package com.zendador.cloud.platform.strategy.core.kit.tools;

import java.util.Calendar;

/** Date checks on times in milliseconds. */
public class DateUtils {

    /** True when the time falls on today's date in the phone's time zone. */
    public static boolean isToday(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        return day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }
}
