package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.PlayStoreStandIn;
import com.fenlerel.backup.MSBackupAgent;
import com.fenlerel.oxfordtranslator.activity.TabActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

import app.lang.PopupManager;
import app.lang.PopupManager.PopupAction;
import app.lang.ShareHelper;
import app.res.main.ResourceIdTable;
import setup.AppSetup;
import store.StoreManager;

/** Going premium: limits and prompts for free users, the premium screen, the store's answer, ads, share. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest
{
	@Before
	public void freeUser()
	{
		Context app = RuntimeEnvironment.getApplication();
		// installed today: no personal promo day yet, so the premium screen shows the regular prices
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = System.currentTimeMillis();
		// as TranslatorApp.initOnce does at start
		AppSetup.init(app, false);
		StoreManager.setSkuProvider(new billing.SkuProvider());
	}

	@After
	public void forgetThePurchases()
	{
		StoreManager.setPurchases(new ArrayList<String>());
		PlayStoreStandIn.reset();
		FirebaseRemoteConfig.getInstance().setDefaultsAsync(new HashMap<String, Object>());
	}

	@After
	public void paidStateStaysInThisTest()
	{
		// StoreManager keeps the purchases in a static: later test classes start unpaid
		StoreManager.setPurchases(new ArrayList<String>());
		PlayStoreStandIn.reset();
	}

	private static TabActivity open(String action)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabActivity.class).setAction(action);
		TabActivity activity = Robolectric.buildActivity(TabActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static SubscribeFragment premiumScreen(TabActivity activity)
	{
		return (SubscribeFragment) activity.getSupportFragmentManager().findFragmentByTag(SubscribeFragment.TAG);
	}

	private static boolean adsShown(TabActivity activity)
	{
		return activity.findViewById(ResourceIdTable.ad_container).getVisibility() == View.VISIBLE;
	}

	@Test
	public void aFreeUserAtTheWordLimitSeesThePremiumScreenAndOnlyAPaidPurchaseOpensPremium()
	{
		TabActivity activity = open(Intent.ACTION_MAIN);
		assertTrue(adsShown(activity));
		for (int word = 0; word < 10; word++)
			assertEquals(PopupAction.WordCounterDialog, PopupManager.getWordCounterAction(activity));
		assertEquals(PopupAction.None, PopupManager.getWordCounterAction(activity));

		PopupAction action = PopupManager.getEndWordsAction(activity);
		assertEquals(PopupAction.EndFreeWordsDialog, action);
		activity.showPopup(action, "End_Free_Words");
		idle();
		SubscribeFragment screen = premiumScreen(activity);
		Button monthly = screen.getView().findViewById(ResourceIdTable.monthly_button);
		assertEquals("Subscribe for $4.99 a month", monthly.getText().toString());
		TextView yearly = screen.getView().findViewById(ResourceIdTable.yearly_price_text);
		assertEquals("12 months for $29.99", yearly.getText().toString());

		monthly.performClick();
		idle();
		assertEquals("com.fenlerel.oxfordtranslator.sub.monthly", PlayStoreStandIn.getPendingSku());
		assertNotNull(premiumScreen(activity));
		assertEquals(PopupAction.EndFreeWordsDialog, PopupManager.getEndWordsAction(activity));

		PlayStoreStandIn.completePayment();
		idle();
		assertNull(premiumScreen(activity));
		assertEquals(PopupAction.None, PopupManager.getEndWordsAction(activity));
		assertFalse(adsShown(activity));
	}

	@Test
	public void aPaidPurchaseIsKnownAgainAfterARestart()
	{
		TabActivity activity = open("com.fenlerel.msdict.intent.action.BULK_PROMO");
		premiumScreen(activity).getView().findViewById(ResourceIdTable.monthly_button).performClick();
		idle();
		PlayStoreStandIn.completePayment();
		idle();
		StoreManager.setPurchases(new ArrayList<String>()); // a new process knows no purchase of its own

		assertFalse(adsShown(open(Intent.ACTION_MAIN)));
		assertEquals(PopupAction.None, PopupManager.getEndWordsAction(activity));
	}

	@Test
	public void promoNotificationsOpenThePremiumScreen()
	{
		assertNotNull(premiumScreen(open("com.fenlerel.msdict.intent.action.BULK_PROMO")));
		assertNotNull(premiumScreen(open("com.fenlerel.msdict.intent.action.PERSONAL_PROMO")));
		assertNull(premiumScreen(open(Intent.ACTION_MAIN)));
	}

	@Test
	public void onAPersonalPromoDayThePremiumScreenSellsTheDiscountedYear()
	{
		Context app = RuntimeEnvironment.getApplication();
		// personal_promo_first_day is 3: the third day after install
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = System.currentTimeMillis() - 3 * 86400000L;
		TabActivity activity = open("com.fenlerel.msdict.intent.action.PERSONAL_PROMO");
		Button personal = premiumScreen(activity).getView().findViewById(ResourceIdTable.personal_button);
		assertEquals(View.VISIBLE, personal.getVisibility());
		assertEquals("Buy now for $14.99*", personal.getText().toString());

		personal.performClick();
		idle();
		assertEquals("com.fenlerel.oxfordtranslator.sub.yearly.personal", PlayStoreStandIn.getPendingSku());
	}

	@Test
	public void shareStartsAShareIntentWithTheText()
	{
		TabActivity activity = open(Intent.ACTION_MAIN);
		ShareHelper.shareTranslation(activity, "Hola, amigo");

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.endsWith("Hola, amigo"));
		assertTrue(text, text.contains("https://play.google.com/store/apps/details?id=com.fenlerel.msdict.embedded.wireless.svcon.tlen.full"));
	}

	@Test
	public void aCountedWordAsksAndroidToBackUpTheCounters()
	{
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(MSBackupAgent.class.getName(), context.getApplicationInfo().backupAgentName);
		assertFalse(shadowOf(new BackupManager(context)).isDataChanged());

		PopupManager.getWordCounterAction(context);
		assertTrue(shadowOf(new BackupManager(context)).isDataChanged());
	}
}
