/*
 * Hosts the settings fragment in one container and reports RESULT_OK to its caller once a
 * dictionary has been selected, keeping that outcome across recreation through the saved state.
 * Pause and resume are forwarded to the current fragment when it is a SettingsFragment. An intent
 * extra can open the TTT settings page directly on first creation.
 */
package com.fenlerel.oxfordtranslator;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenlerel.msdict.engine.download.ErrorMessages;
import com.fenlerel.msdict.engine.download.listener.DictionaryCallback;
import com.fenlerel.msdict.viewer.Dictionary;
import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;
import com.fenlerel.oxfordtranslator.ttt.TTTSettingsFragment;

public class ActivitySettings extends BaseActivity
	implements View.OnClickListener, DictionaryCallback,
 SettingsFragment.SettingsListener
{
	private ImageView backButton;
	/**
	 * Mirrors whether RESULT_OK was set; a recreated activity starts with the default result, so
	 * this flag restores it in onCreate.
	 */
	private boolean resultOk;

	@Override
	public void showError(final int errorResourceId)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if ( errorResourceId != 0 )
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(ActivitySettings.this);
					builder.setTitle(getResources().getString(R.string.error_title));
					String errorMessage = ErrorMessages.getMessage(ActivitySettings.this, errorResourceId);
					builder.setMessage(errorMessage);
					builder.create().show();
				}
			}
		});

	}

	@Override
	public void onDictionarySelected(Dictionary dictionary)
	{
		super.onDictionarySelected(dictionary);
		setResult(Activity.RESULT_OK);
		resultOk = true;
	}

	@Override
	public void onResumeFragments()
	{
		super.onResumeFragments();
	}

	@Override
	public Activity getActivity()
	{
		return this;
	}

	@Override
	protected void notifyFragmentResume()
	{
		// Only a SettingsFragment gets the callback; the TTT page or any other fragment in the
		// container gets nothing.
		Fragment currentFragment = getCurrentFragment();
		if ( currentFragment instanceof SettingsFragment )
			((SettingsFragment)currentFragment).onActivityResumed();
	}

	@Override
	protected void notifyFragmentPause()
	{
		Fragment currentFragment = getCurrentFragment();
		if ( currentFragment instanceof SettingsFragment )
			((SettingsFragment)currentFragment).onActivityPaused();
	}

	@Override
	public void onClick(View view)
	{
		if ( view == backButton )
			onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings);

		backButton =
		 findViewById(R.id.imageBack);
		backButton.setOnClickListener(this);

		setupToolbar();

		View shadow = findViewById(R.id.viewToolbarShadow);
		if ( shadow != null )
			shadow.setVisibility(AppActivity.hasNoShadow(this) ? View.GONE : View.VISIBLE);

		// The fragment is placed only on first creation; after recreation the fragment manager
		// restores the existing one.
		if ( savedInstanceState == null )
		{
			resultOk = false;

			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.replace(R.id.frameSettingsContainer,
			 new SettingsFragment(), SettingsFragment.class.getCanonicalName());
			transaction.commit();
			// Running the transaction now makes the fragment visible to getCurrentFragment as soon
			// as onCreate returns.
			fm.executePendingTransactions();
		}
		else
		{
			if ( savedInstanceState.containsKey("KEY_RESULT_OK") )
				resultOk = savedInstanceState.getBoolean("KEY_RESULT_OK");
			if ( resultOk )
				setResult(Activity.RESULT_OK);
		}

		boolean tttAction = getIntent().getBooleanExtra("com.fenlerel.msdict.intent.pass.TTT_ACTION", false);
		// Checking savedInstanceState keeps recreation from pushing the TTT page onto the back
		// stack a second time.
		if ( tttAction && savedInstanceState == null )
			showTtsSettings();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putBoolean("KEY_RESULT_OK", resultOk);

		super.onSaveInstanceState(outState);
	}

	public Fragment getCurrentFragment()
	{
		return getSupportFragmentManager().findFragmentById(R.id.frameSettingsContainer);
	}

	public void showTtsSettings()
	{
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction
		 .replace(R.id.frameSettingsContainer,
		 TTTSettingsFragment.newInstance(),
		 TTTSettingsFragment.class.getCanonicalName());
		// Added to the back stack so back returns to the main settings fragment.
		transaction.addToBackStack(TTTSettingsFragment.class.getCanonicalName());
		transaction.commit();
		fm.executePendingTransactions();
	}

	@Override
	public void showOptions()
	{
		DialogHelper.show(ActivitySettings.this, true);
	}
}
