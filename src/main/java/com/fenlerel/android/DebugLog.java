package com.fenlerel.android;

/**
 * log discards every argument, so calls produce no output.
 */
public class DebugLog
{
	/** @noinspection EmptyMethod*/
	public static void log(Object ... objects)
	{
	}
}
