package billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import limits.PopupLimits;
import purchase.BillingListener;
import purchases.Billing;
import store.StoreManager;

/** Prices and purchases of the premium subscriptions, through the Play Billing client. */
public final class BillingUtils
{
    private static final String MONTHLY_SKU = "com.fenlerel.oxfordtranslator.sub.monthly";

    private static BillingClient client;
    private static BillingListener listener;
    private static final Map<String, SkuDetails> products = new HashMap<>();

    private BillingUtils()
    {
    }

    static String getSku(SubscriptionType type)
    {
        switch (type)
        {
            case SubMonthly:
                return TextUtils.isEmpty(PopupLimits.getOfferSku()) ? MONTHLY_SKU : PopupLimits.getOfferSku();
            case SubYearly:
                return PopupLimits.getSecondOfferSku();
            default:
                return PopupLimits.getThirdOfferSku();
        }
    }

    /** @return the store's price of the subscription, or null while the store has not told it */
    public static String getPrice(SubscriptionType type)
    {
        SkuDetails details = products.get(getSku(type));
        return details == null ? null : details.getPrice();
    }

    public static String getDiscountedPrice(SubscriptionType type)
    {
        SkuDetails details = products.get(getSku(type));
        return details == null ? null : details.getIntroductoryPrice();
    }

    public static int getDurationInMonths(SubscriptionType type)
    {
        SkuDetails details = products.get(getSku(type));
        String period = details == null ? "P1M" : details.getSubscriptionPeriod();
        int count = Integer.parseInt(period.substring(1, period.length() - 1));
        return period.endsWith("Y") ? count * 12 : count;
    }

    public static void purchase(Context context, BillingListener billingListener, SubscriptionType type)
    {
        listener = billingListener;
        final Activity activity = (Activity) context;
        final SkuDetails details = products.get(getSku(type));
        if (details != null)
            connect(activity, new Runnable()
            {
                @Override
                public void run()
                {
                    client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details).build());
                }
            });
    }

    /** Asks the store for the prices and for what the user owns; the store's answer goes to the StoreManager. */
    public static void refreshPurchases(Activity activity, BillingListener billingListener)
    {
        listener = billingListener;
        connect(activity, new Runnable()
        {
            @Override
            public void run()
            {
                loadProducts(BillingClient.SkuType.SUBS, StoreManager.getSkuProvider().getSubscriptionSkus());
                loadProducts(BillingClient.SkuType.INAPP, StoreManager.getSkuProvider().getInAppSkus());
                client.queryPurchasesAsync(BillingClient.SkuType.SUBS, (subsResult, subs) ->
                        client.queryPurchasesAsync(BillingClient.SkuType.INAPP, (inappResult, inapps) ->
                        {
                            List<Purchase> owned = new ArrayList<>(subs);
                            owned.addAll(inapps);
                            onPurchases(owned, true);
                        }));
            }
        });
    }

    private static void loadProducts(String type, List<String> skus)
    {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(type).build();
        client.querySkuDetailsAsync(params, (result, details) ->
        {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && details != null)
                for (SkuDetails product : details)
                    products.put(product.getSku(), product);
        });
    }

    private static void connect(Context context, final Runnable onReady)
    {
        if (client == null)
            client = BillingClient.newBuilder(context.getApplicationContext())
                    .setListener((result, purchases) ->
                    {
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
                            onPurchases(purchases, false);
                    })
                    .enablePendingPurchases()
                    .build();
        if (client.isReady())
        {
            onReady.run();
            return;
        }
        client.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(BillingResult result)
            {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK)
                    onReady.run();
            }

            @Override
            public void onBillingServiceDisconnected()
            {
            }
        });
    }

    /** @param all whether the list is all the user owns, or only new purchases */
    private static void onPurchases(List<Purchase> purchases, boolean all)
    {
        List<String> skus = all ? new ArrayList<String>() : new ArrayList<>(StoreManager.getPurchases());
        List<PurchaseDetails> details = new ArrayList<>();
        for (Purchase purchase : purchases)
        {
            skus.addAll(purchase.getSkus());
            details.add(new PurchaseDetails(purchase));
        }
        StoreManager.setPurchases(skus);
        Billing.onPurchases(details, all);
        if (listener != null)
            listener.onPurchasesUpdated(details);
    }
}
