/*
 * Manages dialog fragments for an activity and reacts to billing updates. Each dialog is stored in
 * the support fragment manager under the canonical name of its class, so looking a dialog up,
 * dismissing it and checking whether it is showing all go through that tag. Showing a dialog first
 * dismisses any dialog of the same class, then adds the new one on a later pass of the message
 * loop. Purchase updates from the store close or refresh the subscription screen, and a helper
 * installs the layout's toolbar as the action bar.
 */
package app.dictionary4;

import android.os.Handler;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import activity.BaseCompatActivity;
import app.jalvirex.BaseAppActivity;
import app.res.main.ResourceIdTable;

import app.promo.PromoDialog;
import app.promo.PromoFragment;
import app.promo.SubscribeFragment;
import billing.PurchaseDetails;
import purchase.BillingListener;

/** Every screen that can show the premium screen ({@link #requestPremium}) is the listener it reports to. */
public class ActivityCallbacks extends BaseCompatActivity implements BillingListener {
    /**
     * Returns null when the activity has no fragment manager, so callers must accept a null
     * fragment.
     */
    private Fragment findFragment(String tag) {
        FragmentManager fManager = getSupportFragmentManager();
        return (fManager != null) ? fManager.findFragmentByTag(tag) : null;
    }

    /**
     * The cast assumes anything stored under a class's canonical name is a DialogFragment, which
     * holds for fragments added by showDialog.
     */
    public DialogFragment findDialog(Class cls) {
        return (DialogFragment) findFragment(cls.getCanonicalName());
    }

    /**
     * Only fragments that are attached are dismissed. Dismissing while allowing state loss lets
     * this run after the state has been saved; an IllegalStateException is logged and swallowed
     * instead of crashing the screen.
     */
    protected void dismissDialog(DialogFragment fragment) {
        if (fragment != null && fragment.isAdded())
            try {
                fragment.dismissAllowingStateLoss();
            } catch (IllegalStateException e) {
                Log.e("OxfordTranslator", "Unable to hide dialogFragment " + fragment.toString() + " Error message: " + e.getMessage());
            }
    }

    protected void dismissDialogOfClass(Class cls) {
        dismissDialog(findDialog(cls));
    }

    /**
     * Closes only the subscription and promo fragment dialogs; any other dialog class stays open.
     */
    protected void dismissAllDialogs() {
        dismissDialogOfClass(SubscribeFragment.class);
        dismissDialogOfClass(PromoFragment.class);
    }

    public boolean isDialogShowing(Class cls) {
        Fragment f = findDialog(cls);
        return f != null && f.isAdded();
    }

    /**
     * Dismissing first keeps at most one dialog of each class. The add is posted to a Handler on
     * the calling thread's looper, so it runs after the current message finishes, and it is
     * skipped if the activity was destroyed in the meantime.
     */
    public void showDialog(final DialogFragment x) {
        dismissDialogOfClass(x.getClass());
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(x, x.getClass().getCanonicalName());
                    transaction.commitAllowingStateLoss();
                }
            }
        });
    }

    public void showDialogByName(String promoID) {
        showDialog(PromoDialog.newInstance(promoID));
    }

    /** Shows the premium screen; {@code comesFrom} names the place that asked for it. */
    public void requestPremium(String comesFrom) {
        showDialog(SubscribeFragment.newInstance(comesFrom));
    }

    /** The store's answer: the premium screen closes once the user is premium, else shows the prices it now knows. */
    @Override
    public void onPurchasesUpdated(List<PurchaseDetails> purchases) {
        // Returns early when the subscription screen is not currently in the fragment manager.
        SubscribeFragment screen = (SubscribeFragment) findFragment(SubscribeFragment.TAG);
        if (screen == null)
            return;
        if (BaseAppActivity.isFeatureEnabled())
            screen.dismissAllowingStateLoss();
        else
            screen.updatePrices();
    }

    /** Makes the layout's toolbar the action bar. */
    protected void setupToolbar() {
        Toolbar toolbar = findViewById(ResourceIdTable.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Hiding the title leaves the toolbar's own layout to show any heading.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }
}
