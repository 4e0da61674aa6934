/*
 * A leaf bookmark describing a speech voice through a shown name, a speech name, an alternate
 * name, a language and a region. Folder lookups match voices by alternate name, or by the
 * language-stripped name as a fallback. A static helper builds a label for the currently selected
 * dictionary language pair.
 */
package app.tree;

import android.content.Context;
import android.text.TextUtils;

import app.dictionary.DictionaryDescriptor;
import app.lang.LanguageUtils;
import app.res.main.ResourceIdBlock;
import dictionary2.DictionaryManager;

public class Voice extends Bookmark {
	private String language;
	private String name;
	private String altName;
	private String region;

	public Voice(String shownName, String speechName, String engName, String language, String region) {
		super(shownName);
		this.language = language;
		setName(speechName);
		altName = engName;
		this.region = region;
	}

	@Override
	public boolean isFolder() {
		return false;
	}

	/**
	 * A null-safe comparison of language, name, region and alternate name. The shown-name argument
	 * given to the base is not compared.
	 */
	public boolean sameAs(Voice voice) {
		return TextUtils.equals(voice.language, language)
				&& TextUtils.equals(voice.name, name)
				&& TextUtils.equals(voice.region, region)
				&& TextUtils.equals(voice.altName, altName);
	}

	@Override
	public Bookmark clone() {
		return new Voice(getSpeech(), name, altName, language, region);
	}

	/**
	 * Reads the selected pair's first two dictionaries. The descriptor whose language pair equals
	 * the selected pair name supplies the first key in the format string, so the label follows the
	 * selected direction. Both keys pass through LanguageUtils.stripParentheses first. The
	 * selected pair must hold at least two dictionaries.
	 */
	public static String describeLanguages(Context context) {
		DictionaryManager dictionary_manager = DictionaryManager.getInstance(context);
		String pair_name = dictionary_manager.getSelectedPairName();
		DictionaryDescriptor source_descriptor = (DictionaryDescriptor) dictionary_manager.getSelectedPair().getDictionaries().get(0);
		DictionaryDescriptor target_descriptor = (DictionaryDescriptor) dictionary_manager.getSelectedPair().getDictionaries().get(1);

		if (source_descriptor.getLanguagePair().equals(pair_name)) {
			return String.format(context.getString(ResourceIdBlock.language_pair_format), LanguageUtils.stripParentheses(source_descriptor.getPairKey()), LanguageUtils.stripParentheses(target_descriptor.getPairKey()));
		} else {
			return String.format(context.getString(ResourceIdBlock.language_pair_format), LanguageUtils.stripParentheses(target_descriptor.getPairKey()), LanguageUtils.stripParentheses(source_descriptor.getPairKey()));
		}
	}

	public String getRegion() {
		return region;
	}

	public String getLanguage() {
		return language;
	}

	public final String getName() {
		return name;
	}

	public final String getAltName() {
		return altName;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setAltName(String name) {
		altName = name;
	}
}
