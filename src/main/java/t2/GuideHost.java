package t2;

import android.content.ContentResolver;
import android.os.UserHandle;
import android.provider.Settings;

import androidx.preference.Preference;

import com.miui.miinput.gesture.powerofforreboot.PowerOffSettingsActivity;

/** Writes whether a long press of the power key opens the power panel (1) or not (0). */
public class GuideHost implements Preference.OnPreferenceChangeListener {
    public final ContentResolver resolver;

    public GuideHost(ContentResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return Settings.System.putIntForUser(resolver, PowerOffSettingsActivity.powerPanelKey, Boolean.TRUE.equals(newValue) ? 1 : 0, UserHandle.USER_CURRENT);
    }
}
