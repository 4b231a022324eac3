package keyboardsettings;

/** The screen that hosts the custom-shortcut rows. */
public interface SettingsHost {
}
