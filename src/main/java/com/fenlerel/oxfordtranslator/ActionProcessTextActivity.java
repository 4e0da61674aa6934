/*
 * Takes text from the system text-selection menu, extracts a lookup term and forwards it as a
 * search to the main screen, then closes without showing any UI.
 */
package com.fenlerel.oxfordtranslator;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenlerel.msdict.viewer.text.TextExtractor;
import com.fenlerel.oxfordtranslator.activity.MainActivity;

import activity.BaseCompatActivity;

public class ActionProcessTextActivity extends BaseCompatActivity {
    private void processText(String text) {
        openSearch(TextExtractor.extract(text));
    }

    private void openSearch(String text) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction(Intent.ACTION_SEARCH);
        intent.putExtra(SearchManager.QUERY, text);
        intent.putExtra("com.fenlerel.msdict.preview.extra.LOOKUP_HELP_IF_NEVER_SHOWN", false);
        intent.putExtra("com.fenlerel.msdict.preview.extra.LOOKUP_SEARCH", true);
        // NEW_TASK is set because the search screen is started from an activity that finishes at
        // once.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getIntent().hasExtra(Intent.EXTRA_PROCESS_TEXT)) {
            CharSequence txt = getIntent().getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT);
            if (!TextUtils.isEmpty(txt))
                processText(txt.toString());
        }
        // Finishes on every path, including a missing or empty text extra, so nothing stays on
        // screen.
        finish();
    }
}
