package com.belnovex.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * Preferences 관련 로직 수행
 *
 * @기능1
 * 환경값을 관리할 수 있도록 SharedPreference Interface 제공
 *
 */
public class FPPreferences {

    private static final String TAG = FPPreferences.class.getSimpleName();

    private static SharedPreferences prefs;
    private static SharedPreferences defaultPrefs;

    private static Context context;

    private static FPPreferences instance;

    /**
     * 환경변수 셋팅
     * @param context
     * @return
     */
    protected static FPPreferences getInstance(Context context) {
        // The instance is created once, but the context and both preference files are rebound on
        // every call, so the latest caller's context is used.
        if (instance == null) instance = new FPPreferences();
        FPPreferences.context = context;
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads, writes and contains() need this to have run first, since prefs stays null until
        // then.
        prefs =  context.getSharedPreferences(FPPrefConstants.getInstance().getPrefsName(), Context.MODE_PRIVATE);

        return instance;
    }

    /**
     * 내부 저장매체로부터 int 값 읽어옴
     * @param str
     * @param def_value
     * @return
     */
    protected final int getInt2(String str, int def_value) {
        // Reads try the named file first and fall back to the default file only when the key is
        // absent there.
        SharedPreferences p = prefs.contains(str) ? prefs : defaultPrefs;
        return p.getInt(str, def_value);
    }
    /**
     * Default 설정값 읽어오기
     * @return
     */
    protected SharedPreferences getDefaultPrefs(){
        return defaultPrefs;
    }

    /**
     * 내부 저장매체로부터 String 값 읽어옴
     * @param str
     * @return
     */
    protected final String getString3(String str) {
        SharedPreferences p = prefs.contains(str) ? prefs : defaultPrefs;
        // A key missing from both files yields an empty string.
        return p.getString(str, "");
    }
    /**
     * 내부 저장매체로부터 String 값 읽어옴
     * @param str
     * @param def_value
     * @return
     */
    protected final String getString2(String str, String def_value) {
        SharedPreferences p = prefs.contains(str) ? prefs : defaultPrefs;
        return p.getString(str, def_value);
    }

    /**
     * 내부 저장매체의 특정 값 셋팅
     * @param pKey
     * @param value
     */
    protected final void putValue(String pKey, Object value) {
        // Writes go only to the named file; an empty key or null value is ignored.
        if (prefs == null) return;
        if (TextUtils.isEmpty(pKey)) return;
        if (value == null) return;

        SharedPreferences.Editor editor = null;
        if (value instanceof Integer) {
            editor = prefs.edit().putInt(pKey, (Integer) value);
        } else if (value instanceof Boolean){
            editor = prefs.edit().putBoolean(pKey, (Boolean) value);
        } else {
            // Any value other than Integer or Boolean is cast to String, so other types throw
            // ClassCastException.
            editor = prefs.edit().putString(pKey, (String) value);
        }
        editor.commit();
    }

    /**
     * 내부 저장매체로부터 Boolean 값 읽어옴
     * @param key
     * @param def_value
     * @return
     */
    protected final boolean getBoolean2(String key, boolean def_value) {
        SharedPreferences p = prefs.contains(key) ? prefs : defaultPrefs;
        return p.getBoolean(key, def_value);
    }

    /**
     * 파라메터로 받은 키가 저장되어 있는지 여부 확인
     * @param pKey
     * @return
     */
    protected final boolean contains(String pKey) {
        // Checks only the named file, not the default file that reads fall back to.
        return prefs.contains(pKey);
    }

    /**
     * 특정 파라메터 삭제
     * @param key
     */
    protected final void remove2(String key) {
        // Removes from both files so the read fallback cannot return the old value.
        defaultPrefs.edit().remove(key).commit();
        prefs.edit().remove(key).commit();
    }
}
