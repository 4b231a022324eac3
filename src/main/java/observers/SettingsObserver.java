package observers;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.miui.enterprise.settings.EntActivationInputActivity;
import com.miui.freeform.guide.MiuiDesktopModeGuideSettings;

/**
 * Follows settings that a screen shows. kind 5: the desktop mode switch follows miui_dkt_mode.
 * kind 4: the scanner's code in the global setting miuiScannerCodeResult goes the way of a scan
 * result of the enterprise input screen.
 */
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
        } else if (kind == 4) {
            EntActivationInputActivity activity = (EntActivationInputActivity) owner;
            String code = Settings.Global.getString(activity.getContentResolver(), "miuiScannerCodeResult");
            if (!TextUtils.isEmpty(code)) {
                Settings.Global.putString(activity.getContentResolver(), "miuiScannerCodeResult", null);
                activity.onActivityResult(0, -1, new Intent().putExtra("result", code));
            }
        }
    }
}
