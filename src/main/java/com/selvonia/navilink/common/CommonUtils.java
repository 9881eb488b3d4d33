/*
 * Formats a TimeZone's raw offset, which ignores daylight saving, as text like GMT+09:00; null
 * gives an empty string.
 */
package com.selvonia.navilink.common;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class CommonUtils {

    /**
     * TimeZone 을 GMT 형식으로 리턴
     */
    public static String displayTimeZone(TimeZone timeZone) {
        if (timeZone == null) {
            return "";
        }

        long hours = TimeUnit.MILLISECONDS.toHours(timeZone.getRawOffset());
        // For -5:30, hours truncates to -5 and minutes is |-330 - (-300)| = 30, giving GMT-05:30.
        long minutes = Math.abs(TimeUnit.MILLISECONDS.toMinutes(timeZone.getRawOffset()) - TimeUnit.HOURS.toMinutes(hours));

        String sign = timeZone.getRawOffset() >= 0 ? "+" : "-";
        hours = Math.abs(hours);

        return String.format("GMT%s:%02d", sign + (hours < 10 ? "0" + hours : String.valueOf(hours)), minutes);
    }

}
