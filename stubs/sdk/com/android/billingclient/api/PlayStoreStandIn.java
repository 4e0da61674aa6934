package com.android.billingclient.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Play Store's billing service, in this process. Its catalogue is the classpath file
 * {@code billing-store.tsv} (sku, type, price, period, introductory price). A payment it is asked for stays
 * pending and unpaid: only {@link #completePayment()}, called by a test, pays it.
 */
public final class PlayStoreStandIn
{
    private static final Map<String, SkuDetails> catalogue = new LinkedHashMap<>();
    private static final List<Purchase> purchases = new ArrayList<>();
    private static SkuDetails pendingProduct;
    private static PurchasesUpdatedListener pendingListener;

    static
    {
        InputStream in = PlayStoreStandIn.class.getClassLoader().getResourceAsStream("billing-store.tsv");
        if (in != null)
        {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)))
            {
                String line;
                while ((line = reader.readLine()) != null)
                {
                    String[] f = line.split("\t", -1);
                    if (f.length >= 5 && !line.startsWith("#"))
                        catalogue.put(f[0], new SkuDetails(f[0], f[1], f[2], f[3], f[4].isEmpty() ? null : f[4]));
                }
            }
            catch (IOException e)
            {
                throw new IllegalStateException(e);
            }
        }
    }

    private PlayStoreStandIn()
    {
    }

    static synchronized SkuDetails getProduct(String sku)
    {
        return catalogue.get(sku);
    }

    static synchronized List<Purchase> getPurchases(String type)
    {
        List<Purchase> result = new ArrayList<>();
        for (Purchase purchase : purchases)
            if (catalogue.get(purchase.getSkus().get(0)).getType().equals(type))
                result.add(purchase);
        return result;
    }

    static synchronized void startPayment(SkuDetails product, PurchasesUpdatedListener listener)
    {
        pendingProduct = product;
        pendingListener = listener;
    }

    /** @return the sku waiting for payment, or null */
    public static synchronized String getPendingSku()
    {
        return pendingProduct == null ? null : pendingProduct.getSku();
    }

    /** Pays the pending product (for tests only) and tells the app's billing client, as the store does. */
    public static void completePayment()
    {
        Purchase purchase;
        PurchasesUpdatedListener listener;
        synchronized (PlayStoreStandIn.class)
        {
            if (pendingProduct == null)
                throw new IllegalStateException("no payment is pending");
            purchase = new Purchase("GPA.0000-" + (purchases.size() + 1), pendingProduct.getSku(), System.currentTimeMillis());
            purchases.add(purchase);
            listener = pendingListener;
            pendingProduct = null;
            pendingListener = null;
        }
        List<Purchase> paid = new ArrayList<>();
        paid.add(purchase);
        listener.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK), paid);
    }

    /** Forgets every purchase (for tests: each starts unpaid). */
    public static synchronized void reset()
    {
        purchases.clear();
        pendingProduct = null;
        pendingListener = null;
    }
}
