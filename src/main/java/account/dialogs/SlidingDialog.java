/*
 * Sign-in dialog shown as a bottom sheet whose container fades in on creation. The close button
 * and the back key both go through onBackPressed. Swiping the sheet to hidden turns off the
 * fade-out first, because the sheet is already off screen. dismiss fades the container out and
 * calls the real dismissal only when the animation ends, unless animateDismiss has been cleared.
 */
package account.dialogs;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.connect.user.ConnectUserManager;

import login.FinishListener;
import account.login.LoginService;

import res.AnimIds;
import res.LayoutIds;
import res.ViewIds;

public class SlidingDialog extends SignInDialog {
    private View container2;
    private View sheet;
    /**
     * Starts true and is cleared only by the bottom sheet callback when the sheet is hidden.
     */
    private boolean animateDismiss;

    public SlidingDialog(ConnectUserManager activity, boolean trackActivity, int flowFlags, boolean cancelable, String webHost, String language, String region, LoginService.TokenCallback tokenListener, FinishListener finishListener) {
        super(activity, trackActivity, flowFlags, cancelable, webHost, language, region, tokenListener, finishListener);
        animateDismiss = true;
        container2 = findViewById(ViewIds.container);
        sheet = findViewById(ViewIds.bottom_sheet);

        findViewById(ViewIds.close).setOnClickListener(v -> onCloseClick(v));
        // A null listener still makes the content clickable, so taps inside the sheet are consumed
        // there.
        findViewById(ViewIds.sheet_content).setOnClickListener(null);

        // Registers the state callback on the sheet's behavior through n0.
        BottomSheetBehavior.from(sheet).n0(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    setAnimateDismiss(SlidingDialog.this, false);
                    onBackPressed();
                }
            }
        });

        Animation fadeInAnimation = AnimationUtils.loadAnimation(getContext(), AnimIds.fade_in);
        container2.startAnimation(fadeInAnimation);
    }

    static void setAnimateDismiss(SlidingDialog sliding, boolean dismiss) {
        sliding.animateDismiss = dismiss;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.sliding_dialog;
    }

    @Override
    protected int getLayoutId2() {
        return LayoutIds.sliding_dialog_frame;
    }

    private void onCloseClick(View v) {
        // Removing the listener stops a second tap during the fade-out from calling onBackPressed
        // again.
        v.setOnClickListener(null);
        onBackPressed();
    }

    @Override
    public void dismiss() {
        if (animateDismiss) {
            Animation fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), AnimIds.fade_out);

            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The dialog is actually removed only after the fade-out finishes.
                    SlidingDialog.super.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            container2.startAnimation(fadeOutAnimation);
        } else {
            super.dismiss();
        }
    }

    @Override
    public boolean shouldDimBackground() {
        // No background dimming is requested for this dialog.
        return false;
    }
}
