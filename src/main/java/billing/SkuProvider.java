/*
 * Supplies fixed lists of one-time purchase SKUs and subscription SKUs, and classifies a SKU
 * string against them. The in-app list is hard-coded. The subscription list is one fixed monthly
 * entry plus up to four offer SKUs read from PopupLimits on every call. Each query rebuilds its
 * list, so results follow PopupLimits changes at once.
 */
package billing;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.sku.SkuType;

import limits.PopupLimits;

public class SkuProvider
    implements app.sku.SkuProvider {

    /**
     * Returns a new list on each call, so callers may modify it. It holds 14 groups of 4, 56
     * entries in all; each group has a main and a promo50 string, each also with a .sony variant,
     * in the fixed order of the add calls.
     */
    @Override
    public List< String > getInAppSkus() {
        final List< String > skus = new ArrayList<String>();
        
        //   bg
        skus.add( "com.fenlerel.oxfordtranslator.minibulgarian.main" );
        skus.add( "com.fenlerel.oxfordtranslator.minibulgarian.promo50" );
        skus.add( "com.fenlerel.oxfordtranslator.minibulgarian.main.sony" );
        skus.add( "com.fenlerel.oxfordtranslator.minibulgarian.promo50.sony" );
        
        //   zh   
        skus.add( "com.fenlerel.oxfordtranslator.chinese.main" );
        skus.add( "com.fenlerel.oxfordtranslator.chinese.promo50" );
        skus.add( "com.fenlerel.oxfordtranslator.chinese.main.sony" );
        skus.add( "com.fenlerel.oxfordtranslator.chinese.promo50.sony" );
        
        skus.add( "com.fenlerel.oxfordtranslator.ode.main" );
        skus.add( "com.fenlerel.oxfordtranslator.ode.promo50" );
        skus.add( "com.fenlerel.oxfordtranslator.ode.main.sony" );
        skus.add( "com.fenlerel.oxfordtranslator.ode.promo50.sony" );
        
        //   fr
        skus.add( "com.fenlerel.oxfordtranslator.french.main" );
        skus.add( "com.fenlerel.oxfordtranslator.french.promo50" );
        skus.add( "com.fenlerel.oxfordtranslator.french.main.sony" );
        skus.add( "com.fenlerel.oxfordtranslator.french.promo50.sony" );
        
        //   de    
        skus.add( "com.fenlerel.oxfordtranslator.german.main" );
        skus.add( "com.fenlerel.oxfordtranslator.german.promo50" );
        skus.add( "com.fenlerel.oxfordtranslator.german.main.sony" );
        skus.add( "com.fenlerel.oxfordtranslator.german.promo50.sony" );
        
        //   el    
        skus.add( "com.fenlerel.oxfordtranslator.minigreek.main" );
        skus.add( "com.fenlerel.oxfordtranslator.minigreek.promo50" );
        skus.add( "com.fenlerel.oxfordtranslator.minigreek.main.sony" );
        skus.add( "com.fenlerel.oxfordtranslator.minigreek.promo50.sony" );
        
        //   it    
        skus.add( "com.fenlerel.oxfordtranslator.italian.main" );
        skus.add( "com.fenlerel.oxfordtranslator.italian.promo50" );
        skus.add( "com.fenlerel.oxfordtranslator.italian.main.sony" );
        skus.add( "com.fenlerel.oxfordtranslator.italian.promo50.sony" );
        
        //   ja    
        skus.add( "com.fenlerel.oxfordtranslator.minijapanese.main" );
        skus.add( "com.fenlerel.oxfordtranslator.minijapanese.promo50" );
        skus.add( "com.fenlerel.oxfordtranslator.minijapanese.main.sony" );
        skus.add( "com.fenlerel.oxfordtranslator.minijapanese.promo50.sony" );
        
        //   en    
        skus.add( "com.fenlerel.oxfordtranslator.newamerican.main" );
        skus.add( "com.fenlerel.oxfordtranslator.newamerican.promo50" );
        skus.add( "com.fenlerel.oxfordtranslator.newamerican.main.sony" );
        skus.add( "com.fenlerel.oxfordtranslator.newamerican.promo50.sony" );
        
        //   pt    
        skus.add( "com.fenlerel.oxfordtranslator.essentialportuguese.main" );
        skus.add( "com.fenlerel.oxfordtranslator.essentialportuguese.promo50" );
        skus.add( "com.fenlerel.oxfordtranslator.essentialportuguese.main.sony" );
        skus.add( "com.fenlerel.oxfordtranslator.essentialportuguese.promo50.sony" );
        
        //   ru    
        skus.add( "com.fenlerel.oxfordtranslator.russian.main" );
        skus.add( "com.fenlerel.oxfordtranslator.russian.promo50" );
        skus.add( "com.fenlerel.oxfordtranslator.russian.main.sony" );
        skus.add( "com.fenlerel.oxfordtranslator.russian.promo50.sony" );
        
        //   es
        skus.add( "com.fenlerel.oxfordtranslator.spanish.main" );
        skus.add( "com.fenlerel.oxfordtranslator.spanish.promo50" );
        skus.add( "com.fenlerel.oxfordtranslator.spanish.main.sony" );
        skus.add( "com.fenlerel.oxfordtranslator.spanish.promo50.sony" );
        
        //   th    
        skus.add( "com.fenlerel.oxfordtranslator.thai.main" );
        skus.add( "com.fenlerel.oxfordtranslator.thai.promo50" );
        skus.add( "com.fenlerel.oxfordtranslator.thai.main.sony" );
        skus.add( "com.fenlerel.oxfordtranslator.thai.promo50.sony" );
        
        //   ur    
        skus.add( "com.fenlerel.oxfordtranslator.urdu.main" );
        skus.add( "com.fenlerel.oxfordtranslator.urdu.promo50" );
        skus.add( "com.fenlerel.oxfordtranslator.urdu.main.sony" );
        skus.add( "com.fenlerel.oxfordtranslator.urdu.promo50.sony" );
        
        return skus;
    }

    /**
     * Starts with the monthly SKU, then appends the four offers in order, skipping null, empty and
     * already present values. Example: if the first and third offers match, the second is empty
     * and the fourth is distinct, the result is monthly, first offer, fourth offer. The list
     * always holds 1 to 5 entries.
     */
    @Override
    public List< String > getSubscriptionSkus() {
        final List< String > skus = new ArrayList<String>();
        
        skus.add( "com.fenlerel.oxfordtranslator.sub.monthly" );
        
        // TextUtils.isEmpty treats null as empty. Each getter is called up to three times here, so
        // a getter whose value changes between calls could make the check and the added value
        // disagree.
        if ( !TextUtils.isEmpty( PopupLimits.getOfferSku() ) && !skus.contains( PopupLimits.getOfferSku() ) )
            skus.add( PopupLimits.getOfferSku() );
        
        if ( !TextUtils.isEmpty( PopupLimits.getSecondOfferSku() ) && !skus.contains( PopupLimits.getSecondOfferSku() ) )
            skus.add( PopupLimits.getSecondOfferSku() );
        
        if ( !TextUtils.isEmpty( PopupLimits.getThirdOfferSku() ) && !skus.contains( PopupLimits.getThirdOfferSku() ) )
            skus.add( PopupLimits.getThirdOfferSku() );
        
        if ( !TextUtils.isEmpty( PopupLimits.getFourthOfferSku() ) && !skus.contains( PopupLimits.getFourthOfferSku() ) )
            skus.add( PopupLimits.getFourthOfferSku() );
        
        return skus;
    }

    /**
     * Rebuilds the whole in-app list and does a linear, case-sensitive contains check.
     */
    @Override
    public boolean isInAppSku( String sku ) {
        return getInAppSkus().contains( sku );
    }

    /**
     * Checks in a fixed order: null or empty gives None, then the subscription list, then the
     * in-app list, otherwise Unknown, so a string in both lists counts as Subscription. Example:
     * the monthly string maps to Subscription, the Russian promo50 entry to OneTime, and a
     * misspelled one to Unknown.
     */
    @Override
    public SkuType getSkuType( String sku ) {
        SkuType type =
                TextUtils.isEmpty( sku )? SkuType.None
                        : isSubscriptionSku( sku )? SkuType.Subscription
                        : isInAppSku( sku )? SkuType.OneTime: SkuType.Unknown;
        return type;
    }

    /**
     * Rebuilds the subscription list on each call, so offers added or cleared in PopupLimits take
     * effect immediately.
     */
    public boolean isSubscriptionSku( String sku ) {
        return getSubscriptionSkus().contains( sku );
    }

}
