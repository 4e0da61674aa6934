package com.fenlerel.oxfordtranslator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.Intent;
import android.speech.RecognizerIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;
import com.fenlerel.msdict.viewer.SpeechSearchActivity;
import com.fenlerel.oxfordtranslator.ActionProcessTextActivity;
import com.fenlerel.oxfordtranslator.views.search.SearchView;

/**
 * Text selected in another app and search intents reach the drawer host's search.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerHostTest
{
	@Test
	public void selectedTextIsLookedUpInTheDrawerHost()
	{
		Intent selection = new Intent(Intent.ACTION_PROCESS_TEXT)
				.putExtra(Intent.EXTRA_PROCESS_TEXT, "  \u00abhouse\u00bb, ");
		Activity process = Robolectric.buildActivity(ActionProcessTextActivity.class, selection).setup().get();
		assertTrue(process.isFinishing());

		Intent search = shadowOf(process).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(Intent.ACTION_SEARCH, search.getAction());
		assertEquals("house", search.getStringExtra(SearchManager.QUERY));

		MainActivity main = Robolectric.buildActivity(MainActivity.class, search).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals("house", ((SearchView) main.findViewById(R.id.searchView)).getQuery().toString());
	}

	@Test
	public void voiceSearchHandsTheSpokenQueryToTheDrawerHost()
	{
		Activity speech = Robolectric.buildActivity(SpeechSearchActivity.class,
				new Intent().putExtra("language", "de-DE")).setup().get();
		Intent recognise = shadowOf(speech).getNextStartedActivity();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognise.getAction());
		assertEquals("de-DE", recognise.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

		PendingIntent results = recognise.getParcelableExtra(RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT);
		Intent search = shadowOf(results).getSavedIntent();
		assertEquals(MainActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(Intent.ACTION_SEARCH, search.getAction());
		assertTrue(search.getBooleanExtra("VOICE_SEARCH", false));
	}
}
