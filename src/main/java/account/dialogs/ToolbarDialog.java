/*
 * Full-window dialog with a toolbar that sizes itself to the screen: on wide screens it floats
 * centred at a fixed dp size, and on narrow ones it fills the activity content width. A
 * configuration listener on the inflated layout and a layout listener on the activity's content
 * view both post applyLayout, so the size is recomputed after rotation or width changes; dismiss
 * unregisters the latter. The toolbar normally shows a close icon that cancels; setNavigationState
 * swaps in a back arrow and a confirmation step for Back, which clearNavigationState,
 * completeAction and runNavAction undo. Static helpers build plain alert dialogs.
 */
package account.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import base.BaseDialog;

import com.fenlerel.connect.client.utils.ThemeAttrs;
import com.fenlerel.office.ui.ConfigurationHandlingLinearLayout;


import res.AttrIds;
import res.ColorIds;
import res.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

public class ToolbarDialog extends BaseDialog implements Dialog.OnDismissListener {

    /**
     * The activity's content view; the constructor casts the context to Activity, so this dialog
     * needs an activity context.
     */
    private final View rootView;
    /**
     * Kept in a field so dismiss can remove the same listener instance from rootView.
     */
    private final View.OnLayoutChangeListener layoutListener;
    private String title;
    /**
     * Non-null while a sub-step set by setNavigationState is active; Back and the toolbar arrow
     * consult it.
     */
    private NavState navState;
    protected Toolbar toolbar;
    private final ViewGroup container;
    /**
     * Dim level used on wide screens, and on narrow screens when shouldDimBackground returns
     * false; it is read on each applyLayout, so a later change takes effect at the next relayout.
     */
    protected float dimAmount;

    public ToolbarDialog(Context context, int title, boolean showKeyboard) {
        this(context, context.getString(title), showKeyboard);
    }

    public ToolbarDialog(Context context, String title, boolean showKeyboard) {
        super(context, ThemeAttrs.resolveResourceId(context, AttrIds.dialogTheme));

        rootView = ((Activity) context).findViewById(android.R.id.content);
        this.title = title;
        setCanceledOnTouchOutside(false);
        // getLayoutId is called from this constructor, so an override runs before the subclass's
        // own fields are initialised.
        ViewGroup content = (ViewGroup) getLayoutInflater().inflate(getLayoutId(), null);
        super.setContentView(content);

        if (content instanceof ConfigurationHandlingLinearLayout) {
            ((ConfigurationHandlingLinearLayout) content).setOnConfigurationChangedListener(new ConfigurationHandlingLinearLayout.ConfigChangeListener(getContext(), new Runnable() {
                @Override
                public void run() {
                    // Posting defers applyLayout to a later pass of the view's message queue
                    // instead of running it inside the configuration callback.
                    content.post(new HandlerCallback(content));
                }

                private void relayout(ViewGroup content) {
                    ToolbarDialog.this.applyLayout(content);
                }

                class HandlerCallback implements Runnable {

                    final ViewGroup target;

                    HandlerCallback(ViewGroup content) {
                        this.target = content;
                    }

                    public void run() {
                        relayout(this.target);
                    }
                }
            }));
        }

        layoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a change of width triggers a relayout; changes of height alone are ignored.
                if ((right - left) != (oldRight - oldLeft))
                    content.post(new HandlerCallback(content));
            }

            private void relayout(ViewGroup content) {
                ToolbarDialog.this.applyLayout(content);
            }

            class HandlerCallback implements Runnable {

                final ViewGroup target;

                HandlerCallback(ViewGroup content) {
                    this.target = content;
                }

                public void run() {
                    relayout(this.target);
                }
            }
        };
        rootView.addOnLayoutChangeListener(layoutListener);

        toolbar = (Toolbar) content.findViewById(ViewIds.toolbar);
        // setNavigationState, clearNavigationState and setToolbarMenu use toolbar without a check,
        // so they need a layout that contains one.
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ToolbarDialog.this.cancel();
                }
            });
            toolbar.setNavigationIcon(DrawableIds.closeIcon);
            toolbar.setNavigationContentDescription(StringIds.cancel);
            toolbar.setTitle(title);
        }

        container = (ViewGroup) content.findViewById(ViewIds.container);
        dimAmount = 0.6F;
        // applyLayout runs once here for the initial configuration; the listeners above repeat it
        // later.
        applyLayout(content);

        if (showKeyboard)
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // The dialog is its own dismiss listener; onDismiss does nothing in this class.
        setOnDismissListener(this);
    }

    /**
     * Builds and shows an AlertDialog. okText always becomes the negative button; the positive
     * button is added only when both actionText and action are non-null, and the neutral button
     * only when both cancelText and cancelAction are non-null. A title of 0 means no title.
     */
    private static Dialog buildAlert(Context context, int title, String message, String actionText, final Runnable action, String cancelText, final Runnable cancelAction, String okText) {
        int alertDialogThemeId = ThemeAttrs.resolveResourceId(context, AttrIds.alertDialogTheme);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, alertDialogThemeId);

        if (title != 0)
            builder.setTitle(title);

        builder.setMessage(message);
        builder.setNegativeButton(okText, null);

        if (actionText != null && action != null)
            builder.setPositiveButton(actionText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    action.run();
                }
            });

        if (cancelText != null && cancelAction != null)
            builder.setNeutralButton(cancelText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    cancelAction.run();
                }
            });

        AlertDialog alertDialog = null;
        // Any failure while showing is swallowed, so callers get null instead of an exception and
        // must allow for it.
        try {
            alertDialog = builder.show();

        } catch (Throwable e) {
        }

        return alertDialog;
    }

    /**
     * The width is in dp, since applyLayout passes screenWidthDp; for example 600 is narrow and
     * 720 is not.
     */
    public static boolean isNarrow(int screenWidth) {
        return screenWidth < 720;
    }

    /**
     * Wide screens: centred and 548 dp wide, plus 580 dp tall in portrait and full height in
     * landscape; with density 2 a portrait window is 1096 by 1160 px. Narrow screens: aligned to
     * the start, full height, with the width computed below.
     */
    private void applyLayout(ViewGroup content) {
        Configuration config = getContext().getResources().getConfiguration();
        float dm = getContext().getResources().getDisplayMetrics().density;
        boolean isNarrow = isNarrow(config.screenWidthDp);
        int layoutWidth;
        int layoutHeight = ViewGroup.LayoutParams.MATCH_PARENT;

        if (!isNarrow) {

            getWindow().setGravity(Gravity.CENTER);
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutWidth = Math.round(548 * dm);
            } else {
                layoutWidth = Math.round((548) * dm);
                layoutHeight = Math.round((580) * dm);
            }

            getWindow().setLayout(layoutWidth, layoutHeight);
            getWindow().setDimAmount(dimAmount);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            display.AppInfo.adjustWindow(getWindow());
        } else {
            getWindow().setGravity(Gravity.START);

            int navBarWidth = 0;

            // From API 23, when bit 0x800 of the root view's getWindowVisibility value is set, the
            // left and right system window insets are added up so they can be subtracted from the
            // width.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int uiVisibility = rootView.getWindowVisibility();
                boolean landscape = (uiVisibility & 0x800) == 2048;
                if (landscape) {
                    WindowInsets rootInset = rootView.getRootWindowInsets();
                    if (rootInset != null) {
                        navBarWidth += rootInset.getSystemWindowInsetRight() + rootInset.getSystemWindowInsetLeft();
                    }
                }
            }

            // The width is also capped by the display width; for example a 1080 px root with 96 px
            // of insets on a 1080 px display gives 984 px.
            layoutWidth = Math.min(rootView.getWidth() - navBarWidth, content.getContext().getResources().getDisplayMetrics().widthPixels);
            getWindow().setLayout(layoutWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            display.AppInfo.adjustWindow(getWindow());
            // When shouldDimBackground returns true, as it does in this class, narrow dialogs get
            // no dim at all; an override returning false applies dimAmount instead.
            if (shouldDimBackground()) {
                getWindow().setDimAmount(0);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                getWindow().setDimAmount(dimAmount);
            }
        }

        // Only a ConfigurationHandlingLinearLayout root gets explicit FrameLayout params, reused
        // or created, with the same width and height as the window and centred.
        if (content instanceof com.fenlerel.office.ui.ConfigurationHandlingLinearLayout) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(layoutWidth, layoutHeight);
            } else {
                params.width = layoutWidth;
                params.height = layoutHeight;
            }
            params.gravity = Gravity.CENTER;
            content.setLayoutParams(params);
        }
    }

    protected int getLayoutId() {
        return LayoutIds.toolbarDialog;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public static Dialog showMessage(Context context, int titleId, int messageId, int actionId, final Runnable action, int cancelBtnTxtId) {
        String message = context.getString(messageId);
        return showMessageText(context, titleId, message, actionId, action, cancelBtnTxtId);
    }

    public static Dialog showMessageText(Context context, int titleId, String message, int actionId, final Runnable action, int cancelBtnTxtId) {
        String cancelBtnTxt = context.getString(cancelBtnTxtId);
        // Single-button message: cancelBtnTxtId labels the negative button, and the 0 passed for
        // the neutral text leaves that button out.
        return buildDialog(context, titleId, message, actionId, action, 0, null, cancelBtnTxt);
    }

    /**
     * Here cancelBtnTxtId labels the neutral button that runs cancelAction, while cancelBtnTxtId2
     * labels the negative button, which only closes the dialog.
     */
    public static Dialog showTwoButtonDialog(Context context, int titleId, String message, int actionId, final Runnable action, int cancelBtnTxtId, final Runnable cancelAction, int cancelBtnTxtId2) {
        String cancelBtnTxt2 = context.getString(cancelBtnTxtId2);
        return buildDialog(context, titleId, message, actionId, action, cancelBtnTxtId, cancelAction, cancelBtnTxt2);
    }

    private static Dialog buildDialog(Context context, int titleId, String message, int actionId, final Runnable action, int cancelBtnTxtId, final Runnable cancelAction, String cancelBtnTxt) {
        // A resource id of 0 maps to null text, which makes buildAlert leave that button out.
        String actionText = (actionId == 0) ? null : context.getString(actionId);
        String cancelBtnTxt1 = (cancelBtnTxtId == 0) ? null : context.getString(cancelBtnTxtId);

        return buildAlert(context, titleId, message, actionText, action, cancelBtnTxt1, cancelAction, cancelBtnTxt);
    }

    /**
     * Snapshot of one navigation sub-step: the toolbar title, the action for the back arrow, the
     * action run once Back is confirmed, and the confirmation's message and button texts. The
     * static accessors take the instance as an argument.
     */
    private class NavState {

        private int titleRes;
        private Runnable navAction;
        private Runnable undoAction;
        private int messageRes;
        private int buttonRes;

        private NavState(int titleRes, Runnable navAction, Runnable undoAction, int messageRes, int buttonRes) {
            this.titleRes = titleRes;
            this.navAction = navAction;
            this.undoAction = undoAction;
            this.messageRes = messageRes;
            this.buttonRes = buttonRes;
        }

        static int getButtonRes(NavState x) {
            return x.buttonRes;
        }

        static int getMessageRes(NavState x) {
            return x.messageRes;
        }

        static Runnable getUndoAction(NavState x) {
            return x.undoAction;
        }

        static Runnable getNavAction(NavState x) {
            return x.navAction;
        }

        static int getTitleRes(NavState x) {
            return x.titleRes;
        }
    }

    /**
     * Replaces any earlier state without running its actions. The back icon is mutated before
     * tinting so the colour filter changes this drawable only, not other users of the same
     * resource.
     */
    public void setNavigationState(int titleRes, int messageRes, int buttonRes, Runnable navAction, Runnable undoAction) {

        navState = new NavState(titleRes, navAction, undoAction, messageRes, buttonRes);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ToolbarDialog.this.runNavAction();
            }
        });

        Drawable backIconDrawable = display.AppInfo.getDrawable(getContext(), DrawableIds.backIcon);
        int color = ContextCompat.getColor(getContext(), ColorIds.navigationIconColor);
        backIconDrawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);

        toolbar.setNavigationIcon(backIconDrawable);
        toolbar.setNavigationContentDescription(StringIds.settingsBack);
        toolbar.setTitle(NavState.getTitleRes(navState));
    }

    public void clearNavigationState() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ToolbarDialog.this.cancel();
            }
        });

        toolbar.setNavigationIcon(DrawableIds.closeIcon);
        toolbar.setNavigationContentDescription(StringIds.cancel);
        toolbar.setTitle(title);
        navState = null;

        // Leaving a sub-step also hides the soft keyboard, using the toolbar's window token.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(toolbar.getWindowToken(), 0);
    }

    /**
     * With a sub-step active, Back opens a confirmation whose action button calls completeAction,
     * and returns true to mark the event consumed; the state stays until the user confirms. With
     * no sub-step it returns false.
     */
    public boolean tryPopState() {
        if (navState != null) {
            Runnable completionAction = new Runnable() {
                @Override
                public void run() {
                    ToolbarDialog.this.completeAction();
                }
            };

            showMessage(getContext(), 0, NavState.getMessageRes(navState), NavState.getButtonRes(navState), completionAction, StringIds.cancelButton);
            return true;
        }
        return false;
    }

    @Override
    public void dismiss() {
        // Removing the listener stops width changes of the activity view from relaying out a
        // dismissed dialog.
        rootView.removeOnLayoutChangeListener(layoutListener);
        super.dismiss();
    }

    public void completeAction() {
        // The undo action is read before clearNavigationState nulls navState. It runs without a
        // null check, so setNavigationState must be given a non-null undoAction.
        if (navState != null) {
            Runnable undoAction = NavState.getUndoAction(navState);
            clearNavigationState();
            undoAction.run();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first tries to leave a sub-step; the dialog's normal Back handling runs only when
        // none is active.
        if (!tryPopState()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public boolean isDismissible() {
        return true;
    }

    public boolean shouldDimBackground() {
        return true;
    }

    protected void runNavAction() {
        // Same order as completeAction: navAction is read before the state is cleared, so navState
        // must be set when this runs.
        Runnable action = NavState.getNavAction(navState);
        clearNavigationState();
        action.run();
    }

    protected ScrollView getScrollView() {
        return (ScrollView) findViewById(ViewIds.scrollView);
    }

    /**
     * inflateMenu adds items to the toolbar's existing menu rather than replacing it.
     */
    public void setToolbarMenu(int resid, Toolbar.OnMenuItemClickListener listener) {
        toolbar.inflateMenu(resid);
        toolbar.setOnMenuItemClickListener(listener);
    }
}
