/*
 * Builds the keyboard tab from R.xml.keyboard_tab_settings and sets it up once from a DeviceState
 * snapshot, where keyboard and touchpad presence decide what is selectable, shown or opaque. The
 * cursor-style preference gets the stored style from the system setting and this fragment as its
 * StyleCallback, so each style the user picks comes back through onStyleChanged and is written to
 * the same setting.
 */
package keyboard;

import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.Settings;

import androidx.preference.PreferenceFragmentCompat;

import com.miui.miinput.keyboard.MiuiCursorStylePreference;
import com.miui.miinput.keyboard.MiuiKeyboardFunctionSummaryPreference;
import com.miui.miinput.keyboard.MiuiKeyboardPreference;
import com.miui.miinput.keyboard.MiuiTouchpadGesturesFunctionPreference;
import com.miui.securitycore.R;

import keyboardsettings.DeviceState;
import keyboardsettings.PadUtils;
import keyboardsettings.StyleCallback;

/**
 * The keyboard tab: the keyboard diagram (masked while no keyboard is attached) with its Meta-key
 * hints, the cursor style (the system setting keyboard_cursor_style: 0 hollow, 1 solid, 3 arrow),
 * the touchpad gestures while a touchpad is attached, and the ways into the keyboard's shortcut
 * lists, its custom and app shortcuts and its layout.
 */
public class KeyboardSettingsFragment extends PreferenceFragmentCompat implements StyleCallback {
    public static final String KEY_CURSOR_STYLE = "keyboard_cursor_style";

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.keyboard_tab_settings, rootKey);
        DeviceState state = DeviceState.getInstance(requireContext());
        ((MiuiKeyboardPreference) findPreference("keyboard_diagram")).setSelectable(state.keyboardConnected);
        ((MiuiKeyboardFunctionSummaryPreference) findPreference("keyboard_function_summary"))
                .setSummaryVisible(state.keyboardConnected);
        MiuiCursorStylePreference cursor = findPreference(KEY_CURSOR_STYLE);
        // An unset setting reads as 3, the arrow style.
        cursor.styleIndex = Settings.System.getInt(requireContext().getContentResolver(), KEY_CURSOR_STYLE, 3);
        cursor.keepOpaque = state.touchpadConnected;
        cursor.styleCallback = this;
        MiuiTouchpadGesturesFunctionPreference scroll = findPreference("keyboard_touchpad_scroll");
        // Both gesture rows use the same preference class and get their title, summary and icon
        // here.
        scroll.setTitle(R.string.keyboard_tab_touchpad_scroll_title);
        scroll.setSummary(R.string.keyboard_tab_touchpad_scroll_summary);
        scroll.setIconResId(R.drawable.keyboard_touchpad_scroll);
        MiuiTouchpadGesturesFunctionPreference home = findPreference("keyboard_touchpad_home");
        home.setTitle(R.string.keyboard_tab_touchpad_home_title);
        home.setSummary(R.string.keyboard_tab_touchpad_home_summary);
        home.setIconResId(R.drawable.keyboard_touchpad_home);
        // Shown only with a touchpad attached and PadUtils.isPad() false; e.g. a pad with a
        // touchpad still hides the section.
        findPreference("keyboard_tab_touchpad").setVisible(state.touchpadConnected && !PadUtils.isPad());
    }

    @Override
    public void onStyleChanged(int style) {
        ContentResolver resolver = requireContext().getContentResolver();
        // Written under the key read in onCreatePreferences, so the choice is restored the next
        // time the tab is built.
        Settings.System.putInt(resolver, KEY_CURSOR_STYLE, style);
    }
}
