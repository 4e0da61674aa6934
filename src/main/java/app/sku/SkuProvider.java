package app.sku;

import java.util.List;

/** The catalogue of the app's store products. */
public interface SkuProvider
{
    List<String> getInAppSkus();

    List<String> getSubscriptionSkus();

    boolean isInAppSku(String sku);

    SkuType getSkuType(String sku);
}
