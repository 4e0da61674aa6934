/*
 * Hosts the settings list fragment and, on request, the tap-to-translate settings fragment in one
 * container. Its result tells the caller whether anything changed and whether the main screen must
 * be rebuilt. resultOk and recreateMain record that state. They are saved in onSaveInstanceState
 * and read back in onCreate, which sets the result again because a recreated activity starts
 * without one. The spacer beside the back button is hidden in right-to-left layouts.
 */
package com.fenlerel.oxfordtranslator.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import ads.AdCallback;

import app.dictionary4.BaseActivity;

import com.fenlerel.oxfordtranslator.ttt.TTTSettingsFragment;

import java.util.List;

import locale.BidiUtil;

import app.ui.SettingsFragment;

import app.res.main.LayoutIds;
import app.res.main.ResourceIdTable;

import settings.SettingsItem;

import theme.ThemeUtils;

import ui.ThemeChangeListener;

public class ActivitySettings extends BaseActivity implements View.OnClickListener, AdCallback, ThemeChangeListener {

    private ImageView backButton;
    /**
     * resultOk records that something changed here; recreateMain records that the result must
     * carry the needToRecreateMain action. Both survive recreation.
     */
    private boolean resultOk;
    private boolean recreateMain;

    @Override
    public void onThemeChanged() {
        ThemeUtils.applyTheme(this, true);
    }

    /** The theme picked in the settings: the main screen is built again in it when the settings close. */
    public void applyTheme(String theme, boolean recreateMain) {
        // Only theme changes that need the main screen rebuilt set a result; the theme value
        // itself is not used here.
        if (recreateMain) {
            setResult(Activity.RESULT_OK, new Intent("needToRecreateMain"));
            resultOk = true;
            this.recreateMain = true;
        }
    }

    /** The settings row that opens the tap-to-translate settings. */
    public void performPreferenceAction() {
        showTttFragment();
    }

    /**
     * Replaces the settings list and adds the change to the back stack, so back returns to the
     * list. Executing pending transactions makes the new fragment current at once for
     * getCurrentFragment.
     */
    public void showTttFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = TTTSettingsFragment.newInstance();
        transaction.replace(ResourceIdTable.fragmentContainer, fragment, TTTSettingsFragment.class.getCanonicalName());
        transaction.addToBackStack(TTTSettingsFragment.class.getCanonicalName());
        transaction.commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void onRecreateRequested(boolean needsRecreate) {
        // Posts the recreate to the UI thread; nothing happens when the flag is false.
        runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                              if (needsRecreate == true) {
                                  recreate();
                              }
                          }
                      }
        );
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onItemSelected(SettingsItem item) {
        super.onItemSelected(item);
        // Any chosen item marks the result OK, with no data intent.
        setResult(Activity.RESULT_OK);
        resultOk = true;
    }

    @Override
    public void onItemsLoaded(List<? extends  SettingsItem> items) {
        super.onItemsLoaded(items);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            // Routed through onBackPressed, so the arrow acts like the system back key.
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activitySettings);
        backButton = findViewById(ResourceIdTable.back);
        backButton.setOnClickListener(this);

        setupToolbar();

        View padding = findViewById(ResourceIdTable.spacer);
        if (padding != null) {
            padding.setVisibility(BidiUtil.isRtl(this) ? View.GONE : View.VISIBLE);
        }

        // On a fresh start the list fragment is added. After recreation the fragment manager
        // restores the fragments, so only the saved flags are applied.
        if (savedInstanceState == null) {
            resultOk = false;
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            Fragment fragment = new SettingsFragment();
            fragmentTransaction.replace(ResourceIdTable.fragmentContainer, fragment, SettingsFragment.class.getCanonicalName());
            fragmentTransaction.commit();

            getSupportFragmentManager().executePendingTransactions();
        } else {
            if (savedInstanceState.containsKey("KEY_RESULT_OK")) {
                resultOk = savedInstanceState.getBoolean("KEY_RESULT_OK");
            }
            recreateMain = savedInstanceState.getBoolean("KEY_RECREATE_MAIN");
            if (resultOk) {
                // The result is set again because it is not kept across recreation.
                setResult(Activity.RESULT_OK, recreateMain ? new Intent("needToRecreateMain") : null);
            }
        }

        // An intent flag opens the tap-to-translate settings directly on top of the list. Checking
        // for a fresh start stops a rotation from stacking it a second time.
        if (savedInstanceState == null && getIntent().getBooleanExtra("com.fenlerel.msdict.intent.pass.TTT_ACTION", false)) {
            showTttFragment();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("KEY_RESULT_OK", resultOk);
        outState.putBoolean("KEY_RECREATE_MAIN", recreateMain);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onWordDayDisabled() {
        Fragment fragment = getCurrentFragment();
        // Word-of-the-day state is mirrored only when the list fragment is current, not while the
        // tap-to-translate settings are showing.
        if (fragment instanceof SettingsFragment) {
            SettingsFragment settingsFragment = (SettingsFragment) fragment;
            settingsFragment.uncheckWordDay();
        }
    }

    @Override
    protected void onWordDayEnabled() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof SettingsFragment) {
            SettingsFragment settingsFragment = (SettingsFragment) fragment;
            settingsFragment.checkWordDay();
        }
    }

    @Override
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(ResourceIdTable.fragmentContainer);
    }
}
