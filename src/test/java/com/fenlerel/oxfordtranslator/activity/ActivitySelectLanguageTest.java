package com.fenlerel.oxfordtranslator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.prefs.PrefStore;
import app.res.main.ResourceIdTable;

/** Choosing the translator's output language. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySelectLanguageTest {

	private static View row(Activity activity, String name) {
		ViewGroup list = activity.findViewById(ResourceIdTable.languageList);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(ResourceIdTable.title)).getText().toString()))
				return row;
		}
		throw new AssertionError("no row " + name);
	}

	@Test
	public void aPickedLanguageIsStoredAndAutoIsRefusedForTheOutput() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ActivitySelectLanguage.start(host, "PREF_OUTPUT", true, null);
		Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
		Activity picker = Robolectric.buildActivity(ActivitySelectLanguage.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		row(picker, "Auto").performClick();
		assertEquals("Automatic detection works only for the language you translate from", ((TextView) ShadowToast.getLatestToast().getView().findViewById(ResourceIdTable.toast_text)).getText().toString());

		row(picker, "Albanian").performClick();
		assertEquals("sq", PrefStore.getOutputLanguage(picker));
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("PREF_OUTPUT", shadowOf(picker).getResultIntent().getStringExtra("SELECTED_LANGUAGE_KEY"));
	}
}
