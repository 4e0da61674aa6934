package store;

import java.util.ArrayList;
import java.util.List;

import app.sku.SkuProvider;
import app.sku.SkuType;

/** What the store sells (the app's SKU provider) and what the user owns (as the billing client reports it). */
public final class StoreManager
{
    private static SkuProvider skuProvider;
    private static List<String> purchases = new ArrayList<>();

    public static void setSkuProvider(SkuProvider provider)
    {
        skuProvider = provider;
    }

    public static SkuProvider getSkuProvider()
    {
        return skuProvider;
    }

    public static List<String> getPurchases()
    {
        return purchases;
    }

    public static void setPurchases(List<String> skus)
    {
        purchases = new ArrayList<>(skus);
    }

    /** @return true when the user owns one of this app's products */
    public static boolean hasPurchase()
    {
        if (skuProvider == null)
            return false;
        for (String sku : purchases)
        {
            SkuType type = skuProvider.getSkuType(sku);
            if (type == SkuType.OneTime || type == SkuType.Subscription)
                return true;
        }
        return false;
    }
}
