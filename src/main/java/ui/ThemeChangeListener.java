package ui;

/** A screen that applies a theme the user picked in the settings. */
public interface ThemeChangeListener {
    void onThemeChanged();
}
