/*
 * Provides a static error-logging entry point and a helper that formats a caller stack frame.
 */
package com.selvonia.navilink.custom;

public class CustomLog
{

	private static final String MTAG = "kd_kss";

	public static void e(String log)
	{
	}

	private static String getTrace()
	{
		StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
		return " at " + traceElements[4]+ " ";
	}
}
