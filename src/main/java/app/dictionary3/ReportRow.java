package app.dictionary3;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import app.home.HistoryStore;
import app.lang.ShareHelper;
import app.tree.BookmarkManager;
import app.tree.Phrase;

/**
 * One phrase translation: the request (dictionary pair, languages, source text) and, once loaded,
 * the translated text. Translations already loaded are kept in a local cache.
 */
public class ReportRow implements Parcelable {

	private static final String CACHE_PREFS = "translation-cache";

	private final String dictionaryCode;
	private final String sourceCode;
	private final String sourceText;
	private final String targetCode;
	private String translationText;
	private long timestamp;

	public ReportRow(String dictionaryCode, String sourceCode, String sourceText, String targetCode) {
		this(dictionaryCode, sourceCode, sourceText, targetCode, null);
	}

	public ReportRow(String dictionaryCode, String sourceCode, String sourceText, String targetCode, String translationText) {
		this.dictionaryCode = dictionaryCode;
		this.sourceCode = sourceCode;
		this.sourceText = sourceText;
		this.targetCode = targetCode;
		this.translationText = translationText;
	}

	public ReportRow(HistoryStore.TranslationItem item) {
		this(item.getPairId(), item.getSourceLanguage(), item.getSourceText(), item.getTargetLanguage(), item.getTranslatedText());
	}

	protected ReportRow(Parcel in) {
		this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
		this.timestamp = in.readLong();
	}

	public String getDictionaryCode() {
		return dictionaryCode;
	}

	public String getSourceCode() {
		return sourceCode;
	}

	public String getSourceText() {
		return sourceText;
	}

	public String getTargetCode() {
		return targetCode;
	}

	public String getTranslationText() {
		return translationText;
	}

	public long getTimestamp() {
		return timestamp;
	}

	/** Sets the loaded translation; a new translation gets a new timestamp. */
	public void setTranslationText(String translationText) {
		this.translationText = translationText;
		this.timestamp = System.currentTimeMillis();
	}

	private String getCacheKey() {
		return dictionaryCode + "|" + sourceCode + "|" + targetCode + "|" + sourceText;
	}

	public boolean loadFromCache(Context context) {
		String cached = context.getSharedPreferences(CACHE_PREFS, Context.MODE_PRIVATE).getString(getCacheKey(), null);
		if (cached == null) {
			return false;
		}
		setTranslationText(cached);
		return true;
	}

	public void saveRow(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(CACHE_PREFS, Context.MODE_PRIVATE).edit();
		editor.putString(getCacheKey(), translationText);
		editor.apply();
	}

	/** Adds the translation to the favourites, or takes it out when it is there. */
	public void toggleFavorite(Context context) {
		Phrase bookmark = BookmarkManager.get(context).findBookmark(dictionaryCode, sourceText, sourceCode);
		if (bookmark != null) {
			bookmark.remove();
		} else {
			BookmarkManager.getFavorites(context).addPhrase(dictionaryCode, sourceText, translationText, sourceCode, targetCode);
		}
		BookmarkManager.save(context);
	}

	public void share(Context context) {
		ShareHelper.shareTranslation(context, translationText);
	}

	public void copyText(Context context) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("Copied Text", translationText));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(dictionaryCode);
		dest.writeString(sourceCode);
		dest.writeString(sourceText);
		dest.writeString(targetCode);
		dest.writeString(translationText);
		dest.writeLong(timestamp);
	}

	public static final Creator<ReportRow> CREATOR = new Creator<ReportRow>() {
		@Override
		public ReportRow createFromParcel(Parcel in) {
			return new ReportRow(in);
		}

		@Override
		public ReportRow[] newArray(int size) {
			return new ReportRow[size];
		}
	};
}
