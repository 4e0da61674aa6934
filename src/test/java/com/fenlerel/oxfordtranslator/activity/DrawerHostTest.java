package com.fenlerel.oxfordtranslator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import com.android.billingclient.api.PlayStoreStandIn;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import app.dictionary3.TranslationTask;
import app.home.LookupHelpDialog;
import app.peldania.RandomWordPickerTest;
import app.promo.SubscribeFragment;
import app.ui.FavoritesFragment;
import app.ui.SettingsFragment;
import app.res.main.ResourceIdTable;
import app.tree.BookmarkManager;
import app.tree.Folder;
import dictionary.cache.WirelessDictionaryCache;
import dictionary2.DictionaryManager;
import dictserver.DictionaryServer;
import store.StoreManager;
import translateserver.TranslationServer;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;
import com.fenlerel.libs.msdict.viewer.views.ArticleView;
import com.fenlerel.msdict.viewer.SpeechSearchActivity;
import com.fenlerel.oxfordtranslator.ActionProcessTextActivity;
import com.fenlerel.oxfordtranslator.views.search.SearchView;

/**
 * Text selected in another app and search intents show their definition in the drawer host; its drawer opens its screens.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerHostTest
{
	static DictionaryServer server;

	@BeforeClass
	public static void startServer() throws Exception
	{
		server = DictionaryServer.startSample();
	}

	@AfterClass
	public static void stopServer()
	{
		WirelessDictionaryCache.stopWorker();
		DictionaryManager.getInstance(RuntimeEnvironment.getApplication()).cancel();
		server.stop();
	}

	@Before
	public void englishGermanChosen()
	{
		RandomWordPickerTest.selectEnglishGerman(RuntimeEnvironment.getApplication());
	}

	@After
	public void unpaid()
	{
		StoreManager.setPurchases(new ArrayList<String>());
		PlayStoreStandIn.reset();
	}

	/** The search intent ActionProcessTextActivity (the manifest's PROCESS_TEXT entry) sends for a selection. */
	private static Intent processText(String selection)
	{
		Intent intent = new Intent(Intent.ACTION_PROCESS_TEXT).putExtra(Intent.EXTRA_PROCESS_TEXT, selection);
		Activity process = Robolectric.buildActivity(ActionProcessTextActivity.class, intent).setup().get();
		assertTrue(process.isFinishing());
		return shadowOf(process).getNextStartedActivity();
	}

	@Test
	public void selectedTextIsLookedUpInTheDrawerHostOfANewProcess() throws Exception
	{
		// a new process: no pair chosen in it yet (the one chosen before is saved); Android starts the Application
		ReflectionHelpers.setStaticField(DictionaryManager.class, "instance", null);
		RuntimeEnvironment.getApplication().onCreate();
		Intent search = processText("  \u00abcat\u00bb, ");
		assertEquals(MainActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(Intent.ACTION_SEARCH, search.getAction());
		assertEquals("cat", search.getStringExtra(SearchManager.QUERY));

		MainActivity main = Robolectric.buildActivity(MainActivity.class, search).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals("cat", ((SearchView) main.findViewById(R.id.searchView)).getQuery().toString());
		String article = waitForArticle(main, "Katze");
		assertTrue(article, article.startsWith("catdie Katze"));
	}

	@Test
	public void aSelectionOfTwoWordsIsTranslated() throws Exception
	{
		TranslationServer translator = new TranslationServer(0, new File("stubs/dictserver/sample-words.txt"), new File("src/main/res/xml/dictionaries.xml"));
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(TranslationTask.PREF_SERVICE_URL, translator.getRootUrl()).commit();
		try {
			// the drawer host is open (singleTask): the selection's search reaches it
			ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
			MainActivity main = host.newIntent(processText("red tree")).get();
			TextView translation = null;
			for (int i = 0; i < 250 && translation == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
				translation = main.findViewById(ResourceIdTable.translationEditId);
			}
			assertEquals("red der Baum", translation.getText().toString());
		} finally {
			translator.stop();
		}
	}

	@Test
	public void continuingFromTheLookupHelpSearchesTheWordsAsGiven()
	{
		// a search that asks for the look-up help first; the help asks for the overlay permission
		ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
		host.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "ice cream")
				.putExtra("com.fenlerel.msdict.preview.extra.LOOKUP_HELP_IF_NEVER_SHOWN", true));
		ShadowLooper.idleMainLooper();
		// granted, the screen comes back with the help's Continue
		ShadowSettings.setCanDrawOverlays(true);
		host.recreate();
		ShadowLooper.idleMainLooper();
		LookupHelpDialog help = (LookupHelpDialog) host.get().getSupportFragmentManager().findFragmentByTag(LookupHelpDialog.TAG);
		help.getView().findViewById(ResourceIdTable.continue_button).performClick();
		ShadowLooper.idleMainLooper();
		host.newIntent(shadowOf(host.get()).getNextStartedActivity());
		ShadowLooper.idleMainLooper();
		assertEquals("ice cream", ((SearchView) host.get().findViewById(R.id.searchView)).getQuery().toString());
	}

	private static void tapDrawerItem(MainActivity main, String title)
	{
		RecyclerView drawer = main.findViewById(ResourceIdTable.drawer_list);
		drawer.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
		drawer.layout(0, 0, 720, 2560);
		for (int i = 0; i < drawer.getChildCount(); i++) {
			TextView item = (TextView) drawer.getChildAt(i);
			if (title.contentEquals(item.getText()))
				item.performClick();
		}
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void theFavouritesDrawerItemOpensTheBookmarks()
	{
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		tapDrawerItem(main, "Favourites");
		assertTrue(String.valueOf(main.getCurrentFragment()), main.getCurrentFragment() instanceof FavoritesFragment);
	}

	@Test
	public void aFavouritesFolderStaysOpenWhenTheDrawerHostIsRebuilt()
	{
		Folder root = BookmarkManager.getRoot(RuntimeEnvironment.getApplication());
		root.addFolder("Travel");
		((Folder) root.getChild(0)).addPhrase("en-de", "thank you", "danke", "en", "de");
		BookmarkManager.save(RuntimeEnvironment.getApplication());
		ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
		tapDrawerItem(host.get(), "Favourites");
		firstFavourite(host.get()).findViewById(ResourceIdTable.folderRow).performClick();
		ShadowLooper.idleMainLooper();
		host.recreate();
		ShadowLooper.idleMainLooper();
		assertEquals("thank you", ((TextView) firstFavourite(host.get()).findViewById(ResourceIdTable.title)).getText().toString());
	}

	private static View firstFavourite(MainActivity main)
	{
		RecyclerView list = main.findViewById(ResourceIdTable.favoritesList);
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1280);
		return list.getChildAt(0);
	}

	@Test
	public void goPremiumInTheDrawerShowsThePremiumScreenThatAPurchaseCloses()
	{
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tapDrawerItem(main, "Go Premium");
		SubscribeFragment screen = (SubscribeFragment) main.getSupportFragmentManager().findFragmentByTag(SubscribeFragment.TAG);
		screen.getView().findViewById(ResourceIdTable.monthly_button).performClick();
		PlayStoreStandIn.completePayment();
		ShadowLooper.idleMainLooper();
		assertNull(main.getSupportFragmentManager().findFragmentByTag(SubscribeFragment.TAG));
		assertEquals(View.GONE, main.findViewById(R.id.smartAdBanner).getVisibility());
	}

	@Test
	public void aThemePickedInSettingsRebuildsTheDrawerHost()
	{
		ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = host.get();
		tapDrawerItem(main, "Settings");
		Intent open = shadowOf(main).getNextStartedActivity();
		ActivityController<ActivitySettings> settings = Robolectric.buildActivity(ActivitySettings.class, open).setup();
		ListPreference theme = ((SettingsFragment) settings.get().getCurrentFragment()).findPreference("theme");
		theme.performClick();
		if (theme.callChangeListener("dark"))
			theme.setValue("dark");
		ShadowLooper.idleMainLooper();
		ActivitySettings rebuilt = settings.get();
		shadowOf(main).receiveResult(open, shadowOf(rebuilt).getResultCode(), shadowOf(rebuilt).getResultIntent());
		ShadowLooper.idleMainLooper();
		assertNotSame(main, host.get());
	}

	@Test
	public void homeInTheDrawerShowsTheWordOfTheDayCard() throws Exception
	{
		// the day's word, worked out before the card picks it (the engine downloads one record at a time)
		Context context = RuntimeEnvironment.getApplication();
		String word = RandomWordPickerTest.headwordOf(context, RandomWordPickerTest.pick(context, Calendar.getInstance()));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tapDrawerItem(main, "Favourites");
		tapDrawerItem(main, "Home");
		TextView card = main.findViewById(ResourceIdTable.wotd_word);
		waitFor(() -> word.contentEquals(card.getText()));
		assertEquals(word, card.getText().toString());
	}

	@Test
	public void theDayPickedOnTheHomeCardStaysWhenTheAppComesBack() throws Exception
	{
		ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
		View loading = host.get().findViewById(ResourceIdTable.wotd_loading);
		waitFor(() -> loading.getVisibility() != View.VISIBLE); // one day's word at a time: the engine downloads one record at a time
		TextView date = host.get().findViewById(ResourceIdTable.wotd_date);
		String today = date.getText().toString();
		host.get().findViewById(ResourceIdTable.wotd_prev).performClick();
		String dayBefore = date.getText().toString();
		assertNotEquals(today, dayBefore);
		waitFor(() -> loading.getVisibility() != View.VISIBLE);

		host.pause().stop().restart().start().resume();
		ShadowLooper.idleMainLooper();
		assertEquals(dayBefore, date.getText().toString());
		waitFor(() -> loading.getVisibility() != View.VISIBLE);
	}

	/** Runs the main looper until the condition holds, for at most 30 s (the engine's downloads run on other threads). */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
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

	/** The article's text, once it holds part. */
	private static String waitForArticle(MainActivity main, String part) throws InterruptedException
	{
		String text = "";
		for (int i = 0; i < 300 && !text.contains(part); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
			ArticleView article = main.findViewById(ResourceIdTable.articleView);
			text = article == null ? "" : article.getText();
		}
		return text;
	}
}
