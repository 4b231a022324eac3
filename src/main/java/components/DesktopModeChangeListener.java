package components;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.provider.Settings;

import androidx.preference.Preference;

import com.miui.freeform.guide.MiuiDesktopModeGuideActivity;
import com.miui.freeform.guide.MiuiDesktopModeGuideSettings;

/**
 * The desktop mode switch (kind 0). Turning it on shows the guide the first time, whose Continue
 * turns the mode on; afterwards it writes miui_dkt_mode 1 and makes the desktop launcher HOME.
 * Turning it off writes 0 and gives HOME back to the launcher recorded while the mode was off.
 * Taps closer than half a second to the last are ignored.
 */
public class DesktopModeChangeListener implements Preference.OnPreferenceChangeListener {
    public final MiuiDesktopModeGuideSettings settings;

    public DesktopModeChangeListener(int kind, MiuiDesktopModeGuideSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        long now = SystemClock.elapsedRealtime();
        if (now - settings.timestamp < 500) {
            return false;
        }
        settings.timestamp = now;
        ContentResolver resolver = settings.context.getContentResolver();
        String home = MiuiDesktopModeGuideSettings.getHomePackageName(settings.packageManager);
        if ((Boolean) newValue) {
            if (Settings.System.getInt(resolver, "show_guide_miui_desktop_mode", 0) != 1) {
                settings.context.startActivity(new Intent(settings.context, MiuiDesktopModeGuideActivity.class));
                return false;
            }
            Settings.System.putInt(resolver, settings.dktModeKey, 1);
            if (settings.miuiHomeInfo != null && home != null) {
                ActivityInfo info = settings.miuiHomeInfo.activityInfo;
                MiuiDesktopModeGuideSettings.setPreferredHome(settings.packageManager, home, new ComponentName(info.packageName, info.name));
            }
        } else {
            Settings.System.putInt(resolver, settings.dktModeKey, 0);
            String pkg = Settings.System.getString(resolver, "default_launcher_package");
            String activity = Settings.System.getString(resolver, "default_launcher_activity");
            if (pkg != null && activity != null && home != null) {
                MiuiDesktopModeGuideSettings.setPreferredHome(settings.packageManager, home, new ComponentName(pkg, activity));
            }
        }
        return true;
    }
}
