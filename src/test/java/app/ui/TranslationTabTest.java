package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.fenlerel.msdict.camera.LivePreviewActivity;
import com.fenlerel.oxfordtranslator.activity.TabActivity;
import com.fenlerel.oxfordtranslator.views.search.SearchView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Locale;

import app.dictionary.LanguageEntry;
import app.dictionary2.DictionaryLoader;
import app.dictionary3.TranslationTask;
import app.home.HistoryStore;
import app.promo.SubscribeFragment;
import app.res.main.ResourceIdTable;
import camera.CameraSource;
import app.dictionary.DictionaryDescriptor;
import dictionary.cache.FileSystemCache;
import dictionary.cache.WirelessDictionaryCache;
import dictionary2.DictionaryManager;
import dictserver.DictionaryServer;
import billing.SkuProvider;
import setup.AppSetup;
import store.StoreManager;
import translateserver.TranslationServer;

/** The Text and Camera tabs: text typed in the search box comes back translated by the translation service (stand-in). */
@RunWith(RobolectricTestRunner.class)
public class TranslationTabTest {
	private static DictionaryServer dictionaries;
	private TranslationServer server;
	private final Context context = RuntimeEnvironment.getApplication();
	private TabActivity tabs;

	/** Left running: the engine keeps reading the dictionary it opened from it in later tests. */
	@BeforeClass
	public static void startDictionaryServer() throws Exception {
		dictionaries = DictionaryServer.startSample();
	}


	@Before
	public void setUp() throws Exception {
		server = new TranslationServer(0, new File("stubs/dictserver/sample-words.txt"), new File("src/main/res/xml/dictionaries.xml"));
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(TranslationTask.PREF_SERVICE_URL, server.getRootUrl()).commit();
		AppSetup.init(context, false);
		DictionaryLoader.loadDictionaries(context);
		DictionaryManager.getInstance(context).selectPair(context, LanguageEntry.findByCode("en-de"), 0);
		tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
	}

	@After
	public void stopServers() {
		server.stop();
		WirelessDictionaryCache.stopWorker();
		DictionaryManager.getInstance(context).cancel();
		for (DictionaryDescriptor dictionary : LanguageEntry.findByCode("en-de").getDictionaries())
			FileSystemCache.deleteCache(dictionary.getLocalPath(), DictionaryManager.getInstance(context).getDataDirectory());
	}

	private void type(String text) {
		((SearchView) tabs.findViewById(ResourceIdTable.tab_search)).setQuery(text, true);
	}

	/** Waits for the translation task and returns the translation on screen (null when a message came instead). */
	private String translationOnScreen() throws InterruptedException {
		ShadowToast.reset(); // the free translations' counter
		for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			TextView target = tabs.findViewById(ResourceIdTable.translationEditId);
			if (target != null)
				return target.getText().toString();
			Thread.sleep(20);
		}
		return null;
	}

	@Test
	public void typedTextIsTranslatedOnScreenAndKeptInHistory() throws Exception {
		type("My dog drinks water");
		assertEquals("My der Hund drinks das Wasser", translationOnScreen());
		assertEquals("My dog drinks water", ((TextView) tabs.findViewById(ResourceIdTable.sourceEditId)).getText().toString());

		HistoryStore history = HistoryStore.loadHistory(context);
		HistoryStore.TranslationItem item = (HistoryStore.TranslationItem) history.get(0);
		assertEquals("My der Hund drinks das Wasser", item.getTranslatedText());
		assertEquals("de", item.getTargetLanguage());
	}

	@Test
	public void theOtherDirectionOfThePairTranslatesBack() throws Exception {
		DictionaryManager.getInstance(context).selectPair(context, LanguageEntry.findByCode("en-de"), 1);
		type("Mein Hund trinkt Wasser");
		assertEquals("Mein dog trinkt water", translationOnScreen());
	}

	@Test
	public void anUnreachableServiceShowsTheFailure() throws Exception {
		server.stop();
		type("hello");
		assertEquals(null, translationOnScreen());
		assertEquals("Translation failed. Check your connection and try again.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineARebuiltScreenShowsTheTranslationAgain() throws Exception {
		ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class).setup();
		tabs = controller.get();
		type("dog");
		assertEquals("der Hund", translationOnScreen());
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tabs = controller.recreate().get();
		assertEquals("der Hund", translationOnScreen());
	}

	@Test
	public void aPremiumUserHearsTheTranslation() throws Exception {
		StoreManager.setSkuProvider(new SkuProvider());
		StoreManager.setPurchases(List.of("com.fenlerel.oxfordtranslator.ode.main"));
		try {
			ShadowTextToSpeech.addLanguageAvailability(Locale.GERMAN);
			type("dog");
			assertEquals("der Hund", translationOnScreen());
			shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
			shadowOf(Looper.getMainLooper()).idle();

			tabs.findViewById(ResourceIdTable.translationAudioId).performClick();
			assertEquals("der Hund", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
		} finally {
			StoreManager.setPurchases(List.of());
		}
	}

	@Test
	public void pastTheFreeQuotaThePremiumScreenComesInsteadOfTheTranslation() throws Exception {
		type("dog");
		assertEquals("Free translations: 1/10", ((TextView) ShadowToast.getLatestToast().getView().findViewById(ResourceIdTable.toast_text)).getText().toString());
		for (int i = 1; i < 10; i++)
			type("dog");
		assertEquals("der Hund", translationOnScreen());
		type("cat");
		assertEquals("der Hund", translationOnScreen());
		assertNotNull(tabs.getSupportFragmentManager().findFragmentByTag(SubscribeFragment.TAG));
	}

	@Test
	public void aBlankInputTranslatesNothing() throws Exception {
		type("   ");
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, tabs.findViewById(ResourceIdTable.translationEditId));
		assertEquals(null, ShadowToast.getLatestToast());
	}

	@Test
	public void twoWordsInTheDictionaryBoxAreTranslatedWhenItsListComesBack() throws Exception {
		type("dog");
		translationOnScreen();
		tabs.findViewById(ResourceIdTable.tab_dictionary_layout).performClick();
		((SearchView) tabs.findViewById(ResourceIdTable.search_view)).setQuery("red tree", false);
		tabs.findViewById(ResourceIdTable.tab_text_layout).performClick();
		tabs.findViewById(ResourceIdTable.tab_dictionary_layout).performClick();
		assertEquals("red der Baum", translationOnScreen());
	}

	@Test
	public void theCameraTabReadsATextThatIsThenTranslated() throws Exception {
		tabs.findViewById(ResourceIdTable.tab_camera_layout).performClick();
		Intent started = shadowOf(tabs).getNextStartedActivityForResult().intent;
		assertEquals(LivePreviewActivity.class.getName(), started.getComponent().getClassName());

		System.setProperty(CameraSource.SCENE_PROPERTY, "dog and cat");
		try {
			Activity camera = Robolectric.buildActivity(LivePreviewActivity.class, started).setup().get();
			camera.findViewById(ResourceIdTable.cameraCapture).performClick();
			assertTrue(camera.isFinishing());
			shadowOf(tabs).receiveResult(started, Activity.RESULT_CANCELED, shadowOf(camera).getResultIntent());
		} finally {
			System.clearProperty(CameraSource.SCENE_PROPERTY);
		}
		assertEquals("der Hund and die Katze", translationOnScreen());
	}
}
