/*
 * Forms the inner node of a bookmark tree: it holds an ordered child list of folders, voices and
 * phrases, and that list is created only when needed. Children come in through insertChild,
 * usually by way of addItem, which records each child's position and gives it a weak
 * back-reference to this folder as its parent. The sort methods reorder the list in place and
 * always keep folders ahead of other items. The find and indexOf methods search the subtree
 * depth-first in child order and stop at the first item whose speech value and title, name, alt
 * name or text match.
 */
package app.tree;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Folder extends Bookmark {
	private String title;
	/**
	 * Stays null until the first insert, unless the constructor was given a positive size hint;
	 * child_count and the sort and search methods treat null as empty.
	 */
	private ArrayList<Bookmark> children;

	/**
	 * A hint of zero or less leaves children null, so folders that never get children allocate no
	 * list.
	 */
	public Folder(String title, int inithint) {
		super(null);

		if (inithint > 0) {
			children = new ArrayList<>(inithint);
		}

		setTitle(title);
	}

	private void ensureChildren() {
		if (children == null) {
			children = new ArrayList<>(1);
		}
	}

	/**
	 * Removes the listed language words, then all parentheses, then trims, so "French (Canada)"
	 * becomes " (Canada)", then " Canada", then "Canada".
	 */
	private String stripLanguageNames(String str) {
		str = str.replaceAll("Bulgarian", "");
		str = str.replaceAll("Chinese", "");
		str = str.replaceAll("English", "");
		str = str.replaceAll("French", "");
		str = str.replaceAll("German", "");
		str = str.replaceAll("Greek", "");
		str = str.replaceAll("Italian", "");
		str = str.replaceAll("Japanese", "");
		str = str.replaceAll("American English", "");
		str = str.replaceAll("Portuguese", "");
		str = str.replaceAll("Spanish", "");
		str = str.replaceAll("Thai", "");
		str = str.replaceAll("Urdu", "");

		str = str.replace("(", "");
		str = str.replace(")", "");
		str = str.trim();

		return str;
	}

	@Override
	public boolean isFolder() {
		return true;
	}

	public final int child_count() {
		return children != null ? children.size() : 0;
	}

	/**
	 * These index and remove calls use the list directly, so they need it to exist: either a child
	 * has been inserted or the constructor hint was positive.
	 */
	public Bookmark getChild(int which) {
		return children.get(which);
	}

	public ArrayList<Bookmark> getChildren() {
		return children;
	}

	public boolean sameAs(Folder other) {
		return other.getTitle().equals(getTitle());
	}

	public String getTitle() {
		return title;
	}

	/**
	 * A negative where appends; otherwise the child goes in at that index and later children shift
	 * right, and ArrayList throws IndexOutOfBoundsException if where is greater than the current
	 * size.
	 */
	public void insertChild(Bookmark child, int where) {
		ensureChildren();

		if (where >= 0) {
			children.add(where, child);
		} else {
			children.add(child);
		}

		child.setPosition(children.size() - 1);
		// A weak reference lets the child point back at this folder without keeping it reachable
		// on its own.
		child.setParent(new WeakReference<>(this));
	}

	public void clearChildren() {
		if (children != null) {
			children.clear();
		}
	}

	public void removeChild(Bookmark child) {
		children.remove(child);
	}

	public void removeChildAt(int which) {
		children.remove(which);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Sorts case-insensitively by label: a folder's title, a voice's name, a phrase's text; any
	 * folder sorts before any non-folder.
	 */
	public void sortByName() {
		if (children != null) {
			Collections.sort(children, new Comparator<Bookmark>() {
				@Override
				public int compare(Bookmark arg0, Bookmark arg1) {

					if (arg0 instanceof Folder && arg1 instanceof Folder) {
						Folder lhs = (Folder) arg0;
						Folder rhs = (Folder) arg1;

						// An empty or null title on either side makes the pair compare as equal,
						// so that folder keeps no fixed place among the titled ones.
						if (TextUtils.isEmpty(lhs.getTitle()) || TextUtils.isEmpty(rhs.getTitle())) {
							return 0;
						} else {
							return lhs.getTitle().toLowerCase().compareTo(rhs.getTitle().toLowerCase());
						}
					} else if (arg0 instanceof Folder) {
						return -1;
					} else if (arg1 instanceof Folder) {
						return 1;
					}

					// Voices and phrases are compared with each other by name against text, so
					// they are interleaved alphabetically; for example voice "Anna" sorts before
					// phrase "bonjour".
					if (arg0 instanceof Voice && arg1 instanceof Voice) {
						Voice lhs = (Voice) arg0;
						Voice rhs = (Voice) arg1;

						if (TextUtils.isEmpty(lhs.getName()) || TextUtils.isEmpty(rhs.getName())) {
							return 0;
						} else {
							return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
						}
					} else if (arg0 instanceof Phrase && arg1 instanceof Phrase) {
						Phrase lhs = (Phrase) arg0;
						Phrase rhs = (Phrase) arg1;

						if (TextUtils.isEmpty(lhs.getText()) || TextUtils.isEmpty(rhs.getText())) {
							return 0;
						} else {
							return lhs.getText().toLowerCase().compareTo(rhs.getText().toLowerCase());
						}
					} else if (arg0 instanceof Voice && arg1 instanceof Phrase) {
						Voice lhs = (Voice) arg0;
						Phrase rhs = (Phrase) arg1;

						if (TextUtils.isEmpty(lhs.getName()) || TextUtils.isEmpty(rhs.getText())) {
							return 0;
						} else {
							return lhs.getName().toLowerCase().compareTo(rhs.getText().toLowerCase());
						}
					} else if (arg0 instanceof Phrase && arg1 instanceof Voice) {
						Phrase lhs = (Phrase) arg0;
						Voice rhs = (Voice) arg1;

						if (TextUtils.isEmpty(lhs.getText()) || TextUtils.isEmpty(rhs.getName())) {
							return 0;
						} else {
							return lhs.getText().toLowerCase().compareTo(rhs.getName().toLowerCase());
						}
					}
					// Any other pair of bookmark types compares as equal.
					return 0;
				}
			});
		}
	}

	/**
	 * Folders come first; within the folders and within the non-folders, order is by ascending
	 * weight, so weights 5 and 2 give 5 - 2 = 3 and the weight-2 item goes first.
	 */
	public void sortByWeight() {
		if (children != null) {
			Collections.sort(children, new Comparator<Bookmark>() {
				@Override
				public int compare(Bookmark lhs, Bookmark rhs) {
					if (lhs instanceof Folder && !(rhs instanceof Folder)) {
						return -1;
					} else if (rhs instanceof Folder && !(lhs instanceof Folder)) {
						return 1;
					} else {
						return lhs.getWeight() - rhs.getWeight();
					}
				}
			});
		}
	}

	/**
	 * Same as sortByWeight with the subtraction reversed, so higher weights come first, but
	 * folders still stay ahead of non-folders.
	 */
	public void sortByWeightDesc() {
		if (children != null) {
			Collections.sort(children, new Comparator<Bookmark>() {

				@Override
				public int compare(Bookmark lhs, Bookmark rhs) {
					if (lhs instanceof Folder && !(rhs instanceof Folder)) {
						return -1;
					} else if (rhs instanceof Folder && !(lhs instanceof Folder)) {
						return 1;
					} else {
						return rhs.getWeight() - lhs.getWeight();
					}
				}
			});
		}
	}

	/**
	 * Negates only the name comparisons, so labels run Z to A while folders still sort before
	 * non-folders, because the -1 and 1 results below are not negated.
	 */
	public void sortByNameDesc() {
		if (children != null) {
			Collections.sort(children, new Comparator<Bookmark>() {
				@Override
				public int compare(Bookmark arg0, Bookmark arg1) {

					if (arg0 instanceof Folder && arg1 instanceof Folder) {
						Folder lhs = (Folder) arg0;
						Folder rhs = (Folder) arg1;

						if (TextUtils.isEmpty(lhs.getTitle()) || TextUtils.isEmpty(rhs.getTitle())) {
							return 0;
						} else {
							return -lhs.getTitle().toLowerCase().compareTo(rhs.getTitle().toLowerCase());
						}
					} else if (arg0 instanceof Folder) {
						return -1;
					} else if (arg1 instanceof Folder) {
						return 1;
					}

					if (arg0 instanceof Voice && arg1 instanceof Voice) {
						Voice lhs = (Voice) arg0;
						Voice rhs = (Voice) arg1;

						if (TextUtils.isEmpty(lhs.getName()) || TextUtils.isEmpty(rhs.getName())) {
							return 0;
						} else {
							return -lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
						}
					} else if (arg0 instanceof Phrase && arg1 instanceof Phrase) {
						Phrase lhs = (Phrase) arg0;
						Phrase rhs = (Phrase) arg1;

						if (TextUtils.isEmpty(lhs.getText()) || TextUtils.isEmpty(rhs.getText())) {
							return 0;
						} else {
							return -lhs.getText().toLowerCase().compareTo(rhs.getText().toLowerCase());
						}
					} else if (arg0 instanceof Voice && arg1 instanceof Phrase) {
						Voice lhs = (Voice) arg0;
						Phrase rhs = (Phrase) arg1;

						if (TextUtils.isEmpty(lhs.getName()) || TextUtils.isEmpty(rhs.getText())) {
							return 0;
						} else {
							return -lhs.getName().toLowerCase().compareTo(rhs.getText().toLowerCase());
						}
					} else if (arg0 instanceof Phrase && arg1 instanceof Voice) {
						Phrase lhs = (Phrase) arg0;
						Voice rhs = (Voice) arg1;

						if (TextUtils.isEmpty(lhs.getText()) || TextUtils.isEmpty(rhs.getName())) {
							return 0;
						} else {
							return -lhs.getText().toLowerCase().compareTo(rhs.getName().toLowerCase());
						}
					}
					return 0;
				}
			});
		}
	}

	/**
	 * Builds a deep copy by cloning each child in order and appending it, so the copies get
	 * positions that match their index and point to the new folder as parent; children whose clone
	 * is null are dropped.
	 */
	@Override
	public Bookmark clone() {
		int inithint = children != null ? children.size() : 0;
		Folder clone = new Folder(title, inithint);

		if (children != null) {
			for (Bookmark eachChild : children) {
				Bookmark childClone = eachChild.clone();

				if (childClone != null) {
					clone.insertChild(childClone, -1);
				}
			}
		}

		return clone;
	}

	/**
	 * Places the new item right after the leading run of folders: the scan stops at the first
	 * non-folder.
	 */
	public void addItem(Bookmark newmark) {
		int where = -1;

		if (children != null) {
			int folders_position = 0;

			while (folders_position < children.size() && children.get(folders_position).isFolder()) {
				++folders_position;
			}

			// With children [Folder, Folder, Phrase] the scan stops at 2 and the item is inserted
			// at index 2, ahead of the phrase; if every child is a folder or there are none, where
			// stays -1 and the item is appended.
			if (folders_position != children.size()) {
				where = folders_position;
			}
		}

		insertChild(newmark, where);
	}

	public void addFolder(String name) {
		Folder newdir = new Folder(name, 0);
		addItem(newdir);
	}

	public void addPhrase(String phrase, String reading, String transliteration, String translation, String note) {
		Phrase newphrase = new Phrase(phrase, reading, transliteration, translation, note);
		addItem(newphrase);
	}

	public void addVoice(String name, String voice, String alt, String lang, String region) {
		Voice newvoice = new Voice(name, voice, alt, lang, region);
		addItem(newvoice);
	}

	/**
	 * Matches a voice whose speech equals speech exactly and whose name, after stripLanguageNames,
	 * equals stripped_speech; nested folders are searched in child order.
	 */
	public Voice findVoiceStripped(String speech, String stripped_speech) {
		Voice result = null;

		if (speech != null && stripped_speech != null) {
			int child_count = child_count();

			for (int i = 0; i < child_count; ++i) {
				Bookmark eachChild = getChild(i);

				if (eachChild instanceof Voice) {
					Voice eachVoice = (Voice) eachChild;
					String cmp = stripLanguageNames(eachVoice.getName());

					if (speech.equals(eachVoice.getSpeech()) && cmp.equals(stripped_speech)) {
						return eachVoice;
					}
				} else if (eachChild instanceof Folder) {
					result = ((Folder) eachChild).findVoiceStripped(speech, stripped_speech);

					if (result != null) {
						return result;
					}
				}
			}
		}

		return null;
	}

	/**
	 * On a match, returns the index within this folder of the top-level child that holds it, not
	 * the index inside the nested folder; for example a match two levels down under child 3
	 * returns 3.
	 */
	public int indexOfFolder(String speech, String folder) {
		int result = -1;

		if (speech != null && folder != null) {
			int child_count = child_count();

			for (int i = 0; i < child_count; ++i) {
				Bookmark eachChild = getChild(i);

				if (eachChild instanceof Folder) {
					Folder eachFolder = (Folder) eachChild;

					if (speech.equals(eachFolder.getSpeech()) && folder.equals(eachFolder.getTitle())) {
						return i;
					}

					if (eachFolder.indexOfFolder(speech, folder) != -1) {
						return i;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Tries an exact alt-name match first; only if that fails, eng contains "&idx=" and fallback
	 * is non-null does it retry with findVoiceStripped, otherwise it returns null.
	 */
	public Bookmark findVoiceFallback(String speech, String eng, String fallback) {
		Bookmark fallbackBookmark = findVoice(speech, eng);

		if (fallbackBookmark != null) {
			return fallbackBookmark;
		}

		if (eng.indexOf("&idx=") != -1) {
			if (fallback != null) {
				fallbackBookmark = findVoiceStripped(speech, fallback);
			}
		}

		return fallbackBookmark;
	}

	/**
	 * All three arguments must be non-null or the result is null; a phrase matches only when
	 * speech, text and translation all equal the arguments exactly.
	 */
	public Phrase findPhrase(String speech, String phrase, String translation) {
		Phrase result = null;

		if (speech != null && phrase != null && translation != null) {
			int child_count = child_count();

			for (int i = 0; i < child_count; ++i) {
				Bookmark eachChild = getChild(i);

				if (eachChild instanceof Phrase) {
					Phrase eachPhrase = (Phrase) eachChild;

					if (speech.equals(eachPhrase.getSpeech()) && phrase.equals(eachPhrase.getText()) && translation.equals(eachPhrase.getTranslation())) {
						return eachPhrase;
					}
				} else if (eachChild instanceof Folder) {
					result = ((Folder) eachChild).findPhrase(speech, phrase, translation);

					if (result != null) {
						return result;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Uses the same rule as indexOfFolder: a match inside a nested folder reports that folder's
	 * index in this list.
	 */
	public int indexOfPhrase(String speech, String text, String translation) {
		int result = -1;

		if (speech != null && text != null && translation != null) {
			int child_count = child_count();

			for (int i = 0; i < child_count; ++i) {
				Bookmark eachChild = getChild(i);

				if (eachChild instanceof Phrase) {
					Phrase eachPhrase = (Phrase) eachChild;

					if (speech.equals(eachPhrase.getSpeech()) && text.equals(eachPhrase.getText()) && translation.equals(eachPhrase.getTranslation())) {
						return i;
					}
				} else if (eachChild instanceof Folder) {
					int folderIndex = ((Folder) eachChild).indexOfPhrase(speech, text, translation);
					if (folderIndex != -1) {
						return i;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Matches on the voice's alt name rather than its display name, together with an exact speech
	 * match.
	 */
	public Voice findVoice(String speech, String voice) {
		Voice result = null;

		if (speech != null && voice != null) {
			int child_count = child_count();

			for (int i = 0; i < child_count; ++i) {
				Bookmark eachChild = getChild(i);

				if (eachChild instanceof Voice) {
					Voice eachVoice = (Voice) eachChild;

					if (speech.equals(eachVoice.getSpeech()) && voice.equals(eachVoice.getAltName())) {
						return eachVoice;
					}
				} else if (eachChild instanceof Folder) {
					result = ((Folder) eachChild).findVoice(speech, voice);

					if (result != null) {
						return result;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Returns this folder's index of the voice itself, or of the top-level child folder whose
	 * subtree holds the first match; -1 if none matches or an argument is null.
	 */
	public int indexOfVoice(String speech, String voice) {
		int result = -1;

		if (speech != null && voice != null) {
			int child_count = child_count();

			for (int i = 0; i < child_count; ++i) {
				Bookmark eachChild = getChild(i);

				if (eachChild instanceof Voice) {
					Voice eachVoice = (Voice) eachChild;

					if (speech.equals(eachVoice.getSpeech()) && voice.equals(eachVoice.getAltName())) {
						return i;
					}
				} else if (eachChild instanceof Folder) {
					int folderIndex = ((Folder) eachChild).indexOfVoice(speech, voice);

					if (folderIndex != -1) {
						return i;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Returns the child at index only when it is a folder and null for any other bookmark; an
	 * out-of-range index throws from ArrayList.get.
	 */
	public Bookmark getFolderAt(int index) {
		Bookmark bookmark = children.get(index);

		if (bookmark.isFolder()) {
			return bookmark;
		} else {
			return null;
		}
	}
}
