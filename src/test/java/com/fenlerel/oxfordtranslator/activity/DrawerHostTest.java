package com.fenlerel.oxfordtranslator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.Intent;
import android.speech.RecognizerIntent;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import app.peldania.RandomWordPickerTest;
import app.ui.FavoritesFragment;
import app.res.main.ResourceIdTable;
import dictionary.cache.WirelessDictionaryCache;
import dictionary2.DictionaryManager;
import dictserver.DictionaryServer;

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

	@Test
	public void selectedTextIsLookedUpInTheDrawerHost() throws Exception
	{
		Intent selection = new Intent(Intent.ACTION_PROCESS_TEXT)
				.putExtra(Intent.EXTRA_PROCESS_TEXT, "  \u00abcat\u00bb, ");
		Activity process = Robolectric.buildActivity(ActionProcessTextActivity.class, selection).setup().get();
		assertTrue(process.isFinishing());

		Intent search = shadowOf(process).getNextStartedActivity();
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
	public void theFavouritesDrawerItemOpensTheBookmarks()
	{
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		RecyclerView drawer = main.findViewById(ResourceIdTable.drawer_list);
		drawer.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
		drawer.layout(0, 0, 720, 2560);
		for (int i = 0; i < drawer.getChildCount(); i++) {
			TextView item = (TextView) drawer.getChildAt(i);
			if ("Favourites".contentEquals(item.getText()))
				item.performClick();
		}
		ShadowLooper.idleMainLooper();
		assertTrue(String.valueOf(main.getCurrentFragment()), main.getCurrentFragment() instanceof FavoritesFragment);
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
