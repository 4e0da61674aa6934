package billing;

import com.android.billingclient.api.Purchase;

/** A purchase the store reports. */
public class PurchaseDetails
{
    private final Purchase purchase;

    public PurchaseDetails(Purchase purchase)
    {
        this.purchase = purchase;
    }

    public String getOrderId()
    {
        return purchase.getOrderId();
    }

    public long getPurchaseTime()
    {
        return purchase.getPurchaseTime();
    }

    public String getProductId()
    {
        return purchase.getSkus().get(0);
    }

    public String getOriginalPurchase()
    {
        return purchase.getOriginalJson();
    }
}
