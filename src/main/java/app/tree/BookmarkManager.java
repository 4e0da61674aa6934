package app.tree;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

import app.dictionary.LanguageEntry;
import com.fenlerel.backup.MSBackupAgent;
import dictionary2.DictionaryManager;

/**
 * The favourites tree: kept in memory, stored as JSON in the preferences
 * "oxford-translator-bookmarks" (backed up by MSBackupAgent).
 */
public class BookmarkManager {
	public interface TextCallback {
		void onText(String text);
	}

	private static final String PREFERENCES = "oxford-translator-bookmarks";
	private static final String KEY_TREE = "tree";
	private static final String ROOT_TITLE = "Favorites";

	private static Folder root;
	private static Context rootContext;

	private final Context context;

	private BookmarkManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static BookmarkManager get(Context context) {
		return new BookmarkManager(context);
	}

	/** The stored translation bookmark of this text, or null. */
	public Phrase findBookmark(String pairCode, String text, String sourceLanguage) {
		return getRoot(context).findPhrase(pairCode, text, sourceLanguage);
	}

	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public static synchronized Folder getRoot(Context context) {
		// one tree a process: its application (a dialog built before it is attached asks with none)
		if (root == null || context != null && rootContext != context.getApplicationContext()) {
			root = loadRootFolder(context);
			rootContext = context.getApplicationContext();
		}
		return root;
	}

	public static Folder getRootFolder(Context context) {
		return getRoot(context);
	}

	public static Folder getFavorites(Context context) {
		return getRoot(context);
	}

	/** Reads the stored tree afresh: a copy apart from the one in memory. */
	public static Folder loadRootFolder(Context context) {
		String json = getPreferences(context).getString(KEY_TREE, null);
		if (json != null) {
			try {
				return (Folder) read(new JSONObject(json));
			} catch (JSONException e) {
				// a damaged store starts empty
			}
		}
		return new Folder(ROOT_TITLE, 0);
	}

	/** Sets the parent of a folder; the root (its own parent) has none. */
	public static void setParent(Folder folder, Folder parent) {
		folder.setParent(folder == parent ? null : new WeakReference<>(parent));
	}

	/** Links each entry under the folder to its folder. */
	public static void initialize(Folder folder) {
		for (int i = 0; i < folder.child_count(); ++i) {
			Bookmark child = folder.getChild(i);
			child.setParent(new WeakReference<>(folder));
			if (child instanceof Folder) {
				initialize((Folder) child);
			}
		}
	}

	/** The folder under root that holds an entry like this one, or null. */
	public static Folder findParent(Folder root, Bookmark bookmark) {
		for (int i = 0; i < root.child_count(); ++i) {
			Bookmark child = root.getChild(i);
			if (child instanceof Folder && bookmark instanceof Folder && ((Folder) child).sameAs((Folder) bookmark)) {
				return root;
			}
			if (child instanceof Folder) {
				Folder found = findParent((Folder) child, bookmark);
				if (found != null) {
					return found;
				}
			} else if (child instanceof Voice && bookmark instanceof Voice && ((Voice) child).sameAs((Voice) bookmark)
					|| child instanceof Phrase && bookmark instanceof Phrase && ((Phrase) child).sameAs((Phrase) bookmark)) {
				return root;
			}
		}
		return null;
	}

	public static synchronized void save(Context context) {
		try {
			getPreferences(context).edit().putString(KEY_TREE, write(getRoot(context)).toString()).apply();
			MSBackupAgent.requestBackup(context);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void clearAll(Context context) {
		getRoot(context).clearChildren();
		save(context);
	}

	/** Makes the pair (a dictionary just downloaded) the selected one. */
	public static void setCurrentPair(Context context, LanguageEntry pair) {
		DictionaryManager.getInstance(context).selectPair(context, pair);
	}

	/** Hands on the text that opens a word bookmark: its article URL. */
	public static void loadEntryText(Context context, String url, TextCallback callback) {
		callback.onText(url);
	}

	private static JSONObject write(Bookmark bookmark) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("w", bookmark.getWeight());
		json.putOpt("s", bookmark.getSpeech());
		if (bookmark instanceof Folder) {
			Folder folder = (Folder) bookmark;
			JSONArray children = new JSONArray();
			for (int i = 0; i < folder.child_count(); ++i) {
				children.put(write(folder.getChild(i)));
			}
			json.put("f", folder.getTitle()).put("c", children);
		} else if (bookmark instanceof Voice) {
			Voice voice = (Voice) bookmark;
			json.put("v", voice.getName()).putOpt("a", voice.getAltName()).putOpt("l", voice.getLanguage()).putOpt("r", voice.getRegion());
		} else {
			Phrase phrase = (Phrase) bookmark;
			json.put("p", phrase.getText()).putOpt("r", phrase.getReading()).putOpt("t", phrase.getTranslation()).putOpt("n", phrase.getNote());
		}
		return json;
	}

	private static Bookmark read(JSONObject json) throws JSONException {
		String speech = json.optString("s", null);
		Bookmark bookmark;
		if (json.has("f")) {
			Folder folder = new Folder(json.getString("f"), 0);
			JSONArray children = json.getJSONArray("c");
			for (int i = 0; i < children.length(); ++i) {
				Bookmark child = read(children.getJSONObject(i));
				int weight = child.getWeight();
				folder.insertChild(child, -1);
				child.setPosition(weight);
			}
			bookmark = folder;
		} else if (json.has("v")) {
			bookmark = new Voice(speech, json.getString("v"), json.optString("a", null), json.optString("l", null), json.optString("r", null));
		} else {
			bookmark = new Phrase(speech, json.getString("p"), json.optString("r", null), json.optString("t", null), json.optString("n", null));
		}
		bookmark.setPosition(json.getInt("w"));
		return bookmark;
	}
}
