/*
 * Builds its preference screen in code: a hint row, then one row for each enabled subtype of each
 * enabled input method, in the order the input method manager returns them. Each row stores its
 * input method and subtype in its extras and names LayoutPickerFragment as its fragment, which
 * reads the pair under the same keys to offer the keyboard layouts for it. Nothing is persisted;
 * the rows are built again each time the screen is created.
 */
package picker;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.miui.miinput.keyboardlayout.KeyboardLayoutMethodSubtypeSelectRadioButton;
import com.miui.securitycore.R;
import com.miui.widget.KeyboardLayoutMultiMethodDescriptionPreference;

/**
 * A hint, then the enabled input-method languages, one row each: checked for the language in use, its icon
 * shown (and its text not dimmed) for keyboard languages. A row leads to the layout picker for its
 * input method and subtype.
 */
public class EnabledLocalesFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Context context = requireContext();
        InputMethodManager imm = context.getSystemService(InputMethodManager.class);
        // The current subtype decides which row is checked; each subtype is compared with it
        // through equals.
        InputMethodSubtype current = imm.getCurrentInputMethodSubtype();
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        KeyboardLayoutMultiMethodDescriptionPreference hint = new KeyboardLayoutMultiMethodDescriptionPreference(context);
        hint.setKey("keyboard_layout_multi_method_hint");
        hint.setSummary(R.string.keyboard_layout_multi_method_hint);
        screen.addPreference(hint);
        for (InputMethodInfo imi : imm.getEnabledInputMethodList()) {
            CharSequence label = imi.loadLabel(context.getPackageManager());
            // Passing true also lists implicitly enabled subtypes, which the input method enables
            // without the user picking them.
            for (InputMethodSubtype subtype : imm.getEnabledInputMethodSubtypeList(imi, true)) {
                KeyboardLayoutMethodSubtypeSelectRadioButton row = new KeyboardLayoutMethodSubtypeSelectRadioButton(
                        context, subtype.equals(current), "keyboard".equals(subtype.getMode()));
                // The rows are not persistent, so their checked state is never written to shared
                // preferences.
                row.setPersistent(false);
                row.setTitle(subtype.getDisplayName(context, imi.getPackageName(),
                        imi.getServiceInfo().applicationInfo));
                row.setSummary(label);
                row.setFragment(LayoutPickerFragment.class.getName());
                // The keys are LayoutPickerFragment's own constants, so it finds these values
                // under the same names.
                row.getExtras().putParcelable(LayoutPickerFragment.EXTRA_INPUT_METHOD_INFO, imi);
                row.getExtras().putParcelable(LayoutPickerFragment.EXTRA_INPUT_METHOD_SUBTYPE, subtype);
                screen.addPreference(row);
            }
        }
        setPreferenceScreen(screen);
    }
}
