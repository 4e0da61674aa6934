package lookup;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ads.Str;

/**
 * Tap-to-translate settings, kept in the default preferences under the keys of the
 * tap-to-translate preference screen.
 */
public class TttSettings
{
	private static SharedPreferences prefs(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean isEnabled(Context context)
	{
		return prefs(context).getBoolean("ttt_translate_switch", false);
	}

	public static void setEnabled(Context context, boolean enabled)
	{
		prefs(context).edit().putBoolean("ttt_translate_switch", enabled).apply();
	}

	public static boolean isCircleEnabled(Context context)
	{
		return prefs(context).getBoolean("ttt_circle_switch", true);
	}

	public static void setCircleEnabled(Context context, boolean enabled)
	{
		prefs(context).edit().putBoolean("ttt_circle_switch", enabled).apply();
	}

	/** @return the prompt type: {@link Str#modeShow} (the bubble) or {@link Str#modeSearch} (look up at once) */
	public static String getMode(Context context)
	{
		return prefs(context).getString("ttt_prompt_type", context.getString(Str.modeShow));
	}

	public static void setPromptType(Context context, String type)
	{
		prefs(context).edit().putString("ttt_prompt_type", type).apply();
	}

	/** Remembers that the user turned tap-to-translate on before the overlay permission was granted. */
	public static void setEnableRequested(Context context, boolean requested)
	{
		prefs(context).edit().putBoolean("ttt_enable_requested", requested).apply();
	}
}
