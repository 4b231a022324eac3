/*
 * Radio button preference row that shows a key shortcut's text, with an optional switch and a
 * dialog built once per row. The constructor creates the listeners and the AlertDialog, which has
 * OK, cancel, an optional reset button and a key listener, with this object as its dismiss
 * listener. Each bind looks up the row's views again, rewires the listeners and redraws the
 * shortcut text from shortcutId. bindShortcutToDialog copies this row's data into a ShortcutInfo.
 * For a valid key code it also shows the shortcut and saves it through the hosting
 * ShortcutFragment's manager. Dismissing the dialog sets a system setting.
 */
package com.miui.miinput.keyboard;

import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import keyboardsettings.KeyHoverListener;
import keyboardsettings.KeyTouchListener;
import keyboardsettings.KeyboardCustomListener;
import keyboardsettings.SettingsHost;
import keyboardsettings.ShortcutFragment;
import keyboardsettings.ShortcutInfo;
import keyboardsettings.ShortcutManager;

import com.miui.securitycore.R;

import listeners.PreferenceClickListener;

import miuix.appcompat.app.AlertDialog;
import miuix.preference.RadioButtonPreference;
import miuix.slidingwidget.widget.SlidingButton;

import settings.DialogKeyListener;

import utils.ScreenSizeUtils;

import v0.ShortcutSwitchListener;
import androidx.preference.PreferenceViewHolder;

public class MiuiKeyboardCustomPreference extends RadioButtonPreference implements android.content.DialogInterface.OnDismissListener {

    public final Context context;
    /**
     * Must be set before bindShortcutToDialog runs, since that method reads its name and text.
     */
    public ShortcutInfo shortcutData;
    /**
     * Must be a ShortcutFragment when bindShortcutToDialog runs, because it is cast to one there.
     */
    public SettingsHost settingsHost;
    public final ShortcutManager shortcutRepository;
    /**
     * Rebuilt from shortcutId on every bind, and from the key code in bindShortcutToDialog.
     */
    public StringBuffer shortcutText;
    public ShortcutSwitchListener switchListener;
    public long shortcutId;
    public EditText keyInput;
    public SlidingButton enableCheckBox;
    public View keyTextRow;
    public TextView actionText;
    public AlertDialog dialog;
    public PreferenceClickListener clickListener;
    /**
     * Fixed at construction; each bind uses it to decide whether the switch is shown.
     */
    public final boolean showSwitch;
    public KeyboardCustomListener okListener;
    public KeyboardCustomListener cancelListener;
    public KeyboardCustomListener resetListener;
    public DialogKeyListener keyListener;
    public TextView dialogTextView;
    public Button dialogButton;
    public long savedShortcutId;
    public int keyCount;

    public MiuiKeyboardCustomPreference(Context context, boolean showSwitch, boolean resettable, long shortcutId) {
        super(context, null, 0);
        this.context = context;
        this.showSwitch = showSwitch;
        this.shortcutId = shortcutId;
        this.shortcutRepository = ShortcutManager.getInstance(context);
        setLayoutResource(R.layout.ks_custom_preference);
        this.switchListener = new ShortcutSwitchListener(5, this);
        this.clickListener = new PreferenceClickListener(10, this);
        this.resetListener = new KeyboardCustomListener(this, 0);
        this.okListener = new KeyboardCustomListener(this, 1);
        this.cancelListener = new KeyboardCustomListener(this, 2);
        this.keyListener = new DialogKeyListener(2, this);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getTitle());
        builder.setOnDismissListener(this);
        builder.setPositiveButton(android.R.string.ok, okListener);
        builder.setOnCancelListener(cancelListener);
        // The reset button exists only for resettable rows, and that choice is fixed once the
        // dialog is created.
        if (resettable) {
            builder.setNegativeButton(R.string.ks_dialog_reset_btn, resetListener);
        }
        builder.setView(LayoutInflater.from(context).inflate(R.layout.ks_dialog_view, null));
        // Built once and reused each time the dialog is shown.
        dialog = builder.create();
        dialog.setOnKeyListener(keyListener);

    }

    public static void bindShortcutToDialog(MiuiKeyboardCustomPreference preference, ShortcutInfo shortcutInfo) {
        // Reads shortcutData and settingsHost with no null checks, so both must be set.
        ShortcutInfo shortcutData = preference.shortcutData;
        String name = shortcutData.name;
        String text = shortcutData.text;
        shortcutInfo.name = name;
        shortcutInfo.text = text;
        // The id comes from this row, not from the incoming shortcutInfo, so the saved record
        // carries this row's id.
        shortcutInfo.id = preference.shortcutId;
        ShortcutFragment shortcutFragment = (ShortcutFragment) preference.settingsHost;
        long keyCode = shortcutInfo.keyCode;
        // With an invalid key code nothing is shown or saved, although name, text and id have
        // already been written into shortcutInfo.
        if (ShortcutManager.isValidKeyCode(keyCode)) {
            StringBuffer shortcutText = preference.shortcutText = ScreenSizeUtils.getShortcutText(keyCode);
            TextView textView = preference.actionText;
            // actionText is null until the row has been bound; in that case only the stored
            // shortcutText changes.
            if (textView != null) {
                ScreenSizeUtils.setShortcutText(preference.context, textView, 0, shortcutText);
            }
            ShortcutManager shortcutManager = shortcutFragment.shortcutManager;
            if (ShortcutManager.isValidKeyCode(keyCode)) {
                shortcutManager.save(shortcutInfo, 1);
            }
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Writes 1 for user handle -2, the platform's current-user value, on every dismissal,
        // whichever button closed the dialog.
        Settings.System.putIntForUser(this.context.getContentResolver(), "is_custom_shortcut_effective", 1, -2);
    }

    @Override
    public final void onClick() {
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        // Refreshed on every bind, so a title set after construction still reaches the dialog.
        dialog.setTitle(getTitle());
        View view = preferenceViewHolder.itemView;
        view.setBackground(null);
        keyTextRow = view.findViewById(R.id.ks_key_text_preference);
        enableCheckBox = (SlidingButton) view.findViewById(R.id.ks_key_checkbox);
        actionText = (TextView) view.findViewById(R.id.action);
        // Listeners are set again on every bind because the row view may be a new or recycled one.
        keyTextRow.setOnClickListener(clickListener);
        keyTextRow.setOnHoverListener(new KeyHoverListener(0));
        keyTextRow.setOnTouchListener(new KeyTouchListener());
        enableCheckBox.setOnCheckedChangeListener(switchListener);
        // Without showSwitch the switch is GONE and takes no space; with it, the switch mirrors
        // isChecked() on every bind.
        if (showSwitch) {
            enableCheckBox.setChecked(isChecked());
            enableCheckBox.setVisibility(View.VISIBLE);
        } else {
            enableCheckBox.setVisibility(View.GONE);
        }
        // Rebuilt from shortcutId, which replaces any shortcutText set by bindShortcutToDialog.
        StringBuffer shortcutText = ScreenSizeUtils.getShortcutText(shortcutId);
        this.shortcutText = shortcutText;
        ScreenSizeUtils.setShortcutText(context, actionText, 0, shortcutText);
    }
}
