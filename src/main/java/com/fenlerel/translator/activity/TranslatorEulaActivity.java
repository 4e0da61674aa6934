/*
 * Supplies the layout for the EULA screen and hands its text view and accept button to the fields
 * of the base activity.
 */
package com.fenlerel.translator.activity;

import android.widget.Button;
import android.widget.TextView;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

import eula.BaseEulaActivity;

public class TranslatorEulaActivity extends BaseEulaActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_eula;
    }

    /**
     * The layout from getLayoutId must contain both ids; otherwise findViewById returns null for
     * the missing view.
     */
    @Override
    protected void bindViews() {
        eulaText = (TextView) findViewById(R.id.textEula);
        acceptButton = (Button) findViewById(R.id.buttonAccept);
    }

}
