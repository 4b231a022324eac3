/*
 * Picks the physical keyboard layout for one input method and subtype. onCreatePreferences finds
 * the first external full keyboard and takes the pair from the arguments when they hold an input
 * method, else the current ones. It asks InputManager for the layouts and the one in use, then
 * builds a radio row for each layout. onPick checks only the tapped row and, when a keyboard was
 * found, stores that row's descriptor as the keyboard's layout; without a keyboard the choice is
 * only shown on screen. The manager, keyboard and pair are kept in fields so that onPick uses the
 * same ones the screen was built for.
 */
package picker;

import android.content.Context;
import android.hardware.input.InputDeviceIdentifier;
import android.hardware.input.InputManager;
import android.hardware.input.KeyboardLayout;
import android.os.Bundle;
import android.util.Log;
import android.view.InputDevice;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.miui.miinput.keyboardlayout.KeyboardLayoutPickerRadioButtonPreference;

/**
 * One radio row per keyboard layout of the attached physical keyboard for an input method and
 * subtype (those in the arguments, else the current ones; all layouts while no keyboard is
 * attached; the first is the default). Tapping a row makes it the keyboard's layout for them.
 */
public class LayoutPickerFragment extends PreferenceFragmentCompat {
    public static final String EXTRA_INPUT_METHOD_INFO = "input_method_info";
    public static final String EXTRA_INPUT_METHOD_SUBTYPE = "input_method_subtype";
    private InputManager inputManager;
    /**
     * This is null when no external full keyboard was attached at screen creation, and it is
     * checked before each InputManager call that needs a device.
     */
    private InputDeviceIdentifier keyboard;
    private InputMethodInfo imeInfo;
    private InputMethodSubtype subtype;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Context context = requireContext();
        inputManager = context.getSystemService(InputManager.class);
        keyboard = findKeyboard(inputManager);
        InputMethodManager imm = context.getSystemService(InputMethodManager.class);
        Bundle args = getArguments();
        // Whether the info key is present decides where both values come from; the subtype is then
        // read from the arguments even if its key is absent, which gives null.
        boolean fromRow = args != null && args.containsKey(EXTRA_INPUT_METHOD_INFO);
        imeInfo = fromRow ? args.getParcelable(EXTRA_INPUT_METHOD_INFO, InputMethodInfo.class) : imm.getCurrentInputMethodInfo();
        subtype = fromRow ? args.getParcelable(EXTRA_INPUT_METHOD_SUBTYPE, InputMethodSubtype.class) : imm.getCurrentInputMethodSubtype();
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        KeyboardLayout[] layouts = new KeyboardLayout[0];
        String current = null;
        // Both calls sit in one try. If the list call throws, layouts stays empty; if the
        // current-layout call throws, for example on a null result, the fetched list is kept and
        // current stays null.
        try {
            layouts = keyboard != null
                    ? inputManager.getKeyboardLayoutListForInputDevice(keyboard, context.getUserId(), imeInfo, subtype)
                    : inputManager.getKeyboardLayouts();
            current = keyboard != null ? inputManager.getKeyboardLayoutForInputDevice(keyboard, context.getUserId(),
                    imeInfo, subtype).getLayoutDescriptor() : null;
        } catch (RuntimeException e) {
            Log.w("LayoutPickerFragment", "keyboard layouts unavailable", e);
        }
        // A null list becomes an empty array, so the loop below adds no rows.
        if (layouts == null) {
            layouts = new KeyboardLayout[0];
        }
        for (int i = 0; i < layouts.length; i++) {
            KeyboardLayoutPickerRadioButtonPreference row =
                    new KeyboardLayoutPickerRadioButtonPreference(context, i == 0);
            // The descriptor becomes the row's key, which onPick later passes to InputManager as
            // the chosen layout.
            row.setKey(layouts[i].getDescriptor());
            row.setPersistent(false);
            row.setTitle(layouts[i].getLabel());
            row.setSummary(layouts[i].getCollection());
            // Example: with three layouts and current matching the second descriptor, only row 1
            // is checked. With no keyboard or a failed lookup, current is null and row 0 is
            // checked.
            row.setChecked(current != null ? layouts[i].getDescriptor().equals(current) : i == 0);
            row.setOnPreferenceClickListener(this::onPick);
            screen.addPreference(row);
        }
        setPreferenceScreen(screen);
    }

    private boolean onPick(Preference picked) {
        PreferenceScreen screen = getPreferenceScreen();
        // Every row is cast, which holds because onCreatePreferences adds only picker rows.
        // Checking by identity unchecks all the others, so the rows act as one radio group.
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            KeyboardLayoutPickerRadioButtonPreference row =
                    (KeyboardLayoutPickerRadioButtonPreference) screen.getPreference(i);
            row.setChecked(row == picked);
        }
        if (keyboard != null) {
            // Nothing is stored without a keyboard, so the check shown then lasts only until the
            // screen is built again.
            inputManager.setKeyboardLayoutForInputDevice(keyboard, requireContext().getUserId(), imeInfo, subtype, picked.getKey());
        }
        // Returning true tells the preference framework that the click was handled.
        return true;
    }

    /** The first attached external full keyboard, or null. */
    static InputDeviceIdentifier findKeyboard(InputManager inputManager) {
        // Devices are tried in the order of their ids; null entries, built-in devices and devices
        // that are not full keyboards are skipped.
        for (int id : inputManager.getInputDeviceIds()) {
            InputDevice device = inputManager.getInputDevice(id);
            if (device != null && device.isExternal() && device.isFullKeyboard()) {
                return device.getIdentifier();
            }
        }
        return null;
    }
}
