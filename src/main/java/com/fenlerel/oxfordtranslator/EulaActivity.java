/*
 * Shows the license text with a checkbox that enables the accept button. Accepting stores a
 * nonzero value in default shared preferences and opens the main screen. On later starts a stored
 * nonzero value goes straight to the main screen. A small progress dialog covers the switch and is
 * dismissed when this activity is destroyed.
 */
package com.fenlerel.oxfordtranslator;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

public class EulaActivity extends AppActivity
{
	private TextView eulaText;
	private CheckBox acceptCheckBox;
	private Button acceptButton;
	private ProgressDialog progressDialog;

	private int getAcceptedVersion()
	{
		// 0 is the default when nothing is stored, which means not yet accepted.
		return PreferenceManager.getDefaultSharedPreferences(this)
		 .getInt("com.fenlerel.oxfordtranslator.EulaActivity.eula_accepted", 0);
	}

	private void launchMain()
	{
		// Disabling the button blocks a second tap from starting the main screen twice.
		acceptButton.setEnabled(false);

		progressDialog =
		 new ProgressDialog(this, R.style.ProgressTransparent)
		 ;
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
		progressDialog.show();

		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	private void setupAcceptButton()
	{
		acceptButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A tap does nothing unless the box is checked.
				if ( acceptCheckBox.isChecked() )
				{
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(EulaActivity.this);
					SharedPreferences.Editor editor = preferences.edit();
					// Any nonzero value counts as accepted in isEulaAccepted.
					editor.putInt("com.fenlerel.oxfordtranslator.EulaActivity.eula_accepted", 237);
					editor.apply();

					launchMain();
				}
			}
		});
	}

	private void setupCheckBox()
	{
		acceptCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
			{
				acceptButton.setEnabled(checked);
			}
		});
	}

	private void showEula()
	{
		String eula = getString(R.string.eula);
		eulaText.setText(Html.fromHtml(eula));
		// The movement method makes links in the HTML text clickable.
		eulaText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private boolean isEulaAccepted()
	{
		return getAcceptedVersion() != 0;
	}

	public boolean isTablet()
	{
		Resources resources = getResources();
		return resources.getBoolean(R.bool.is_tablet);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		View decor = window.getDecorView();
		decor.setBackgroundResource(android.R.color.white);

		setContentView(R.layout.activity_eula);

		eulaText =
		 findViewById(R.id.textEula);
		acceptCheckBox =
		 findViewById(R.id.checkAccept);
		acceptButton =
		 findViewById(R.id.buttonAccept);

		showEula();
		setupCheckBox();
		setupAcceptButton();

		// Phones are locked to portrait, and only on first creation.
		if ( savedInstanceState == null && !isTablet() )
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Runs after the views are set up, because launchMain uses acceptButton.
		if ( isEulaAccepted() )
			launchMain();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Dismisses the dialog so it does not outlive the finished window.
		if ( progressDialog != null )
			progressDialog.dismiss();
	}
}
