package com.fenlerel.android;

import android.util.Log;

import flags.LogConfig;

public class TraceUtils
{
	private static final Thread mainThread = Thread.currentThread();

	private static double startNanos = 0;

	private static double lastLogNanos = 0;

	public static void logStart()
	{
		logTrace("start");
	}

	public static void logMessage(String message)
	{
		logTrace(message);
	}

	/**
	 * Synchronised so lastLogNanos is read and updated as one step across threads.
	 */
	public static synchronized void logTrace(String message)
	{
		if (!LogConfig.TRACE_UTILS_LOGS.enabled)
			return;

		Throwable t = new Throwable();
		// Frame 0 is logTrace and frame 1 its direct caller. Through logStart or logMessage this
		// reports their caller, but a direct logTrace call reports one frame higher.
		StackTraceElement stackTraceElement = t.getStackTrace()[2];
		String fullClass = stackTraceElement.getClassName();
		int i  = fullClass.lastIndexOf('.');
		String className = i > 0 ? fullClass.substring(i + 1) : fullClass;

		double currentTime = System.nanoTime();

		// Columns are thread id, line, Class.method and message, then ms since the last trace and
		// ms since startNanos. For example, a 1,500,000 ns gap prints 1.500.
		String s = String.format("%d  %4d  %-70s - %8.3f  %8.3f  ms\n",
		                         Thread.currentThread().getId(),
		                         stackTraceElement.getLineNumber(),
		                         className + "." + stackTraceElement.getMethodName() + "  " + message,
		                         (currentTime - lastLogNanos) / 1000000,
		                         (currentTime - startNanos) / 1000000);
		lastLogNanos = currentTime;
		Log.println(Log.DEBUG, "TRACE", s);
	}
}
