package language;

import android.content.Context;

import app.lang.LanguageUtils;

/** A language the translator offers: its code and its display name. */
public class LanguageItem {
	private final String code;
	private final String name;

	public LanguageItem(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public LanguageItem(Context context, String code) {
		this(code, LanguageUtils.getLanguageDisplayName(context, code));
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
