package com.belnovex.android;

/**
 *
 * 로그 출력 관련 클래스
 *
 */
public class FPLogger {

    /**
     * Every method here has an empty body, so calls write nothing anywhere.
     */
    private static final String TAG = FPLogger.class.getSimpleName();
    /** DEBUG 로그 **/
    public static void d(final String tag, final String msg){
    }
    /** 에러 로그 **/
    public static void e(final String tag, final String msg){
    }
    /** 에러 로그 **/
    public static void e(final String tag, final String msg, Throwable e){

    }
    /** INFO 로그 **/
    public static void i(final String tag, final String msg) {
    }
}
