/*
 * A dialog that sizes and places its window from the current screen width. At 720dp or wider it
 * gets a centered, dimmed window of a default size; narrower screens get a full-height window as
 * wide as the activity content. The constructor inflates a root layout and installs it as the
 * window content, and later setContentView calls go into an inner container. The window is resized
 * when the activity content's width changes and, if the root is a
 * ConfigurationHandlingLinearLayout, on significant configuration changes; both paths post
 * updateWindowLayout to run later.
 */
package com.fenlerel.office.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import listeners.OnConfigurationChangedListener;

import androidx.appcompat.app.AppCompatDialog;

import navigation.BackPressedListener;

import dialogs.DialogAttrs;
import dialogs.DialogIds;
import dialogs.DialogLayouts;
import dialogs.DialogStyles;

import com.fenlerel.android.BaseApplication;

import display.AppInfo;

/**
 * Dialog that is shown centered with a fixed size on wide screens
 * (screen width >= 720dp) and stretched to the full height on narrow ones.
 */
public class ResponsiveDialog extends AppCompatDialog {

  public enum DialogAction { DEFAULT, EDIT, DELETE }

  protected final View activityContent;
  protected Toolbar toolbar;
  protected BackPressedListener backPressedListener;
  protected ViewGroup contentContainer;
  private View.OnClickListener navigationClickListener;
  private DialogAction action;
  protected boolean fullScreen;
  private boolean fixedHeight = false;
  private final View.OnLayoutChangeListener layoutChangeListener;
  protected final ViewGroup rootLayout;
  private OnConfigurationChangedListener configChangeListener;
  private int defaultStyle = DialogStyles.dialogMinSize;
  protected float dimAmount;

  public ResponsiveDialog(Context context) {
    this(context, 0);
  }

  public ResponsiveDialog(final Context context, final int theme) {
    this(context, theme, DialogLayouts.mtDialog);
  }

  public ResponsiveDialog(
      final Context context, final int theme,
      int inflatedLayout) {
    this(context, theme, inflatedLayout, false);
  }

  public ResponsiveDialog(
      final Context context, final int theme,
      int inflatedLayout,
      boolean isFullScreen) {
    super(context, resolveTheme(context, theme));

    // The context must be an Activity; any other context fails this cast.
    Activity activity = (Activity) context;
    this.activityContent = activity.findViewById(android.R.id.content);

    fullScreen = isFullScreen;

    setCanceledOnTouchOutside(false);
    LayoutInflater inflater = getLayoutInflater();
    rootLayout = (ViewGroup) inflater.inflate(inflatedLayout, null);
    if (rootLayout instanceof ConfigurationHandlingLinearLayout) {
      configChangeListener = new ConfigurationHandlingLinearLayout.ConfigChangeListener(getContext(),
          this::scheduleRefresh);
      ((ConfigurationHandlingLinearLayout) rootLayout)
          .setOnConfigurationChangedListener(configChangeListener);
    }

    layoutChangeListener = new View.OnLayoutChangeListener() {
      private void updateLayout() {
        updateWindowLayout(rootLayout);
      }
      @Override
      public void onLayoutChange(
          View v, int left, int top, int right, int bottom,
          int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only width changes count; a change in height alone does not recompute the window.
        if ((right - left) != (oldRight - oldLeft)) {
          rootLayout.post(this::updateLayout);
        }
      }
    };
    this.activityContent.addOnLayoutChangeListener(layoutChangeListener);

    navigationClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ResponsiveDialog.this.cancel();
      }
    };

    // Calls the superclass directly because this class's own setContentView writes into
    // contentContainer, which has not been looked up yet.
    super.setContentView(rootLayout);

    toolbar = rootLayout.findViewById(DialogIds.actionBar);
    if (getToolbar() != null) {
      toolbar.setNavigationOnClickListener(navigationClickListener);
    }

    contentContainer = rootLayout.findViewById(DialogIds.dialogContent);
    dimAmount = 0.6f;
    action = DialogAction.DEFAULT;
    // Sizes the window once during construction; later updates come from the listeners.
    updateWindowLayout(rootLayout);
  }

  static int resolveTheme(Context context, int theme) {
    // Zero means no explicit theme: the dialogTheme attribute is resolved from the context's theme
    // and its resource id is used.
    if (theme == 0) {
      TypedValue outValue = new TypedValue();
      context.getTheme()
          .resolveAttribute(
              DialogAttrs.dialogTheme,
              outValue, true);
      return outValue.resourceId;
    }
    return theme;
  }

  public static boolean isNarrowScreen(Configuration config) {
    // Example: a width of 719dp is narrow, and 720dp is wide.
    return (config.screenWidthDp < 720);
  }

  private void refreshLayout() {
    updateWindowLayout(rootLayout);
  }

  private void scheduleRefresh() {
    rootLayout.post(this::refreshLayout);
  }

  @Override
  public void dismiss() {
    // The listener was registered on the activity content rather than on the dialog, so it has to
    // be removed here.
    activityContent.removeOnLayoutChangeListener(layoutChangeListener);
    super.dismiss();
  }

  private boolean attached = false;

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // A canceled release of the back key is still handled as a back press
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
        attached &&
        event.getAction() == KeyEvent.ACTION_UP &&
        event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
        event.isCanceled()) {
      // Posted rather than called, so the back handling runs after this dispatch returns; the
      // event still goes to the superclass below.
      BaseApplication.handler.post(this::onBackPressed);
    }
    return super.dispatchKeyEvent(event);
  }

  /**
   * Returns the height to use as fallback when the dialog is in landscape
   * mode or the height is fixed.
   * <p>
   * In the default implementation -1 is returned, so for such case the dialog
   * will expand to fill the parent size.
   */
  protected int getFallbackHeight(
      float density) {
    return -1;
  }

  @Override
  public void onAttachedToWindow() {
    attached = true;
    super.onAttachedToWindow();
  }

  @Override
  public void onBackPressed() {
    // A listener returning true consumes the back press and skips the default handling.
    if (backPressedListener != null && backPressedListener.onBackPressed()) {
      return;
    }

    super.onBackPressed();
  }

  @Override
  public void onDetachedFromWindow() {
    attached = false;
    super.onDetachedFromWindow();
  }

  public Toolbar getToolbar() {
    return toolbar;
  }

  @Override
  public void setContentView(int layoutResID) {
    // Content goes into the inner container and replaces whatever was there, so the toolbar and
    // root layout stay in place.
    contentContainer.removeAllViews();
    getLayoutInflater().inflate(layoutResID, contentContainer);
  }

  @Override
  public void setContentView(View view) {
    contentContainer.removeAllViews();
    // A null view only clears the container.
    if (view != null) {
      contentContainer.addView(view);
    }
  }

  @Override
  public void setTitle(int titleId) {
    super.setTitle(titleId);
    toolbar.setTitle(titleId);
  }

  @Override
  public void setTitle(CharSequence title) {
    super.setTitle(title);
    toolbar.setTitle(title);
  }

  /**
   * The default width size to use when the dialog is placed in the center of a
   * virtual screen, which happens when the device is large.
   */
  protected int getDefaultWidthDp() {
    return 600;
  }

  /**
   * The default height size to use when the dialog is placed in the center of
   * a virtual screen, which happens when the device is large and it is
   * displayed in Portrait mode.
   * <p>
   * In landscape this value is not used, and instead we use the fallback
   * heights from {@link #getFallbackHeight(float)}.
   */
  protected int getDefaultHeightDp() {
    return 600;
  }

  public boolean isWideScreen(Configuration config) {
    return !isNarrowScreen(config);
  }

  public void setContentLayoutParams(ViewGroup.LayoutParams params) {
    contentContainer.setLayoutParams(params);
  }

  public void updateWindowLayout(ViewGroup root) {
    if (getWindow().getWindowManager() == null) {
      return;
    }
    // -1 is the value of MATCH_PARENT, so any dimension left at -1 fills the parent.
    int dialogWidth = -1;
    int dialogHeight = -1;

    Configuration config = getContext().getResources().getConfiguration();
    DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
    float dp = dm.density;

    int w = dm.widthPixels;
    int h = dm.heightPixels;

    int gravity = Gravity.NO_GRAVITY;
    boolean isWideScreen = isWideScreen(config);
    if (isWideScreen) {
      // wide screen -> centered dialog with a limited size
      gravity = Gravity.CENTER;
      getWindow().setGravity(gravity);
      if (config.orientation == Configuration.ORIENTATION_LANDSCAPE ||
          fixedHeight) {
        // Landscape, or a fixed height, keeps the default width but uses the fallback height,
        // which is -1 by default.
        dialogWidth = Math.round(getDefaultWidthDp() * dp);
        dialogHeight = getFallbackHeight(dp);
      } else {
        dialogWidth = Math.round(getDefaultWidthDp() * dp);
        dialogHeight = Math.round(getDefaultHeightDp() * dp);
      }

      // Clamped to the screen width. Example: at density 2.0, 600dp is 1200px, so on a 1080px-wide
      // screen the width becomes 1080.
      if (dialogWidth > 0) {
        dialogWidth = Math.min(w, dialogWidth);
      }

      // A height taller than the screen falls back to -1 and fills the parent instead.
      if (dialogHeight > h) {
        dialogHeight = -1;
      }

      getWindow().setLayout(dialogWidth, dialogHeight);
      getWindow().setDimAmount(dimAmount);
      // dim the background behind the dialog
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      AppInfo.updateWindow(getWindow());
    } else {
      // narrow screen -> full height, no dimming
      gravity = Gravity.START;
      getWindow().setGravity(gravity);
      int statusBarOffset = 0;

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // The left and right system window insets are subtracted from the width only when the
        // immersive bit is set in this value.
        if ((activityContent.getWindowVisibility() &
            View.SYSTEM_UI_FLAG_IMMERSIVE) == View.SYSTEM_UI_FLAG_IMMERSIVE
            ) {
          WindowInsets insets = activityContent.getRootWindowInsets();
          if (insets != null) {
            statusBarOffset = insets.getSystemWindowInsetRight() +
                insets.getSystemWindowInsetLeft();
          }
        }
      }

      // Example: content 1080px wide with no offset on a 1080px screen gives 1080. A content width
      // of 0 falls back to the screen width w.
      dialogWidth = activityContent.getWidth() - statusBarOffset;
      if (dialogWidth != 0 && w != 0) {
        dialogWidth = Math.min(dialogWidth, w);
      } else if (dialogWidth == 0) {
        dialogWidth = w;
      }

      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      // The height here is MATCH_PARENT, so narrow screens always get a full-height window.
      getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.MATCH_PARENT);
      AppInfo.updateWindow(getWindow());
      getWindow().setDimAmount(0);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
      // Disable the window shadow
      getWindow().setElevation(0);
    }

    // For a ConfigurationHandlingLinearLayout root, the same width and height are copied onto its
    // layout params, with center gravity when they are FrameLayout params. In the narrow case the
    // height stays -1.
    if (root instanceof ConfigurationHandlingLinearLayout) {
      ViewGroup.LayoutParams params = root.getLayoutParams();
      if (params == null) {
        params = new FrameLayout.LayoutParams(dialogWidth, dialogHeight);
        ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
      } else {
        params.width = dialogWidth;
        params.height = dialogHeight;
        if (params instanceof FrameLayout.LayoutParams) {
          ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
        }
      }
      root.setLayoutParams(params);
    }
  }
}
