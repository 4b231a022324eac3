package observers;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.miui.freeform.guide.MiuiDesktopModeGuideSettings;

/** Follows settings that a screen shows. kind 5: the desktop mode switch follows miui_dkt_mode. */
public class SettingsObserver extends ContentObserver {
    public final Object owner;
    public final int kind;

    public SettingsObserver(Object owner, Handler handler, int kind) {
        super(handler);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (kind == 5) {
            MiuiDesktopModeGuideSettings settings = (MiuiDesktopModeGuideSettings) owner;
            if (settings.context == null || settings.desktopModeSwitch == null) {
                return;
            }
            settings.desktopModeState = Settings.System.getInt(settings.context.getContentResolver(), "miui_dkt_mode", 0);
            settings.desktopModeSwitch.setChecked(settings.desktopModeState == 1);
        }
    }
}
