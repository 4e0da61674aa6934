package purchases;

import java.util.List;

import app.sku.SkuType;
import billing.PurchaseDetails;
import store.StoreManager;

/** What the store last reported the user owns (the About page's debug panel shows it). */
public final class Billing
{
    public static final class Manager
    {
        private PurchaseDetails purchase;

        /** @return the latest purchase, or null */
        public PurchaseDetails getPurchase()
        {
            return purchase;
        }
    }

    private static final Manager manager = new Manager();

    public static Manager getManager()
    {
        return manager;
    }

    /** @param all whether the list is all the user owns, or only new purchases */
    public static void onPurchases(List<PurchaseDetails> purchases, boolean all)
    {
        if (!purchases.isEmpty())
            manager.purchase = purchases.get(purchases.size() - 1);
        else if (all)
            manager.purchase = null;
    }

    public static SkuType getIapType()
    {
        PurchaseDetails purchase = manager.getPurchase();
        return purchase == null ? SkuType.None : StoreManager.getSkuProvider().getSkuType(purchase.getProductId());
    }

    public static boolean hasSubscription()
    {
        return getIapType() == SkuType.Subscription;
    }
}
