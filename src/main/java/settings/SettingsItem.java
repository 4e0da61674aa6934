package settings;

/** An item of the settings list. */
public interface SettingsItem {
}
