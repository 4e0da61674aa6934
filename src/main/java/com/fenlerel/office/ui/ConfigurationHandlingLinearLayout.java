/*
 * A linear layout that passes configuration changes to one settable listener, plus a listener that
 * filters those changes down to significant ones. The filter keeps a copy of the last
 * configuration and an app state value. It runs its callback only when the orientation, the screen
 * size in dp (Android N and later) or that state has changed since the previous check.
 */
package com.fenlerel.office.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import listeners.OnConfigurationChangedListener;

import debug.ThreadUtils;

import com.fenlerel.android.BaseApplication;

import display.AppInfo;

/**
 * LinearLayout that notifies a listener when the {@link Configuration} of its
 * {@link Context} changes.
 */
public class ConfigurationHandlingLinearLayout extends LinearLayout {

  private OnConfigurationChangedListener listener;

  public ConfigurationHandlingLinearLayout(final Context context,
      final AttributeSet attrs) {
    super(context, attrs);
  }

  public OnConfigurationChangedListener getOnConfigurationChangedListener() {
    return listener;
  }

  @Override
  protected void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Asserts that the configuration passed in equals the one the context's resources now hold.
    ThreadUtils.assertTrue(newConfig.equals(getContext().getResources()
        .getConfiguration()));

    if (listener != null) {
      listener.onConfigurationChanged();
    }
  }

  public void setOnConfigurationChangedListener(
      final OnConfigurationChangedListener listener) {
    this.listener = listener;
  }

  /**
   * Implements {@link OnConfigurationChangedListener} and runs a callback when
   * {@link #onConfigurationChanged()} is invoked on significant configuration changes.
   */
  public static class ConfigChangeListener implements OnConfigurationChangedListener {

    private final Context context;
    private Configuration lastConfiguration = null;
    private int lastState = 1;
    private Runnable onChange = null;

    /**
     * Create a {@link ConfigChangeListener} to listen for configuration
     * changes on <code>context</code>.
     */
    public ConfigChangeListener(final Context context,
        final Runnable onChange) {
      this.context = context;
      lastConfiguration = new Configuration(context.getResources()
          .getConfiguration());

      this.onChange = onChange;
      lastState = AppInfo.getState();
    }

    /**
     * Compares against the saved baseline. For example, a change from portrait to landscape
     * returns true at once, while an unchanged orientation and size fall through to the state
     * comparison.
     */
    private boolean isSignificantChange(final Configuration newConfig,
        int newState) {

      if (newConfig.orientation != lastConfiguration.orientation) {
        return true;
      }

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        if (lastConfiguration.screenHeightDp != newConfig.screenHeightDp) {
          return true;
        }
        if (lastConfiguration.screenWidthDp != newConfig.screenWidthDp) {
          return true;
        }
      }

      return newState != lastState;
    }

    @Override
    public void onConfigurationChanged() {
      Configuration nativeConfiguration = context.getResources()
          .getConfiguration();
      int newState = AppInfo.getState();

      boolean hasSignificantChanges = isSignificantChange(nativeConfiguration, newState);

      // If the context's own configuration shows no significant change, the application's
      // configuration is compared as well.
      if (!hasSignificantChanges) {
        // Fall back to the application's configuration
        nativeConfiguration = BaseApplication.getInstance()
            .getResources()
            .getConfiguration();

        hasSignificantChanges = isSignificantChange(nativeConfiguration, newState);
      }

      // The baseline is updated whether or not a change was found, and it stores whichever
      // configuration was checked last. It is copied so that later changes to the live object
      // don't move it.
      lastConfiguration = new Configuration(nativeConfiguration);
      lastState = newState;

      if (hasSignificantChanges && this.onChange != null) {
        this.onChange.run();
      }
    }
  }
}
