/*
 * Key/value settings store in which each value carries the time it was last updated.
 * SharedPrefsStore keeps each entry in a named Android SharedPreferences file as a JSON string
 * with "value" and "updated" fields, and parses it back on every get. Writes go through an Editor
 * that batches changes on one SharedPreferences.Editor until apply. StoreCopier uses getKeys, get
 * and edit2 to replace a target store's contents with a source's.
 */
package account.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenlerel.android.BaseApplication;

import json.JsonException;
import json.JsonObject;

import java.util.Date;
import java.util.Set;

/**
 * Interface to access settings store
 */
public interface PrefsStore {

	class StoreCopier {

		/**
		 * Removes every existing target key and writes the source entries on one editor, so
		 * nothing changes until the single apply. Each copy keeps its original update time rather
		 * than the time of copying.
		 */
		public static void copyAll(PrefsStore source, PrefsStore target) {
			final Set<String> keys = source.getKeys();

			final StoreEditor edit = target.edit2();
			edit.clear();

			for (String key : keys) {
				final StoredValue entry = source.get(key);
				edit.putEntry(key, entry.getValue(), entry.getUpdated().getTime());
			}

			edit.apply();
		}
	}

	class SharedPrefsStore implements PrefsStore {

		public static class StoredEntry implements StoredValue {

			private String value;
			private Date updated;

			public StoredEntry(String value, Date updated) {
				this.value = value;
				this.updated = updated;
			}

			@Override
			public String getValue() {
				return value;
			}

			@Override
			public Date getUpdated() {
				return updated;
			}
		}

		private String prefsName;

		public SharedPrefsStore(String prefsName) {
			// A null name falls back to the file named "g".
			this.prefsName = prefsName != null ? prefsName : "g";
		}

		/**
		 * Example: value "x" updated at 1000 ms becomes a JSON object with value "x" and updated
		 * 1000. A null entry stays null.
		 */
		private String serializeEntry(StoredValue sv) {
			if (sv == null)
				return null;

			try {
				JsonObject obj = new JsonObject();
				obj.putString("value", sv.getValue());
				obj.putLong("updated", sv.getUpdated().getTime());
				return obj.toString();

			} catch (JsonException e) {
				throw new RuntimeException(e);
			}
		}

		/**
		 * A missing "updated" becomes the epoch (0 ms), and a missing "value" becomes null.
		 * Malformed text throws a RuntimeException instead of returning null.
		 */
		private StoredEntry parseEntry(final String jsonString) {
			if (jsonString == null)
				return null;

			try {
				JsonObject obj = new JsonObject(jsonString);
				String value = obj.optString("value", null);
				long timestamp = obj.optLong("updated", 0);

				return new StoredEntry(value, new Date(timestamp));

			} catch (JsonException e) {
				throw new RuntimeException(e);
			}
		}

		private SharedPreferences openPreferences() {
			return BaseApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}

		@Override
		public StoredEntry get(String key) {
			// A missing key yields null. Any stored string that is not the JSON form written by
			// putEntry makes parsing throw.
			String value = openPreferences().getString(key, null);
			return parseEntry(value);
		}

		@Override
		public Set<String> getKeys() {
			// Lists every key in the file, including any written outside this store.
			return openPreferences().getAll().keySet();
		}

		@Override
		public StoreEditor edit2() {
			return new Editor();
		}

		/**
		 * An inner class, so it can reach its store. All changes stay pending on one
		 * SharedPreferences.Editor until apply.
		 */
		public class Editor implements StoreEditor {
			private SharedPreferences.Editor editor;

			public Editor() {
				editor = getPreferences(SharedPrefsStore.this).edit();
			}

			@Override
			public StoreEditor putEntry(String key, String value, long timestamp) {
				// Wraps the value and timestamp in a StoredEntry and stores its JSON form, the
				// same format that get parses.
				String sv = encodeEntry(SharedPrefsStore.this, new StoredEntry(value, new Date(timestamp)));
				editor.putString(key, sv);
				return this;
			}

			public StoreEditor removeKey(String key) {
				editor.remove(key);
				return this;
			}

			@Override
			public void apply() {
				editor.apply();
			}

			/**
			 * Removes keys one by one rather than calling SharedPreferences.Editor.clear. The key
			 * list comes from the saved file, not from changes pending on this editor.
			 */
			@Override
			public StoreEditor clear() {
				Set<String> keys = getKeys();
				for (String key : keys) {
					removeKey(key);
				}
				return this;
			}
		}

		/**
		 * Static bridges that let Editor reach the store's private openPreferences and
		 * serializeEntry.
		 */
		static SharedPreferences getPreferences(SharedPrefsStore store) {
			return store.openPreferences();
		}

		static String encodeEntry(SharedPrefsStore store, StoredValue storedValue) {
			return store.serializeEntry(storedValue);
		}
	}

	/**
	 * putEntry and clear return the editor for chaining; nothing is saved until apply.
	 */
	interface StoreEditor {
		StoreEditor putEntry(String key, String value, long updated);

		StoreEditor clear();

		void apply();
	}


	Set<String> getKeys();

	StoredValue get(String key);

	StoreEditor edit2();

	interface StoredValue {
		String getValue();
		Date getUpdated();
	}
}
