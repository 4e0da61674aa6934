/*
 * Shows a searchable list of languages for one setting, named by the requested-language extra, and
 * returns which setting changed. A nested RecyclerView adapter wraps a LanguageList and lays out
 * rows as an optional "selected" header, the selected languages, an "other" header, then the rest.
 * It rebuilds that content from the search text and maps list positions to item indexes by
 * skipping headers. Tapping a row stores the choice through LanguageList and finishes with
 * RESULT_OK, except that the auto entry is refused for the output setting. The header toggles
 * between a title and a search field, and back and the clear button step out of search.
 */
package com.fenlerel.oxfordtranslator.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dictionary4.ActivityCallbacks;

import app.device.SoftKeyboardListener;

import app.fragment.BaseFragment;

import app.lang.LanguageUtils;
import app.lang.PopupManager;

import language.LanguageItem;

import languagelist.LanguageList;

import java.util.ArrayList;
import java.util.List;

import app.res.main.LayoutIds;
import app.res.main.ResourceIdBlock;
import app.res.main.ResourceIdTable;

public class ActivitySelectLanguage extends ActivityCallbacks implements View.OnClickListener, TextWatcher {
    /**
     * Intent extra keys shared by the two start methods and onCreate.
     */
    private static final String EXTRA_REQUESTED_LANGUAGE = "EXTRA_REQUESTED_LANGUAGE";
    private static final String EXTRA_IGNORED_LANGUAGES = "EXTRA_IGNORED_LANGUAGES";
    private static final String EXTRA_HAS_AUTO = "EXTRA_HAS_AUTO";
    private ImageView backButton;
    private TextView titleView;
    private EditText searchEdit;
    private ImageButton searchButton;
    private ImageButton clearButton;
    private RecyclerView recyclerView;

    private LanguageListAdapter adapter;
    private String requestedLanguage;
    private boolean hasAuto;
    private List<String> ignoredLanguages;

    /**
     * Both starters use request code 1003, so the caller's onActivityResult sees the same code
     * whichever route opened the screen.
     */
    public static void start(Activity activity, String requestedLanguage, boolean hasAuto,
                             ArrayList<String> ignored) {
        Intent intent = new Intent(activity, ActivitySelectLanguage.class);
        intent.putExtra(EXTRA_REQUESTED_LANGUAGE, requestedLanguage);
        intent.putExtra(EXTRA_HAS_AUTO, hasAuto);
        intent.putStringArrayListExtra(EXTRA_IGNORED_LANGUAGES, ignored);
        activity.startActivityForResult(intent, 1003);
    }

    /**
     * Passes no ignored list, so onCreate reads null for it and the adapter is built with null.
     */
    public static void startFromFragment(BaseFragment fragment, String requestedLanguage,
                                         boolean hasAuto) {
        Intent intent = new Intent(fragment.getContext(), ActivitySelectLanguage.class);
        intent.putExtra(EXTRA_REQUESTED_LANGUAGE, requestedLanguage);
        intent.putExtra(EXTRA_HAS_AUTO, hasAuto);
        fragment.startActivityForResult(intent, 1003);
    }

    /**
     * Leaves search mode. Hidden views keep their layout space as INVISIBLE, and the keyboard
     * closes.
     */
    private void showTitleBar() {
        titleView.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);
        clearButton.setVisibility(View.INVISIBLE);
        searchEdit.setVisibility(View.INVISIBLE);
        SoftKeyboardListener.hideKeyboardFromActivity(this);
    }

    private void showSearchBar() {
        titleView.setVisibility(View.INVISIBLE);
        searchButton.setVisibility(View.INVISIBLE);
        clearButton.setVisibility(View.VISIBLE);
        searchEdit.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
        SoftKeyboardListener.toggleKeyboard(this);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onBackPressed() {
        // Back first closes search mode; only a back from the title bar leaves the screen.
        if (searchEdit.getVisibility() == View.VISIBLE) {
            showTitleBar();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == searchButton) {
            showSearchBar();
        } else if (v == clearButton) {
            // A tap on an empty field leaves search mode. Either way the text is cleared, which
            // filters the list again with an empty query.
            if (TextUtils.isEmpty(searchEdit.getText())) {
                showTitleBar();
            }
            searchEdit.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must be read before the adapter is built, because its constructor passes
        // requestedLanguage and hasAuto into the LanguageList.
        requestedLanguage = getIntent().getStringExtra(EXTRA_REQUESTED_LANGUAGE);
        hasAuto = getIntent().getBooleanExtra(EXTRA_HAS_AUTO, false);
        ignoredLanguages = getIntent().getStringArrayListExtra(EXTRA_IGNORED_LANGUAGES);
        // Default result, so leaving without tapping a row reports a cancellation.
        setResult(Activity.RESULT_CANCELED);
        setContentView(LayoutIds.activitySelectLanguage);

        setupToolbar();
        backButton = findViewById(ResourceIdTable.back);
        titleView = findViewById(ResourceIdTable.title);
        searchEdit = findViewById(ResourceIdTable.searchText);
        searchButton = findViewById(ResourceIdTable.searchButton);
        clearButton = findViewById(ResourceIdTable.clearButton);
        recyclerView = findViewById(ResourceIdTable.languageList);
        backButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LanguageListAdapter(ignoredLanguages);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String filter = s.toString();
        // Each edit goes to the adapter, which skips the rebuild if the trimmed text is unchanged.
        adapter.filterLanguages(filter);
    }

    /**
     * Adapter with a single view type. Headers and language rows share one holder layout, and each
     * bind restyles the holder to switch between the two.
     */
    private class LanguageListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        /**
         * languages holds both the full item set and the current filtered view. lastQuery is the
         * trimmed text of the last rebuild.
         */
        private LanguageList languages;
        private String lastQuery;

        private LanguageListAdapter(List<String> ignoredLanguages) {
            languages = new LanguageList(ActivitySelectLanguage.this, 2,
                    requestedLanguage, hasAuto, ignoredLanguages);
            // Starting at null makes the first filter call rebuild, even for an empty query.
            lastQuery = null;
        }

        /**
         * Rebuilds the visible list only when the trimmed query differs from the last one, but
         * always refreshes and rebinds. An empty query restores every item. Otherwise the query is
         * split on spaces, and an item stays only if each piece appears in its name, ignoring
         * case; for example, "port bra" keeps "Portuguese (Brazil)". In both cases, items whose
         * names are in getExcludedNames are also put in the selected section.
         */
        private void filterLanguages(String query) {
            query = query.trim();
            ArrayList<String> selectedNames = languages.getExcludedNames(ActivitySelectLanguage.this);
            if (!TextUtils.equals(query, lastQuery)) {
                lastQuery = query;
                languages.clear();
                if (TextUtils.isEmpty(query)) {
                    languages.addAll(languages.getAllItems());
                    for (LanguageItem item : languages.getAllItems()) {
                        if (selectedNames.contains(item.getName())) {
                            languages.addToSelected(item);
                        }
                    }
                } else {
                    query = query.trim();
                    String[] pieces = query.split(" ");
                    for (LanguageItem item : languages.getAllItems()) {
                        String itemName = item.getName();
                        boolean found = true;
                        for (String piece : pieces) {
                            if (itemName.toLowerCase().contains(piece.toLowerCase())) {
                                continue;
                            } else {
                                found = false;
                                break;
                            }
                        }
                        if (found) {
                            languages.add(item);
                            if (selectedNames.contains(item.getName())) {
                                languages.addToSelected(item);
                            }
                        }
                    }
                }
            }
            languages.refresh();
            notifyDataSetChanged();
        }

        /**
         * Rows taken by the selected section, header included. This is zero when nothing is
         * selected, otherwise one more than the selected count; two selected languages give 3. The
         * same number is the position of the "other" header.
         */
        private int getSelectedSectionSize() {
            return languages.getSelectedItems().isEmpty() ? 0 : languages.getSelectedItems().size() + 1;
        }

        private boolean hasOtherItems() {
            return languages.size() - languages.getSelectedItems().size() > 0;
        }

        private boolean hasSelectedItems() {
            return !languages.getSelectedItems().isEmpty();
        }

        private boolean isOtherHeaderPosition(int position) {
            return position == getSelectedSectionSize();
        }

        private boolean isSelectedHeaderPosition(int position) {
            return position == 0;
        }

        /**
         * position is an item index with headers already removed. The same index is stored as the
         * row's tag so onClick can find the item. The check marks show whether the item's code
         * equals the current language code.
         */
        private void bindLanguageRow(LanguageViewHolder holder, int position) {
            styleLanguageRow(holder);
            LanguageItem item = languages.get(position);
            String itemName = item.getName();
            holder.nameText.setText(itemName);

            String currentCode = languages.getCurrentLanguageCode(ActivitySelectLanguage.this);
            boolean checked = item.getCode().equals(currentCode);
            holder.checkedIcon.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
            holder.uncheckedIcon.setVisibility(checked ? View.INVISIBLE : View.VISIBLE);

            holder.flagView.setTag(position);
            holder.flagView.setBackgroundResource(LanguageUtils.getLanguageNameRes(item.getCode()));

            holder.rowLayout.setTag(position);
            holder.rowLayout.setOnClickListener(this);
        }

        /**
         * Holders are reused between header rows and language rows, so each bind resets the
         * visibility and text style that a header bind may have set to GONE or grey.
         */
        private void styleLanguageRow(LanguageViewHolder holder) {
            holder.checkedIcon.setVisibility(View.VISIBLE);
            holder.flagView.setVisibility(View.VISIBLE);
            holder.nameText.setTextSize(16);
            holder.nameText.setTextColor(Color.BLACK);
            holder.uncheckedIcon.setVisibility(View.VISIBLE);
        }

        private void styleHeaderRow(LanguageViewHolder holder) {
            holder.checkedIcon.setVisibility(View.GONE);
            holder.flagView.setVisibility(View.GONE);
            holder.nameText.setTextSize(14);
            holder.nameText.setTextColor(Color.parseColor("#7d7b7b"));
            holder.uncheckedIcon.setVisibility(View.GONE);
        }

        private void bindSelectedHeader(LanguageViewHolder holder) {
            styleHeaderRow(holder);
            holder.nameText.setText(ResourceIdBlock.selectedLanguages);
        }

        /**
         * The count shown is languages.size(), less one when the list has an auto entry, so five
         * items including auto read as four.
         */
        private void bindOtherHeader(LanguageViewHolder holder) {
            styleHeaderRow(holder);
            int otherNumber = languages.size();
            if (languages.hasAutoEntry()) {
                otherNumber -= 1;
            }
            String otherString = getString(ResourceIdBlock.otherLanguagesCount, otherNumber);
            holder.nameText.setText(otherString);
        }

        /**
         * Maps adapter positions to rows. With two selected and three other items there are seven
         * positions. Position 0 is the selected header, 1 and 2 become indexes 0 and 1, 3 is the
         * other header, and 4 to 6 become indexes 2 to 4 after both decrements. With nothing
         * selected, position 0 is the other header and position n maps to index n - 1.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LanguageViewHolder languageViewHolder = (LanguageViewHolder) holder;
            if (isSelectedHeaderPosition(position) && hasSelectedItems()) {
                bindSelectedHeader(languageViewHolder);
            } else if (isOtherHeaderPosition(position) && hasOtherItems()) {
                bindOtherHeader(languageViewHolder);
            } else {
                if (hasSelectedItems()) {
                    position--;
                }
                // Compares the already shifted position, so a row past the "other" header loses
                // one more for that header.
                if (hasOtherItems() && position >= getSelectedSectionSize()) {
                    position--;
                }
                bindLanguageRow((LanguageViewHolder) holder, position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LanguageViewHolder(parent);
        }

        /**
         * One row per item, plus one for each header that is shown; the count is zero while
         * languages is null.
         */
        @Override
        public int getItemCount() {
            int count = 0;
            if (languages != null) {
                count = languages.size();
                if (hasSelectedItems()) {
                    count += 1;
                }
                if (hasOtherItems()) {
                    count += 1;
                }
            }
            return count;
        }

        @Override
        public void onClick(View v) {
            // The tag is the header-free index set in bindLanguageRow. The auto entry is refused
            // for the output setting with a toast, and the screen stays open. Any other pick is
            // stored and saved before the screen finishes. The result carries requestedLanguage,
            // which names the setting that changed, not the language chosen.
            SoftKeyboardListener.hideKeyboardFromActivity(ActivitySelectLanguage.this);
            int position = (int) v.getTag();
            LanguageItem languageItem = languages.getItem(position);
            if (languageItem.getCode().equals("auto") && "PREF_OUTPUT".equals(requestedLanguage)) {
                PopupManager.showShortToast(ActivitySelectLanguage.this,
                        getResources().getString(ResourceIdBlock.autoNotSupported));
            } else {
                languages.setSelectedLanguage(ActivitySelectLanguage.this, languageItem.getCode());
                languages.saveSelection(ActivitySelectLanguage.this);
                notifyDataSetChanged();
                Intent data = new Intent();
                data.putExtra("SELECTED_LANGUAGE_KEY", requestedLanguage);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }

    private static class LanguageViewHolder extends RecyclerView.ViewHolder {
        protected RelativeLayout rowLayout;
        protected ImageView checkedIcon;
        protected ImageView uncheckedIcon;
        protected TextView nameText;
        protected ImageView flagView;

        private LanguageViewHolder(ViewGroup rootView) {
            // Inflated without attaching, because RecyclerView adds the row itself.
            super(LayoutInflater.from(rootView.getContext()).inflate(LayoutIds.languageItem, rootView, false));
            rowLayout = itemView.findViewById(ResourceIdTable.languageRow);
            checkedIcon = itemView.findViewById(ResourceIdTable.checkedIcon);
            uncheckedIcon = itemView.findViewById(ResourceIdTable.uncheckedIcon);
            nameText = itemView.findViewById(ResourceIdTable.title);
            flagView = itemView.findViewById(ResourceIdTable.flagIcon);
        }
    }

}
