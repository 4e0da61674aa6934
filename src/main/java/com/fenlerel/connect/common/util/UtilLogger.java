/*
 * Console logging helpers that write to System.out. log and logImportant join their arguments with
 * tabs into one line and print the stack trace of every Throwable among them. The shared
 * LogStrategy setting lets plain log calls be muted unless a Throwable is passed, while
 * logImportant always prints. The class also offers pretty-printed JSON output, temporary output
 * suppression and a synchronized date formatter.
 */
package com.fenlerel.connect.common.util;

import json.JsonObject;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class UtilLogger
{
	public static final DateFormat FORMAT = new SimpleDateFormat("HH:mm:ss SSS");
	public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	public static final SerializationFeature FEATURE = SerializationFeature.INDENT_OUTPUT;
	public static final ObjectMapper MAPPER = ObjectMapperUtil.mapper.configure(FEATURE, true);;

	/**
	 * Shared by every thread. A null value set here is treated as everything when a message is
	 * logged.
	 */
	private static LogStrategy logStrategy = LogStrategy.everything;

	/**
	 * toString returns the raw line, so a Separator can be passed straight to log as one of its
	 * arguments.
	 */
	public enum Separator
	{
		DOUBLE("=============================================================="),
		DOUBLELONG("============================================================================================================================"),
		SINGLE("----------------------------------------------------------------------------"),
		EMPTY("");

		private String string;;

		private Separator(String string)
		{
			this.string = string;
		}

		/**
		 * @return the string
		 */
		public String getString()
		{
			return string;
		}

		public String toString()
		{
			return string;
		}
	}

	/**
	 * Uses the current global strategy. For example, under ifThrowable, log("a", 3) prints
	 * nothing, while log("a", e) prints "a\t" plus e's text, then e's stack trace.
	 */
	public static void log(Object... message)
	{
		logObjects(getLogStrategy(), message);
	}

	/**
	 * Passes everything explicitly, so it prints even when the global strategy is ifThrowable.
	 */
	public static void logImportant(Object... message)
	{
		logObjects(LogStrategy.everything, message);
	}

	public static String concat(Object... objects)
	{
		StringBuilder sb = new StringBuilder();

		for (Object o : objects)
		{
			sb.append(sb.length() == 0 ? "" : "\t").append(String.valueOf(o));
		}

		return sb.toString();
	}

	/**
	 * The line is built before the strategy check, and each Throwable goes into the line as its
	 * string form. Stack traces are printed after the line, in argument order.
	 */
	private static void logObjects(LogStrategy strategy, Object... message)
	{
		if (strategy == null)
		{
			strategy = LogStrategy.everything;
		}
		StringBuilder sb = new StringBuilder();
		List<Throwable> exceptions = new ArrayList<>();
		for (Object object : message)
		{
			if (object instanceof Throwable)
			{
				exceptions.add((Throwable) object);
			}
			sb.append(sb.length() == 0 ? "" : "\t").append(String.valueOf(object));
		}
		if (exceptions.isEmpty() && strategy == LogStrategy.ifThrowable)
		{
			return;
		}
		System.out.println(sb.toString());
		for (Throwable throwable : exceptions)
		{
			throwable.printStackTrace(System.out);
		}
	}

	public static void logPathAndCommand(String path, String command)
	{
		logImportant("[ts#" + path + "#" + command + "]");
	}

	public static void setLogStrategy(LogStrategy logStrategy)
	{
		UtilLogger.logStrategy = logStrategy;
	}

	/**
	 * @return the logStrategy
	 */
	public static LogStrategy getLogStrategy()
	{
		return logStrategy;
	}

	/**
	 * A null argument prints "null". When JsonObject cannot parse the mapper's output, that output
	 * is printed unchanged. A serialization failure is rethrown unchecked.
	 */
	public static void logJson(Object o)
	{
		try
		{
			if (o == null)
			{
				System.out.println("null");
				return;
			}
			String string = MAPPER.writeValueAsString(o);
			try
			{
				JsonObject jsonObject = new JsonObject(string);
				System.out.println(jsonObject.toIndentedString(4));
			}
			catch (Throwable e)
			{
				System.out.println(string);
			}
		}
		catch (Throwable e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * System.out is swapped for a stream that writes to a discarded buffer. The finally block
	 * restores the previous stream even when the callable throws.
	 */
	public static <S> S supressLogging(Callable<S> callable) throws Exception
	{
		PrintStream out = System.out;

		PrintStream temp = new PrintStream(new ByteArrayOutputStream());
		System.setOut(temp);
		try
		{
			return callable.call();
		}
		finally
		{
			System.setOut(out);
		}
	}

	/**
	 * SimpleDateFormat is not thread-safe, so access to the shared DATE_FORMAT is serialized on
	 * the formatter itself.
	 */
	public static String format(Date date)
	{
		synchronized (DATE_FORMAT)
		{
			return DATE_FORMAT.format(date);
		}
	}

	public static enum LogStrategy
	{
		ifThrowable, everything;
	}
}
