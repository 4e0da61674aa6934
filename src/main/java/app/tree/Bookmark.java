package app.tree;

import java.lang.ref.WeakReference;

/** An entry of the favourites tree: a folder, a word (Voice) or a translation (Phrase). */
public abstract class Bookmark {
	private String speech;
	private int position;
	private WeakReference<Folder> parent;

	public Bookmark(String speech) {
		this.speech = speech;
	}

	/** The pair code of the dictionary or translator the entry belongs to. */
	public String getSpeech() {
		return speech;
	}

	public abstract boolean isFolder();

	@Override
	public abstract Bookmark clone();

	/** The insertion order, for the First / Last sort. */
	public int getWeight() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setParent(WeakReference<Folder> parent) {
		this.parent = parent;
	}

	public Folder getParent() {
		return parent != null ? parent.get() : null;
	}

	/** Takes the entry out of its folder. */
	public void remove() {
		Folder folder = getParent();
		if (folder != null) {
			folder.removeChild(this);
		}
		parent = null;
	}

	public void moveTo(Folder folder) {
		remove();
		folder.addItem(this);
	}
}
