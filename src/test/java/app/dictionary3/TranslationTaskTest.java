package app.dictionary3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.TranslationServer;

import java.util.ArrayList;
import java.util.List;

/** The translation request through the translation server stand-in (stubs/translator-server). */
@RunWith(RobolectricTestRunner.class)
public class TranslationTaskTest {
	private TranslationServer server;
	private final Context context = RuntimeEnvironment.getApplication();
	private final List<ReportRow> loaded = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		server = new TranslationServer(0, getClass().getResourceAsStream("/translator-words.tsv"));
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(TranslationTask.PREF_SERVICE_URL, server.getRootUrl()).commit();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private void translate(ReportRow row) throws Exception {
		TranslationTask task = new TranslationTask(row, new TranslationTask.TaskListener() {
			@Override
			public void onLoadStarted() {
			}

			@Override
			public void onTranslationLoaded(ReportRow translation) {
				loaded.add(translation);
			}
		}, context);
		task.execute();
		task.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void textIsTranslatedBothWaysOfThePair() throws Exception {
		translate(new ReportRow("EN-DE", "en", "Good morning, my friend", "de"));
		translate(new ReportRow("EN-DE", "de", "Guten Morgen, Freund", "en"));
		assertEquals("Gut Morgen, my Freund", loaded.get(0).getTranslationText());
		assertEquals("Guten Morning, Friend", loaded.get(1).getTranslationText());
	}

	@Test
	public void anUnreachableServiceShowsTheFailure() throws Exception {
		server.stop();
		translate(new ReportRow("EN-DE", "en", "hello", "de"));
		assertEquals(0, loaded.size());
		assertEquals("Translation failed. Check your connection and try again.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptyInputSendsNothing() throws Exception {
		translate(new ReportRow("EN-DE", "en", "", "de"));
		assertEquals(0, loaded.size());
		assertNull(ShadowToast.getLatestToast());
	}
}
