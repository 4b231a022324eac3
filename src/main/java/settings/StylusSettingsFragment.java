package settings;

import android.os.Bundle;
import android.view.InputDevice;

import androidx.preference.PreferenceFragmentCompat;

import com.miui.miinput.keyboard.MiuiStylusErrorMessagePreference;
import com.miui.miinput.keyboard.MiuiStylusMessagePreference;
import com.miui.miinput.stylus.CustomColorTextPreference;
import com.miui.miinput.stylus.MiuiStylusFunctionPreference;
import com.miui.miinput.stylus.MiuiStylusGuidePreference;
import com.miui.securitycore.R;

import h5.StylusPenLayout;

/**
 * The stylus tab: a note while no stylus is connected or its battery is low, the pen with its battery level (dimmed while no stylus is connected), which
 * stylus is connected, how to
 * charge it, the function rows that open the handwriting and pinch-shortcut settings, and the
 * guides.
 */
public class StylusSettingsFragment extends PreferenceFragmentCompat {
    public static final String KEY_PEN = "stylus_pen";
    public static final String KEY_HANDWRITING = "stylus_handwriting";
    public static final String KEY_PINCH_SHORTCUT = "stylus_pinch_shortcut";
    public static final String KEY_DEVICE = "stylus_device";
    public static final String KEY_MESSAGE = "stylus_message";
    public static final String KEY_LOW_BATTERY = "stylus_low_battery";

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.stylus_settings, rootKey);
        MiuiStylusGuidePreference pen = findPreference(KEY_PEN);
        InputDevice stylus = StylusPenLayout.findStylus(requireContext());
        pen.enabled = stylus != null;
        MiuiStylusMessagePreference message = findPreference(KEY_MESSAGE);
        message.messageResId = R.string.stylus_tab_not_connected_message;
        message.setVisible(stylus == null);
        // A stylus at 20 % or less is asked to be charged; the note can be closed.
        int percent = StylusPenLayout.batteryPercent(stylus);
        MiuiStylusErrorMessagePreference lowBattery = findPreference(KEY_LOW_BATTERY);
        lowBattery.messageResId = R.string.stylus_low_battery_message;
        lowBattery.setVisible(percent >= 0 && percent <= 20);
        ((CustomColorTextPreference) findPreference(KEY_DEVICE))
                .setText(stylus != null ? stylus.getName() : getString(R.string.stylus_not_connected));
        // The function rows open their screens, so they are clickable and show their arrow.
        ((MiuiStylusFunctionPreference) findPreference(KEY_HANDWRITING)).setSelectable(true);
        ((MiuiStylusFunctionPreference) findPreference(KEY_PINCH_SHORTCUT)).setSelectable(true);
    }
}
