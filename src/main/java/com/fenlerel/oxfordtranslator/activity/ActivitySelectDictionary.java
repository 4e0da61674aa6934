/*
 * Lists downloadable dictionaries grouped by language pair in an expandable list. The title bar
 * can switch to a search field that filters the list as the user types. Tapping a language starts
 * a download of the matching dictionary through DictionaryManager, records either the chosen pair
 * or automatic mode, and closes with an IS_LANGUAGE_CHANGED intent. Tapping a track starts a
 * download, or closes with SHOW_GO_PREMIUM when the feature check fails. Back leaves search mode
 * before it leaves the screen.
 */
package com.fenlerel.oxfordtranslator.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ads.AdCallback;

import app.dictionary4.BaseActivity;

import app.device.SoftKeyboardListener;

import app.dictionary.DictionaryDescriptor;
import app.dictionary.LanguageEntry;

import app.jalvirex.BaseAppActivity;
import app.jalvirex.LanguageAdapter;

import dictionary2.DictionaryManager;

import network.NetworkUtils;

import app.res.main.LayoutIds;
import app.res.main.ResourceIdTable;

public class ActivitySelectDictionary extends BaseActivity implements View.OnClickListener, TextWatcher,
        AdCallback, ExpandableListView.OnChildClickListener, LanguageAdapter.TrackSelectionListener {
    private ImageView backButton;
    private TextView titleView;
    private EditText searchEdit;
    private ImageButton searchButton;
    private ImageButton clearButton;
    private ExpandableListView listView;

    private LanguageAdapter adapter;

    /**
     * Restores the normal header. The title and search icon come back, the search field and clear
     * icon hide but keep their space as INVISIBLE, and the keyboard closes.
     */
    private void showTitleBar() {
        titleView.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);
        clearButton.setVisibility(View.INVISIBLE);
        searchEdit.setVisibility(View.INVISIBLE);
        SoftKeyboardListener.hideKeyboardFromActivity(this);
    }

    /**
     * Swaps the header into search mode and focuses the field before toggling the keyboard, so
     * typed text goes into the search field.
     */
    private void showSearchBar() {
        titleView.setVisibility(View.INVISIBLE);
        searchButton.setVisibility(View.INVISIBLE);
        clearButton.setVisibility(View.VISIBLE);
        searchEdit.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
        SoftKeyboardListener.toggleKeyboard(this);
    }

    @Override
    public void onRecreateRequested(boolean recreate) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * While the search field is showing, back only returns to the title bar; a second back leaves
     * the screen.
     */
    @Override
    public void onBackPressed() {
        if (searchEdit.getVisibility() == View.VISIBLE) {
            showTitleBar();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Chooses which dictionary to download for the tapped language, then closes. With two or more
     * dictionaries, the second is chosen when the first one's pair key differs from the group
     * name. For example, in group "en-fr" with a first entry keyed "fr-en", the second is
     * downloaded. The result code stays RESULT_CANCELED, so callers learn of the change from the
     * intent action.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        String group = adapter.getGroupName(groupPosition);
        DictionaryManager instance = DictionaryManager.getInstance(this);
        LanguageEntry childItem = adapter.getChildItem(group, childPosition);
        if (childItem.getDictionaries() != null) {
            DictionaryDescriptor first = (DictionaryDescriptor) childItem.getDictionaries().get(0);
           if (childItem.getDictionaries().size() > 1) {
               DictionaryDescriptor next = (DictionaryDescriptor) childItem.getDictionaries().get(1);
               if (next != null){
                   if (!first.getPairKey().equals(group)){
                       instance.download(this, next);
                   } else {
                      instance.download(this, first);
                   }
               }
            } else {
               instance.download(this, first);
           }
        }
        // The entry coded "Auto" stands for automatic mode. It is never stored as a pair; only the
        // auto flag is set, and any other entry clears that flag.
        boolean isAuto = "Auto".equals(childItem.getCode());
        if (!isAuto) {
            instance.selectPair(this, childItem);
        }
        NetworkUtils.setAutoLanguage(this, isAuto);
        Intent data = new Intent();
        data.setAction("IS_LANGUAGE_CHANGED");
        setResult(Activity.RESULT_CANCELED, data);
        finish();
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == searchButton) {
            showSearchBar();
        } else if (v == clearButton) {
            // The clear button works in two steps. A tap empties the text, and a tap on an already
            // empty field also leaves search mode. Setting the text fires onTextChanged, so the
            // list is filtered again with an empty query.
            if (TextUtils.isEmpty(searchEdit.getText())) {
                showTitleBar();
            }
            searchEdit.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, so leaving by back or by the back arrow reports a cancelled
        // result with no data.
        setResult(Activity.RESULT_CANCELED);
        setContentView(LayoutIds.activitySelectDictionary);

        setupToolbar();

        backButton = findViewById(ResourceIdTable.back);
        titleView = findViewById(ResourceIdTable.title);
        searchEdit = findViewById(ResourceIdTable.searchText);
        searchButton = findViewById(ResourceIdTable.searchButton);
        clearButton = findViewById(ResourceIdTable.clearButton);
        backButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        listView = findViewById(ResourceIdTable.dictionaryList);
        adapter = new LanguageAdapter(this, listView, this);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds every row each time the screen returns to the front.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every keystroke filters the adapter again and rebinds the list.
        String filter = s.toString();
        adapter.filter(filter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected Fragment getCurrentFragment() {
        return null;
    }


    @Override
    public void onLanguageSelected(String selectedLanguage) {
        super.onLanguageSelected(selectedLanguage);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTrackSelected(LanguageEntry item) {

        // When the feature check fails, the screen closes with a SHOW_GO_PREMIUM action instead of
        // downloading, for the caller to handle.
        if (BaseAppActivity.isFeatureEnabled()) {
            startDownload(item);
        } else {
            Intent data = new Intent();
            data.setAction("SHOW_GO_PREMIUM");
            setResult(Activity.RESULT_CANCELED, data);
            finish();
        }
    }

}
