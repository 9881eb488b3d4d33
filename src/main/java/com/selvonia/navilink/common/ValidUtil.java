package com.selvonia.navilink.common;

import java.util.regex.Pattern;

/**
 * Written from its callers (the original class is missing).
 */
public class ValidUtil {

    private static final Pattern EMAIL_PATTERN = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /**
     * True when the text looks like name@domain.tld.
     */
    public static boolean checkEmail(String email) {
        return email != null && EMAIL_PATTERN.matcher(email).matches();
    }
}
