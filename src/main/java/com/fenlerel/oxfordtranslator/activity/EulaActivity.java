/*
 * Shows the license text as HTML with clickable links, plus an accept button; a click stores a
 * nonzero integer in the default shared preferences and moves on to TabActivity. On creation, if
 * that stored value is already nonzero, the screen goes straight to TabActivity. proceedToTabs
 * disables the button, shows a non-cancelable spinner, starts TabActivity and finishes, and
 * onDestroy dismisses that spinner.
 */
package com.fenlerel.oxfordtranslator.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

import com.fenlerel.oxfordtranslator.common.BaseActivity;

import app.device.DeviceUtils;

public class EulaActivity extends BaseActivity {

    private static final String PREFERENCES_PREFIX = "com.fenlerel.oxfordtranslator.EulaActivity";
    /**
     * Key for the acceptance flag; an absent key reads as 0, meaning not accepted.
     */
    private static final String PREFERENCE_EULA_ACCEPTED = PREFERENCES_PREFIX + ".eula_accepted";
    private TextView eulaText;
    private Button acceptButton;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundResource(android.R.color.white);
        setContentView(R.layout.activity_eula);

        eulaText = (TextView) findViewById(R.id.textEula);
        acceptButton = (Button) findViewById(R.id.buttonAccept);

        // The view fields must be assigned first, because these two calls and proceedToTabs
        // dereference them.
        showEulaText();
        setupAcceptButton();

        // Lock to portrait on first creation unless the device is a tablet.
        if (null == savedInstanceState && !DeviceUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Checked after the button is set up so that proceedToTabs can disable it.
        if (isEulaAccepted()) {
            proceedToTabs();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog exists only once proceedToTabs has run, so it is null if the user never
        // accepted.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private int getEulaAccepted() {
        return PreferenceManager.getDefaultSharedPreferences(this).getInt(PREFERENCE_EULA_ACCEPTED, 0);
    }

    private boolean isEulaAccepted() {
        // Any nonzero value counts, so the 295 written by the click handler gives true.
        return getEulaAccepted() != 0;
    }

    private void proceedToTabs() {
        // Stops a second tap from starting TabActivity again while this activity finishes.
        acceptButton.setEnabled(false);

        progressDialog = new ProgressDialog(this, R.style.ProgressTransparent);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        progressDialog.show();

        Intent intent = new Intent(this, TabActivity.class);
        startActivity(intent);
        finish();
    }

    private void setupAcceptButton() {
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(EulaActivity.this);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(PREFERENCE_EULA_ACCEPTED, 295);
                // apply writes to disk in the background but updates the in-memory preferences at
                // once, so a later isEulaAccepted in this process sees the flag.
                editor.apply();

                proceedToTabs();
            }
        });
    }

    private void showEulaText() {
        final String eula = getString(R.string.eula);
        eulaText.setText(Html.fromHtml(eula));
        eulaText.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
