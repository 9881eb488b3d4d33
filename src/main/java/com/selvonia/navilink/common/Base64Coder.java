package com.selvonia.navilink.common;

import android.util.Base64;

/**
 * Written from its callers (the original class is missing).
 * Base64 of a String's bytes and back. decodeString throws IllegalArgumentException for input
 * that is not Base64.
 */
public class Base64Coder {

    public static String encodeString(String s) {
        return new String(Base64.encode(s.getBytes(), Base64.NO_WRAP));
    }

    public static String decodeString(String s) {
        return new String(Base64.decode(s, Base64.DEFAULT));
    }
}
