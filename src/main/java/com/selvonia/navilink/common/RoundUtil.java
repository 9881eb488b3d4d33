/*
 * Parses a numeric string as a double and formats it with DecimalFormat, whose default rounding is
 * half-even and whose decimal separator follows the default locale; unparsable input throws.
 */
package com.selvonia.navilink.common;

import java.text.DecimalFormat;

public class RoundUtil {
    // 소수점 1자리 까지 표시
    public static String roundDotoff(String str) {
        Double dbl = Double.parseDouble(str);
        // The pattern "0.0" always shows exactly one decimal, so "3" gives "3.0".
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(dbl);
    }
    // 소수점 2자리 까지 표시
    public static String roundDot2off(String str) {
        Double dbl = Double.parseDouble(str);
        // '#' digits drop trailing zeros and a zero integer part, so "2.50" gives "2.5" and "0.5"
        // gives ".5".
        DecimalFormat df2 = new DecimalFormat("#.##");
        return df2.format(dbl);
    }
    public static String roundDot3off(String str) {
        Double dbl = Double.parseDouble(str);
        DecimalFormat df2 = new DecimalFormat("#.###");
        return df2.format(dbl);
    }
    public static String roundDot4off(String str) {
        Double dbl = Double.parseDouble(str);
        DecimalFormat df2 = new DecimalFormat("#.####");
        return df2.format(dbl);
    }
}
