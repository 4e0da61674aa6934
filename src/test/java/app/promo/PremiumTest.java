package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.android.billingclient.api.PlayStoreStandIn;
import com.fenlerel.oxfordtranslator.activity.TabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.res.main.ResourceIdTable;
import setup.AppSetup;
import store.StoreManager;

/** Going premium: the premium screen, the store's answer, and what a purchase opens. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest
{
	@Before
	public void freeUser()
	{
		// as TranslatorApp.initOnce does at start
		AppSetup.init(RuntimeEnvironment.getApplication(), false);
		StoreManager.setSkuProvider(new billing.SkuProvider());
		StoreManager.setPurchases(new ArrayList<String>());
		PlayStoreStandIn.reset();
	}

	private static TabActivity openFromNotification(String action)
	{
		Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("com.fenlerel.msdict.embedded.wireless.svcon.tlen.full", TabActivity.class.getName());
		intent.setAction(action);
		TabActivity activity = Robolectric.buildActivity(TabActivity.class, intent).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return activity;
	}

	private static SubscribeFragment premiumScreen(TabActivity activity)
	{
		return (SubscribeFragment) activity.getSupportFragmentManager().findFragmentByTag(SubscribeFragment.TAG);
	}

	@Test
	public void promoNotificationOpensThePremiumScreenAndOnlyAPaidPurchaseMakesThUserPremium()
	{
		TabActivity activity = openFromNotification("com.fenlerel.msdict.intent.action.PERSONAL_PROMO");
		SubscribeFragment screen = premiumScreen(activity);
		assertNotNull(screen);
		Button monthly = screen.getView().findViewById(ResourceIdTable.monthly_button);
		assertEquals("Subscribe for $4.99 a month", monthly.getText().toString());

		monthly.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("com.fenlerel.oxfordtranslator.sub.monthly", PlayStoreStandIn.getPendingSku());
		assertFalse(StoreManager.hasPurchase());
		assertNotNull(premiumScreen(activity));

		PlayStoreStandIn.completePayment();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(StoreManager.hasPurchase());
		assertNull(premiumScreen(activity));

		// a premium user's promo notification no longer opens the premium screen
		assertNull(premiumScreen(openFromNotification("com.fenlerel.msdict.intent.action.PERSONAL_PROMO")));
	}
}
