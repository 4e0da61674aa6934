/*
 * A leaf bookmark holding a phrase's text, reading, translation and note. It is never a folder,
 * and clone rebuilds it from the same fields plus the bookmark's speech value.
 */
package app.tree;

public class Phrase extends Bookmark {
	private String text;
	private String reading;
	private String translation;
	private String note;

	public Phrase(String name, String text, String reading, String translation, String note) {
		super(name);
		this.text = text;
		this.reading = reading;
		this.translation = translation;
		this.note = note;
	}

	@Override
	public boolean isFolder() {
		return false;
	}

	/**
	 * Compares the four string fields with equals and ignores the speech value. Each field of
	 * other must be non-null, or the call throws.
	 */
	public boolean sameAs(Phrase other) {
		return other.text.equals(text) && other.reading.equals(reading) && other.translation.equals(translation) && other.note.equals(note);
	}

	@Override
	public Bookmark clone() {
		return new Phrase(getSpeech(), text, reading, translation, note);
	}

	public String getTranslation() {
		return translation;
	}

	public String getText() {
		return text;
	}

	public String getNote() {
		return note;
	}

	public void setReading(String reading) {
		this.reading = reading;
	}

	public String getReading() {
		return reading;
	}
}
