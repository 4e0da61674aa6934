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

import translateserver.TranslationServer;

import java.io.File;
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
		server = new TranslationServer(0, new File("stubs/dictserver/sample-words.txt"), new File("src/main/res/xml/dictionaries.xml"));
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
		translate(new ReportRow("en-de", "en", "My dog drinks water", "de"));
		translate(new ReportRow("en-de", "de", "Mein Hund trinkt Wasser", "en"));
		assertEquals("My der Hund drinks das Wasser", loaded.get(0).getTranslationText());
		assertEquals("Mein dog trinkt water", loaded.get(1).getTranslationText());
	}

	@Test
	public void anUnreachableServiceShowsTheFailure() throws Exception {
		server.stop();
		translate(new ReportRow("en-de", "en", "hello", "de"));
		assertEquals(0, loaded.size());
		assertEquals("Translation failed. Check your connection and try again.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptyInputSendsNothing() throws Exception {
		translate(new ReportRow("en-de", "en", "", "de"));
		assertEquals(0, loaded.size());
		assertNull(ShadowToast.getLatestToast());
	}
}
