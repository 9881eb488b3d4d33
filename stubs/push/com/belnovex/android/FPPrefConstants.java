// Stand-in for the push SDK: the name of the preferences file FPPreferences keeps its values in.
package com.belnovex.android;

public class FPPrefConstants {

    private static FPPrefConstants instance;

    public static FPPrefConstants getInstance() {
        if (instance == null) instance = new FPPrefConstants();
        return instance;
    }

    public String getPrefsName() {
        return "belnovex_push";
    }
}
