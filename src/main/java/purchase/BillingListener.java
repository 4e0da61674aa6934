package purchase;

import java.util.List;

import billing.PurchaseDetails;

/** The host of the premium screen: told when the store has answered (prices, purchases). */
public interface BillingListener
{
    void onPurchasesUpdated(List<PurchaseDetails> purchases);
}
