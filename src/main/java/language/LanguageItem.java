package language;

/** A language the translator offers: its code and its display name. */
public class LanguageItem {
	private final String code;
	private final String name;

	public LanguageItem(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
