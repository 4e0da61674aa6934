package languagelist;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.lang.LanguageUtils;
import app.prefs.PrefStore;
import app.res.main.ArrayRes;
import language.LanguageItem;

/**
 * The languages offered for one language setting (PREF_INPUT or PREF_OUTPUT): the recently selected ones
 * first, then the (filtered) list of all. Positions run over both parts.
 */
public class LanguageList {
	private final int maxRecent;
	private final String type;
	private final ArrayList<LanguageItem> allItems = new ArrayList<>();
	private final ArrayList<LanguageItem> items = new ArrayList<>();
	private final ArrayList<LanguageItem> selectedItems = new ArrayList<>();
	private final ArrayList<String> recent;

	public LanguageList(Context context, int maxRecent, String type, boolean hasAuto, List<String> ignored) {
		this.maxRecent = maxRecent;
		this.type = type;
		this.recent = PrefStore.getResentList(context, type);
		if (hasAuto) {
			allItems.add(new LanguageItem("auto", LanguageUtils.getLanguageDisplayName(context, "auto")));
		}
		String[] codes = context.getResources().getStringArray(ArrayRes.languageCodes);
		String[] names = context.getResources().getStringArray(ArrayRes.languageNames);
		for (int i = 0; i < codes.length; i++) {
			if (ignored == null || !ignored.contains(codes[i])) {
				allItems.add(new LanguageItem(codes[i], names[i]));
			}
		}
		items.addAll(allItems);
		for (LanguageItem item : allItems) {
			if (recent.contains(item.getCode())) {
				selectedItems.add(item);
			}
		}
		refresh();
	}

	public List<LanguageItem> getAllItems() {
		return allItems;
	}

	/** @return the names of the recently selected languages */
	public ArrayList<String> getExcludedNames(Context context) {
		ArrayList<String> names = new ArrayList<>();
		for (String code : recent) {
			names.add(LanguageUtils.getLanguageDisplayName(context, code));
		}
		return names;
	}

	public List<LanguageItem> getSelectedItems() {
		return selectedItems;
	}

	public void clear() {
		items.clear();
		selectedItems.clear();
	}

	public void add(LanguageItem item) {
		items.add(item);
	}

	public void addAll(List<LanguageItem> all) {
		items.addAll(all);
	}

	public void addToSelected(LanguageItem item) {
		selectedItems.add(item);
	}

	/** Puts the recently selected languages in the order they were last selected. */
	public void refresh() {
		selectedItems.sort((a, b) -> recent.indexOf(a.getCode()) - recent.indexOf(b.getCode()));
	}

	public int size() {
		return selectedItems.size() + items.size();
	}

	public boolean hasAutoEntry() {
		for (LanguageItem item : items) {
			if ("auto".equals(item.getCode())) {
				return true;
			}
		}
		return false;
	}

	public LanguageItem get(int position) {
		return position < selectedItems.size() ? selectedItems.get(position) : items.get(position - selectedItems.size());
	}

	public LanguageItem getItem(int position) {
		return get(position);
	}

	public String getCurrentLanguageCode(Context context) {
		return PrefStore.getLanguage(context, type);
	}

	public void setSelectedLanguage(Context context, String code) {
		PrefStore.setLanguage(context, type, code);
		recent.remove(code);
		recent.add(0, code);
		while (recent.size() > maxRecent) {
			recent.remove(recent.size() - 1);
		}
	}

	public void saveSelection(Context context) {
		PrefStore.saveResentList(context, type, recent);
	}
}
