/*
 * Keeps one millisecond stopwatch per thread, created lazily on first use. Each reading restarts
 * that thread's stopwatch, so successive readings measure consecutive intervals.
 */
package com.fenlerel.connect.common.util;

public class UtilTimer
{

	private static final ThreadLocal<Timer> timer = new ThreadLocal<Timer>();

	private static void assertTimer()
	{
		if (timer.get() == null)
		{
			timer.set(new Timer());
		}
	}
	
	/**
	 * Returns the time since this thread's previous reading, or since its timer was created. For
	 * example, a lastPing of 1000 read at 1250 returns 250 and moves lastPing to 1250.
	 */
	public synchronized static long elapsed()
	{
		assertTimer();
		return timer.get().elapsed();
	}

	private synchronized static void ping()
	{
		ping("");
	}

	private synchronized static void ping(String msg)
	{
		assertTimer();
		timer.get().ping(msg);
	};

	private static class Timer
	{
		private long lastPing = System.currentTimeMillis();

		public Timer()
		{
		}
		
		public long elapsed()
		{
			long current = System.currentTimeMillis();
			long elapsed = current - lastPing;
			lastPing = current;
			return elapsed;
		}

		public void ping(String msg)
		{
			long current = System.currentTimeMillis();
			UtilLogger.log("ping:", lastPing - current, msg);
			lastPing = current;
		};
	}
}
