/*
 * Feeds an ExpandableListView with language entries grouped under language headings and narrowed
 * by a search string. buildLanguageMap walks a fixed, ordered list of group names and string-array
 * resources, and looks up each code through LanguageEntry.findByCode. It keeps the entries whose
 * dictionary pair keys match. The constructor and filter both store that map together with a list
 * of its keys, and every list-adapter callback reads only those two fields. Child rows show the
 * entry's pair, its name and either a download or a check icon, and tapping download hands the
 * entry to the TrackSelectionListener.
 */
package app.jalvirex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import app.dictionary.DictionaryDescriptor;
import app.dictionary.LanguageEntry;
import app.lang.LanguageUtils;
import app.res.main.ArrayRes;
import app.res.main.LayoutIds;
import app.res.main.ResourceIdTable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class LanguageAdapter extends SingleExpandAdapter {

    /**
     * Chooses how addMatches tests entries: Title requires a pair key to contain the group name,
     * while List tests the search text alone.
     */
    private static final SearchMode mode = SearchMode.Title;

    /**
     * Current search result, mapping each group name to its matching entries in insertion order;
     * the constructor and filter replace it as a whole.
     */
    private LinkedHashMap<String, List<LanguageEntry>> groupedItems;
    /**
     * Keys of groupedItems copied into a list so a group position maps straight to a name; it is
     * rebuilt every time groupedItems is replaced, which keeps positions and map in step.
     */
    private List<String> groupNames;
    private Context context;
    private TrackSelectionListener listener;

    /**
     * Code list for the Auto group, which is matched against the search text by its code rather
     * than through dictionaries.
     */
    private final static String[] AUTO_ARRAY = {"Auto"};

    private enum SearchMode {
        Title,
        List,
    }

    public interface TrackSelectionListener {
        void onTrackSelected(LanguageEntry track);
    }

    public LanguageAdapter(
            Context ctx,
            ExpandableListView expList,
            TrackSelectionListener listener
    ) {
        super(expList);
        context = ctx;
        // With an empty search every lowercased key contains the search text, so only the
        // group-name check in addIfPrimaryMatches narrows the initial map.
        groupedItems = buildLanguageMap("");
        groupNames = new ArrayList<>(groupedItems.keySet());
        this.listener = listener;
    }

    /**
     * Builds the entry list for one group from its codes, in array order. Codes that findByCode
     * cannot resolve are skipped, as are entries without dictionaries unless their code is exactly
     * "Auto". Those are kept when "auto" contains the search, so a search of "au" keeps it and "x"
     * drops it.
     */
    private void addMatches(
            LinkedHashMap<String, List<LanguageEntry>> map,
            String groupName,
            String[] codes,
            String searchTrimmedLowerCase
    ) {
        List<LanguageEntry> entries = new ArrayList<>();
        for (String code : codes) {
            LanguageEntry languageEntry = LanguageEntry.findByCode(code);

            if (languageEntry != null) {
                if (languageEntry.getDictionaries() != null) {
                    switch (mode) {
                        case Title:
                            addIfPrimaryMatches(entries, languageEntry, groupName, searchTrimmedLowerCase);
                            break;
                        case List:
                            addIfSecondaryMatches(entries, languageEntry, searchTrimmedLowerCase);
                            break;
                    }
                } else if (languageEntry.getCode().equals("Auto")) {
                    if (languageEntry.getCode().toLowerCase().contains(searchTrimmedLowerCase)) {
                        entries.add(languageEntry);
                    }
                }
            }
        }

        // A group name that is already present keeps its position but gets the new list.
        if (!entries.isEmpty()) {
            // An empty result adds nothing, so a group with no matches is absent from the list,
            // and a repeated name whose later array yields no matches keeps its earlier list.
            map.put(groupName, entries);
        }
    }

    /**
     * Adds the entry when the lowercased pair key of its first dictionary, or of its second if
     * there is one, contains the search text; unlike addIfPrimaryMatches it ignores the group
     * name. The dictionaries list must be non-empty because get(0) is read unconditionally.
     */
    private void addIfSecondaryMatches(
            List<LanguageEntry> entries,
            LanguageEntry languageEntry,
            String searchTrimmedLowerCase
    ) {
        String a = languageEntry.getDictionaries().get(0).getPairKey();
        String b = null;
        DictionaryDescriptor descriptorB = null;

        if (languageEntry.getDictionaries().size() > 1) {
            descriptorB = languageEntry.getDictionaries().get(1);
            b = descriptorB.getPairKey();
        }

        if (
                a.toLowerCase().contains(searchTrimmedLowerCase) ||
                (
                        descriptorB != null && b.toLowerCase().contains(searchTrimmedLowerCase)
                )
        ) {
            entries.add(languageEntry);
        }
    }

    /**
     * Adds the entry only if one of its first two pair keys both contains the group name, compared
     * case-sensitively, and contains the lowercased search. For example, group "German" with pair
     * key "German-Italian" passes for search "ital" but fails for "fr".
     */
    private void addIfPrimaryMatches(List<LanguageEntry> entries, LanguageEntry languageEntry, String groupName, String searchTrimmedLowerCase) {
        String a = languageEntry.getDictionaries().get(0).getPairKey();
        String b = languageEntry.getDictionaries().size() > 1 ? languageEntry.getDictionaries().get(1).getPairKey() : null;
        if (
                (a.contains(groupName) && a.toLowerCase().contains(searchTrimmedLowerCase)) ||
                        (b != null && b.contains(groupName) && b.toLowerCase().contains(searchTrimmedLowerCase))
        ) {
            entries.add(languageEntry);
        }
    }

    /**
     * Recomputes both fields from scratch for the new text; nothing here notifies the list view,
     * so it shows the change only once it is refreshed.
     */
    public void filter(String searchText) {
        groupedItems = buildLanguageMap(searchText);
        groupNames = new ArrayList<>(groupedItems.keySet());
    }

    public LinkedHashMap<String, List<LanguageEntry>> buildLanguageMap(String searchText) {
        // Lowercased and trimmed once here so that every contains check compares against
        // lowercased keys; a null argument throws at this point.
        searchText = searchText.toLowerCase().trim();
        LinkedHashMap<String, List<LanguageEntry>> map = new LinkedHashMap<>();

        // Call order fixes group order in the LinkedHashMap: Auto comes first, then the main
        // arrays, then the extra ones. Repeated names such as "English (GB)" or "German" stay at
        // their first position.
        addMatches(map, "Auto", AUTO_ARRAY, searchText);

        addMatches(map, "English (GB)", context.getResources().getStringArray(ArrayRes.main_english_gb), searchText);
        addMatches(map, "Spanish", context.getResources().getStringArray(ArrayRes.main_spanish), searchText);
        addMatches(map, "Russian", context.getResources().getStringArray(ArrayRes.main_russian), searchText);
        addMatches(map, "French", context.getResources().getStringArray(ArrayRes.main_french), searchText);
        addMatches(map, "Japanese", context.getResources().getStringArray(ArrayRes.main_japanese), searchText);
        addMatches(map, "German", context.getResources().getStringArray(ArrayRes.main_german), searchText);
        addMatches(map, "Chinese", context.getResources().getStringArray(ArrayRes.main_chinese), searchText);
        addMatches(map, "Portuguese", context.getResources().getStringArray(ArrayRes.main_portuguese), searchText);
        addMatches(map, "Italian", context.getResources().getStringArray(ArrayRes.main_italian), searchText);
        addMatches(map, "Greek", context.getResources().getStringArray(ArrayRes.main_greek), searchText);
        addMatches(map, "Bulgarian", context.getResources().getStringArray(ArrayRes.main_bulgarian), searchText);
        addMatches(map, "English (US)", context.getResources().getStringArray(ArrayRes.main_english_us), searchText);
        addMatches(map, "Arabic (Saudi Arabia)", context.getResources().getStringArray(ArrayRes.extra_arabic_sa), searchText);
        addMatches(map, "Croatian", context.getResources().getStringArray(ArrayRes.extra_croatian), searchText);
        addMatches(map, "Czech", context.getResources().getStringArray(ArrayRes.extra_czech), searchText);
        addMatches(map, "Danish", context.getResources().getStringArray(ArrayRes.extra_danish), searchText);
        addMatches(map, "Dutch", context.getResources().getStringArray(ArrayRes.extra_dutch), searchText);
        addMatches(map, "English (GB)", context.getResources().getStringArray(ArrayRes.extra_english_gb), searchText);
        addMatches(map, "Finnish", context.getResources().getStringArray(ArrayRes.extra_finnish), searchText);
        addMatches(map, "French (France)", context.getResources().getStringArray(ArrayRes.extra_french_fr), searchText);
        addMatches(map, "German", context.getResources().getStringArray(ArrayRes.extra_german), searchText);
        addMatches(map, "Greek", context.getResources().getStringArray(ArrayRes.extra_greek), searchText);
        addMatches(map, "Italian", context.getResources().getStringArray(ArrayRes.extra_italian), searchText);
        addMatches(map, "Japanese", context.getResources().getStringArray(ArrayRes.extra_japanese), searchText);
        addMatches(map, "Korean", context.getResources().getStringArray(ArrayRes.extra_korean), searchText);
        addMatches(map, "Latin", context.getResources().getStringArray(ArrayRes.extra_latin), searchText);
        addMatches(map, "Malay", context.getResources().getStringArray(ArrayRes.extra_malay), searchText);
        addMatches(map, "Mandarin (China/Simplified)", context.getResources().getStringArray(ArrayRes.extra_mandarin_cn), searchText);
        addMatches(map, "Norwegian", context.getResources().getStringArray(ArrayRes.extra_norwegian), searchText);
        addMatches(map, "Polish", context.getResources().getStringArray(ArrayRes.extra_polish), searchText);
        addMatches(map, "Portuguese (Portugal)", context.getResources().getStringArray(ArrayRes.extra_portuguese_pt), searchText);
        addMatches(map, "Russian", context.getResources().getStringArray(ArrayRes.extra_russian), searchText);
        addMatches(map, "Spanish (Spain)", context.getResources().getStringArray(ArrayRes.extra_spanish_es), searchText);
        addMatches(map, "Swedish", context.getResources().getStringArray(ArrayRes.extra_swedish), searchText);
        addMatches(map, "Thai", context.getResources().getStringArray(ArrayRes.extra_thai), searchText);
        addMatches(map, "Turkish", context.getResources().getStringArray(ArrayRes.extra_turkish), searchText);
        addMatches(map, "Vietnamese", context.getResources().getStringArray(ArrayRes.extra_vietnamese), searchText);

        return map;
    }

    /**
     * Returns the first descriptor, among the first two of each entry in the named group, whose
     * pair key equals the name exactly, or null when none does, as for Auto, whose entries have no
     * dictionaries. The name must be a key of groupedItems, because iterating a missing group's
     * null list throws.
     */
    public DictionaryDescriptor findSubtitleByName(String name) {
        for (LanguageEntry ls : groupedItems.get(name)) {
            if (ls.getDictionaries() == null) continue;
            DictionaryDescriptor sub = ls.getDictionaries().get(0);
            if (sub.getPairKey().equals(name)) {
                return sub;
            }
            if (ls.getDictionaries().size() > 1) {
                sub = ls.getDictionaries().get(1);
                if (sub.getPairKey().equals(name)) {
                    return sub;
                }
            }
        }
        return null;
    }

    public LanguageEntry getChildItem(String group, int index) {
        // Throws if the group is not a current key or the index is out of range; indices refer to
        // the list produced by the most recent build.
        return groupedItems.get(group).get(index);
    }

    public String getGroupName(int groupPosition) {
        return groupNames.get(groupPosition);
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupedItems.get(groupNames.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which shift on every filter; hasStableIds returns false to
        // match.
        return childPosition;
    }

    @Override
    public View getChildView(
            int groupPosition,
            final int childPosition,
            boolean isLastChild,
            View convertView,
            ViewGroup parent
    ) {

        final LanguageEntry entry = (LanguageEntry) getChild(groupPosition, childPosition);
        String code = entry.getCode();

        // Inflates only when the list offers no recycled row; a recycled row keeps the text and
        // visibility from its previous bind until they are set again below.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(LayoutIds.lan_pick_child, null);
        }

        TextView col1 = (TextView) convertView.findViewById(ResourceIdTable.lan_pick_primary);
        TextView col2 = (TextView) convertView.findViewById(ResourceIdTable.lan_pick_secondary);
        ImageView img = (ImageView) convertView.findViewById(ResourceIdTable.lan_pick_img);
        ImageView download = (ImageView) convertView.findViewById(ResourceIdTable.lan_pick_download);
        ImageView check = (ImageView) convertView.findViewById(ResourceIdTable.lan_pick_check);
        TextView col3 = (TextView) convertView.findViewById(ResourceIdTable.lan_pick_engname);
        // A new listener is made on each bind and captures this row's entry, so a recycled view
        // reports the entry it currently shows.
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTrackSelected(entry);
            }
        });

        if (entry.getDictionaries() != null) {
            DictionaryDescriptor subA = entry.getDictionaries().get(0);

            if (entry.getDictionaries().size() > 1) {
                DictionaryDescriptor subB = entry.getDictionaries().get(1);

                if (subB != null) {
                    String a;
                    String b;

                    // Orients the pair so that the dictionary whose pair key equals this row's
                    // group name fills the first column; if the first key does not equal it, the
                    // second dictionary's key is shown first.
                    if (subA.getPairKey().equals(groupNames.get(groupPosition))) {
                        a = subA.getPairKey();
                        b = subB.getPairKey();
                    } else {
                        a = subB.getPairKey();
                        b = subA.getPairKey();
                    }

                    col1.setText(LanguageUtils.stripParentheses(a));
                    col2.setText(LanguageUtils.stripParentheses(b));
                    img.setVisibility(View.VISIBLE);
                }
            } else {
                // With a single dictionary the pair key is split on "-", so it needs one or
                // reading index 1 throws. Part 1 fills the second column, and the first column
                // also shows part 1 when that is "English (US)", otherwise part 0.
                String[] baseTag = subA.getPairKey().split("-");
                col2.setText(baseTag[1]);
                col1.setText(baseTag[1].equals("English (US)") ? baseTag[1] : baseTag[0]);
            }
            col3.setText(entry.getName());

            // Exactly one of the download and check icons is shown, depending on whether the entry
            // is already downloaded.
            boolean isDownloaded = entry.isDownloaded(context);
            download.setVisibility(isDownloaded ? View.GONE : View.VISIBLE);
            check.setVisibility(isDownloaded ? View.VISIBLE : View.GONE);
        } else {
            // Entries without dictionaries, such as Auto, show only their code and hide all three
            // icons.
            col1.setText(code);
            col2.setText("");
            col3.setText("");
            img.setVisibility(View.GONE);
            download.setVisibility(View.GONE);
            check.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupedItems.get(groupNames.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(
            int groupPosition,
            boolean isExpanded,
            View convertView,
            ViewGroup parent
    ) {
        final String groupName = (String) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(LayoutIds.lan_pick_group, null);
        }

        TextView itemMain = (TextView) convertView.findViewById(ResourceIdTable.lan_pick_group_title);
        ImageView icon = (ImageView) convertView.findViewById(ResourceIdTable.lan_pick_group_icon);

        itemMain.setText(groupName);

        // The descriptor whose pair key equals the group name supplies the source code for the
        // icon; when there is none, "auto" is passed instead, as for the Auto group.
        DictionaryDescriptor descriptor = findSubtitleByName(groupName);
        icon.setBackgroundResource(LanguageUtils.getLanguageNameRes(descriptor == null ? "auto" : descriptor.getSourceCode()));

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, including the Auto entry.
        return true;
    }
}
