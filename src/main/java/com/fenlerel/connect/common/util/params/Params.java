/*
 * Read-only view of named, multi-valued string parameters. Subclasses supply only the key set and
 * the value arrays. Every typed getter goes through getString, which takes the first value and
 * treats an empty string as missing. Static factories wrap request maps, properties, a single pair
 * or a plain map, and Editable is a mutable builder. buildQuery turns any instance back into a URL
 * query string.
 */
package com.fenlerel.connect.common.util.params;

import json.JsonArray;

import com.fenlerel.connect.common.io.ApiErrorCode;
import com.fenlerel.connect.common.io.ApiException;
import com.fenlerel.connect.common.util.UtilLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class Params
{
	/**
	 * Returns value when it is non-null. Otherwise the second argument picks the exception: null
	 * gives a bare IllegalArgumentException, an ApiErrorCode gives an ApiException, and anything
	 * else gives an IllegalArgumentException carrying its string form. Every *OrThrow getter
	 * relies on this.
	 */
	public static <T> T assertNotNull(T value, Object throwable)
	{
		if (value != null)
		{
			return value;
		}
		if (throwable == null)
		{
			throw new IllegalArgumentException();
		}
		if (throwable instanceof ApiErrorCode)
		{
			throw new ApiException((ApiErrorCode) throwable);
		}
		throw new IllegalArgumentException(String.valueOf(throwable));
	}

	/**
	 * Null values are skipped, and only values are URL-encoded; keys are appended raw. For
	 * example, {q=[a b], n=[1, null]} gives "q=a+b&n=1", with pair order following the map's key
	 * order.
	 */
	public static String buildQuery(Map<String, List<String>> params)
	{
		try
		{
			StringBuilder query = new StringBuilder();
			for (String key : params.keySet())
			{
				List<String> values = params.get(key);
				for (String value : values)
				{
					if (value == null)
					{
						continue;
					}
					query.append(query.length() == 0 ? "" : "&");
					query.append(key).append("=").append(URLEncoder.encode(value, "UTF-8"));
				}
			}

			return query.toString();
		}
		catch (UnsupportedEncodingException e)
		{
			// The Java platform always supports UTF-8, so this is not expected to run.
			throw new RuntimeException(e);
		}
	}

	public static Editable editable()
	{
		return new Editable();
	}

	/**
	 * Each array element becomes its own value in order. Null elements are dropped by add.
	 */
	public static Editable editable(final Map<String, String[]> all)
	{
		Editable result = new Editable();
		for (String key : all.keySet())
		{
			String[] values = all.get(key);
			for (int i = 0; i < values.length; i++)
			{
				result.add(key, values[i]);
			}
		}
		return result;
	}

	public static Params empty()
	{
		return simple(new HashMap<>());
	}

	/**
	 * The file is read as UTF-8. Any failure is logged and null is returned, so callers must check
	 * for null.
	 */
	public static Params fromProperties(File file)
	{
		try
		{
			FileInputStream inputStream = new FileInputStream(file);
			Properties properties = new Properties();
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
			properties.load(inputStreamReader);
			return fromProperties(properties);
		}
		catch (Throwable e)
		{
			UtilLogger.log("could not load properties file ", file.getName());
		}
		return null;
	}

	/**
	 * Each property becomes a single-element value list.
	 */
	public static Params fromProperties(Properties properties)
	{
		Map<String, List<String>> map = new HashMap<>();
		Enumeration<Object> keys = properties.keys();
		while (keys.hasMoreElements())
		{
			String key = String.valueOf(keys.nextElement());
			map.put(key, Arrays.asList(properties.getProperty(key)));
		}
		return simple(map);
	}

	/**
	 * Reads the given map on every call instead of copying it, so later changes to the map are
	 * visible. A missing key yields null, which getString treats as absent.
	 */
	public static Params fromRequest(final Map<String, String[]> map)
	{
		return new Params()
		{
			public Set<String> getParamKeys()
			{
				return map.keySet();
			};

			@Override
			public String[] getParamValues(String key)
			{
				return map.get(key);
			}

			@Override
			public String toLoggableString()
			{
				StringBuilder sb = new StringBuilder();
				Set<String> keys = map.keySet();
				for (String key : keys)
				{
					sb.append(key);
					sb.append(" = ");
					sb.append(Arrays.asList(map.get(key)));
					sb.append("\n");
				}
				return sb.toString();
			}
		};
	}

	/**
	 * Any key other than the given one yields an empty array rather than null.
	 */
	public static Params keyValue(String key, String value)
	{
		return new Params()
		{

			@Override
			public Set<String> getParamKeys()
			{
				return new HashSet<>(Arrays.asList(key));
			}

			@Override
			public String[] getParamValues(String k)
			{
				if (k.equals(key))
				{
					return new String[]
					{ value };
				}
				return new String[0];
			}
		};
	}

	/**
	 * Returns the default for null or unparsable text; for example, "12x" gives defaultValue.
	 */
	public static long parseLong(String value, long defaultValue)
	{
		try
		{
			if (value != null)
			{
				return Long.parseLong(value);
			}
		}
		catch (NumberFormatException e)
		{
		}
		return defaultValue;
	}

	/**
	 * Each call converts the list into a new array. A missing key yields null.
	 */
	public static Params simple(final Map<String, List<String>> map)
	{
		return new Params()
		{
			public Set<String> getParamKeys()
			{
				return map.keySet();
			};

			@Override
			public String[] getParamValues(String key)
			{
				List<String> values = map.get(key);
				return values == null ? null : values.toArray(new String[values.size()]);
			}
		};
	}

	/**
	 * Copies every key with all its values, then reuses the static encoder.
	 */
	public String buildQuery()
	{
		Map<String, List<String>> map = new HashMap<>();
		Set<String> keys = getParamKeys();
		for (String key : keys)
		{
			String[] param = getParamValues(key);
			map.put(key, Arrays.asList(param));
		}
		return buildQuery(map);
	}

	/**
	 * Converts all values of the name, not just the first. A missing name gives an empty list, and
	 * a non-numeric or empty value throws NumberFormatException.
	 */
	public List<Long> getAsLongArray(String name)
	{
		return Stream.of(Optional.ofNullable(getParamValues(name)).orElse(new String[0])).map(Long::valueOf)
				.collect(Collectors.toList());
	}

	public final Boolean getBoolean(String name)
	{
		return getBoolean(name, null);
	}

	/**
	 * Any text other than "true" (in any case) parses to false; for example, "yes" gives false.
	 */
	public final Boolean getBoolean(String name, Boolean defaultValue)
	{
		String strValue = getString(name, defaultValue == null ? null : defaultValue.toString());
		if (strValue == null)
		{
			return defaultValue;
		}
		return Boolean.parseBoolean(strValue);
	}

	/**
	 * A null default is passed so that absence reaches assertNotNull.
	 */
	public final Boolean getBooleanOrThrow(String key, Object message)
	{
		return assertNotNull(getBoolean(key, null), message);
	}

	public final Date getDate(String key)
	{
		return getDate(key, null);
	}

	/**
	 * The longer pattern is tried first because SimpleDateFormat.parse accepts a leading match;
	 * "yyyy-MM-dd" alone would read "2020-01-02 10:30" and drop the time. Text matching neither
	 * pattern returns the default. A new formatter per call avoids sharing one across threads.
	 */
	public final Date getDate(String key, Date defaultValue)
	{
		String[] formats = new String[]
		{ "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		String parsed = getString(key, null);
		if (parsed == null)
		{
			return defaultValue;
		}

		for (String format : formats)
		{
			SimpleDateFormat formatter = new SimpleDateFormat(format);
			try
			{
				return formatter.parse(parsed);
			}
			catch (ParseException e)
			{
				// try next
			}
		}
		return defaultValue;
	}

	/**
	 * Unlike getDate(key), a parse failure propagates as ParseException. The caller owns the
	 * formatter and its thread safety.
	 */
	public Date getDate(DateFormat dateFormat, String key) throws ParseException
	{
		String parsed = getString(key);
		if (parsed == null)
		{
			return null;
		}
		return dateFormat.parse(parsed);

	}

	public final Double getDouble(String name)
	{
		return getDouble(name, null);
	}

	/**
	 * Non-numeric text throws NumberFormatException instead of falling back to the default.
	 */
	public final Double getDouble(String name, Double defaultValue)
	{
		String strValue = getString(name, defaultValue == null ? null : String.valueOf(defaultValue));
		if (strValue == null)
		{
			return defaultValue;
		}
		return Double.parseDouble(strValue);
	}

	public final Double getDoubleOrThrow(String key, Object message)
	{
		return assertNotNull(getDouble(key, null), message);
	}

	public final <T extends Enum> T getEnum(Class<T> clazz, String name)
	{
		return (T) getEnum(clazz, name, null);
	}

	/**
	 * Compares the exact constant name through the enum's reflective values(), so matching is
	 * case-sensitive. For example, "red" does not match RED. No match, or any reflective failure,
	 * returns the given default.
	 */
	public final <T extends Enum> T getEnum(Class<T> clazz, String name, T type)
	{
		try
		{
			String strValue = getString(name, type == null ? null : type.name());
			if (strValue == null)
			{
				return type;
			}
			Method values = clazz.getDeclaredMethod("values");
			T[] getValues = (T[]) values.invoke(null);
			for (T t : getValues)
			{
				String name2 = t.name();
				if (name2.equals(strValue))
				{
					return t;
				}
			}
			return type;
		}
		catch (Throwable e)
		{
			return type;
		}
	}

	public final <T extends Enum> T getEnumOrThrow(Class<T> clazz, String name, Object message)
	{
		return assertNotNull(getEnum(clazz, name), message);
	}

	public final File getFile(String key)
	{
		return getFile(key, null);
	}

	/**
	 * The path text is used as is; a relative path resolves against the working directory.
	 */
	public final File getFile(String key, File defaultValue)
	{
		String path = getString(key);
		if (path == null)
		{
			return defaultValue;
		}
		return new File(path);
	}

	public final Float getFloat(String name)
	{
		return getFloat(name, null);
	}

	public final Float getFloat(String name, Float defaultValue)
	{
		String strValue = getString(name, defaultValue == null ? null : String.valueOf(defaultValue));
		if (strValue == null)
		{
			return defaultValue;
		}
		return Float.parseFloat(strValue);
	}

	public final Float getFloatOrThrow(String key, Object message)
	{
		return assertNotNull(getFloat(key, null), message);
	}

	public final Integer getInt(String name)
	{
		return getInt(name, null);
	}

	/**
	 * Out-of-range text such as "3000000000" throws NumberFormatException.
	 */
	public final Integer getInt(String name, Integer defaultValue)
	{
		String strValue = getString(name, defaultValue == null ? null : String.valueOf(defaultValue));
		if (strValue == null)
		{
			return defaultValue;
		}
		return Integer.parseInt(strValue);
	}

	public final Integer getIntOrThrow(String key, Object message)
	{
		return assertNotNull(getInt(key, null), message);
	}

	public final Long getLong(String name)
	{
		return getLong(name, null);
	}

	public final Long getLong(String name, Long defaultValue)
	{
		String strValue = getString(name, defaultValue == null ? null : String.valueOf(defaultValue));
		if (strValue == null)
		{
			return defaultValue;
		}
		return Long.parseLong(strValue);
	}

	public final Long getLongOrThrow(String key, Object message)
	{
		return assertNotNull(getLong(key, null), message);
	}

	/**
	 * Reads rows paramName-0-name/value, paramName-1-name/value and so on, stopping at the first
	 * index whose name is missing or blank. For example, h-0 and h-2 give only the h-0 row. A
	 * missing value becomes "", and a repeated name keeps the later value.
	 */
	public Map<String, String> getMapFromTable(String paramName)
	{
		Map<String, String> map = new HashMap<>();
		int index = 0;
		while (true)
		{
			String start = paramName + "-" + index++;
			String name = getString(start + "-name", "").trim();
			String value = getString(start + "-value", "").trim();
			if (name.isEmpty())
			{
				return map;
			}
			map.put(name, value);
		}
	}

	public final String getParam(final String name)
	{
		return getString(name);
	}

	/**
	 * The value is parsed as properties text, one key=value per line. A missing value or a load
	 * failure returns an empty map.
	 */
	public final Map<String, String> getParamAsPropertiesMap(String key)
	{
		String json = getString(key, null);
		Map<String, String> map = new HashMap<>();
		if (json == null)
		{
			return map;
		}
		json = json.trim();
		Properties configuration = new Properties();
		try
		{
			configuration.load(new InputStreamReader(new ByteArrayInputStream(json.getBytes("UTF-8")), "UTF-8"));
		}
		catch (Throwable e)
		{
			return map;
		}
		Set<Object> keySet = configuration.keySet();
		for (Object object : keySet)
		{
			key = String.valueOf(object);
			map.put(key, configuration.getProperty(key));
		}
		return map;
	}

	/**
	 * Contract: the keys that getParamValues can answer.
	 */
	public abstract Set<String> getParamKeys();

	/**
	 * Uses a case-sensitive prefix match, with result order following the key set.
	 */
	public final List<String> getParamNamesWithPreffix(String preffix)
	{
		List<String> result = new ArrayList<>();
		Set<String> keys = getParamKeys();
		for (String key : keys)
		{
			if (key.startsWith(preffix))
			{
				result.add(key);
			}
		}
		return result;
	}

	/**
	 * Contract: may return null or an empty array for an absent name; getString handles both.
	 */
	public abstract String[] getParamValues(String name);

	/**
	 * The first value must be JSON array text; each element is turned into a string with
	 * String.valueOf. A missing value gives an empty list.
	 */
	public List<String> getParamValuesFromJsonArray(String name)
	{
		String arr = getString(name);
		if (arr == null)
		{
			return new ArrayList<>();
		}
		return new JsonArray(arr).toList().stream().map(String::valueOf).collect(Collectors.toList());
	}

	public final List<String> getParamValuesFromList(String name, String delimiter, boolean trim)
	{
		return getParamValuesFromList(name, delimiter, trim, false);
	}

	/**
	 * The delimiter is a regular expression, as String.split takes it. Empty pieces are dropped
	 * after the optional trim, so "a, ,b" split on "," with trim gives [a, b]. nullIfEmpty applies
	 * only when the parameter is absent.
	 */
	public final List<String> getParamValuesFromList(String name, String delimiter, boolean trim, boolean nullIfEmpty)
	{
		String value = getString(name, null);
		if (value == null)
		{
			return nullIfEmpty ? null : new ArrayList<>();
		}

		String[] split = value.split(delimiter);
		List<String> result = new ArrayList<String>();
		for (String s : split)
		{
			if (trim)
			{
				s = s.trim();
			}
			if (s.length() != 0)
			{
				result.add(s);
			}
		}
		return result;
	}

	/**
	 * Whitespace-only text counts as missing, and the returned value is trimmed.
	 */
	public String getRequiredString(String name)
	{
		String result = getParam(name);
		if (result == null || result.trim().isEmpty())
		{
			throw new IllegalArgumentException("Required field '" + name + "' is missing");
		}
		return result.trim();
	}

	public final String getString(String name)
	{
		return getString(name, null);
	}

	/**
	 * Only the first value counts, and an empty first value is treated like absence, so "key="
	 * makes hasParam return false and typed getters use their defaults.
	 */
	public final String getString(String name, String defaultValue)
	{
		String[] paramValues = getParamValues(name);
		String strValue = (paramValues != null && paramValues.length != 0) ? paramValues[0] : null;
		if (strValue == null || strValue.isEmpty())
		{
			return defaultValue;
		}
		return strValue;
	}

	public final String getStringOrThrow(String key, Object message)
	{
		return assertNotNull(getString(key, null), message);
	}

	/**
	 * Takes the first value per key; a key whose first value is empty maps to null.
	 */
	public Map<String, String> getStringValues()
	{
		Map<String, String> result = new HashMap<>();
		Set<String> paramKeys = getParamKeys();
		for (String key : paramKeys)
		{
			result.put(key, getParam(key));
		}
		return result;
	}

	/**
	 * Returns every value, including empty ones, as a fixed-size list backed by the array.
	 */
	public List<String> getStrings(String name)
	{
		String[] paramValues = getParamValues(name);
		return paramValues == null ? new ArrayList<>() : Arrays.asList(paramValues);
	}

	public final boolean hasParam(String param)
	{
		return getString(param, null) != null;
	}

	public String toLoggableString()
	{
		return getClass().getSimpleName();
	}

	/**
	 * Mutable parameter set backed by a HashMap, so key order is not insertion order.
	 */
	public static class Editable extends Params
	{
		private Map<String, List<String>> params = new HashMap<>();

		/**
		 * A null value is ignored. Other values are stored as strings and appended, so repeated
		 * adds make a key multi-valued.
		 */
		public Editable add(String key, Object value)
		{
			if (value == null)
			{
				return this;
			}

			List<String> values = params.get(key);
			if (values == null)
			{
				values = new ArrayList<>();
			}
			values.add(String.valueOf(value));

			params.put(key, values);
			return this;
		}

		public void clear()
		{
			params.clear();
		}

		/**
		 * Returns the live internal map, so changes made to it change this Params.
		 */
		public Map<String, List<String>> getMap()
		{
			return params;
		}

		public Set<String> getParamKeys()
		{
			return params.keySet();
		}

		@Override
		public String[] getParamValues(String name)
		{
			// A missing name yields an empty array rather than null.
			return params.containsKey(name) ? params.get(name).toArray(new String[params.get(name).size()])
					: new String[0];
		}

		/**
		 * Drops all earlier values of the key. A null value leaves the key removed.
		 */
		public Editable replaceValue(String key, String value)
		{
			params.remove(key);
			return add(key, value);
		}
	}
}
