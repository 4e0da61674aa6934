package preferences;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/** A group of settings kept in the SharedPreferences file its subclass names. */
public abstract class PrefBase {

	protected abstract String getPrefName();

	private SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(getPrefName(), Context.MODE_PRIVATE);
	}

	public String getString(Context context, String key) {
		return getPreferences(context).getString(key, null);
	}

	public String getString(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	public void putString(Context context, String key, String value, boolean commit) {
		SharedPreferences.Editor editor = getPreferences(context).edit().putString(key, value);
		if (commit) {
			editor.commit();
		} else {
			editor.apply();
		}
	}

	public ArrayList<String> getStringList(Context context, String key) {
		ArrayList<String> list = new ArrayList<>();
		String stored = getString(context, key);
		if (stored != null) {
			try {
				JSONArray array = new JSONArray(stored);
				for (int i = 0; i < array.length(); i++) {
					list.add(array.getString(i));
				}
			} catch (JSONException e) {
				// an unreadable list counts as empty
			}
		}
		return list;
	}

	public void putStringList(Context context, String key, ArrayList<String> value) {
		putString(context, key, new JSONArray(value).toString(), true);
	}

	public int getInt(Context context, String key, int defaultValue) {
		return getPreferences(context).getInt(key, defaultValue);
	}

	public void putInt(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).apply();
	}

	public boolean getBoolean(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}

	public boolean getBoolean(Context context, String key, boolean defaultValue) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}

	public void setBoolean(Context context, String key, boolean value, boolean commit) {
		SharedPreferences.Editor editor = getPreferences(context).edit().putBoolean(key, value);
		if (commit) {
			editor.commit();
		} else {
			editor.apply();
		}
	}

	public void putBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).apply();
	}

	public void remove(Context context, String key) {
		getPreferences(context).edit().remove(key).apply();
	}
}
