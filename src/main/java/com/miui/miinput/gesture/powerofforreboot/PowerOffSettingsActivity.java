/*
 * Power-off settings screen that picks one of two flows in onCreate by the same device checks as
 * the guide activity. On unsupported or restricted devices it shows a static layout with a
 * reboot-time note, or finishes if PackageFlags.isCnPowerOffEnabled is false. Otherwise it shows
 * two selectable rows, and the chosen row is written to the per-user system setting named by
 * powerPanelKey. PowerKeySettingsSelectFragment offers the same choice as checkbox preferences,
 * reading the same setting and the same long-press hint.
 */
package com.miui.miinput.gesture.powerofforreboot;

import a5.StatisticsTracker;

import android.content.ContentResolver;
import android.os.Bundle;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.provider.MiuiSettings;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import c3.DeviceSupport;

import com.miui.securitycore.R;
import com.miui.widget.MediaCheckboxPreference;

import java.text.NumberFormat;

import miui.os.Build;

import base.BaseSettingsActivity;

import t2.GuideHost;
import t2.PreferenceActionListener;

import v7.PackageFlags;

import preferences.BaseSettingsFragment;

public class PowerOffSettingsActivity extends BaseSettingsActivity {

    /**
     * Assigned only in the second onCreate flow and left null in the first, so
     * updatePowerKeySelection works only after that flow has run.
     */
    public LinearLayout subLayout1;
    public LinearLayout subLayout2;
    public TextView subLayout1Text;
    public TextView subLayout2Text;

    /**
     * Set in either flow; onResume installs the insets listener only when findViewById found it.
     */
    public ConstraintLayout parentLayout = null;

    //Global与CN使用不同的设置项记录长按电源键的行为
    public static final String powerPanelKey = Build.IS_INTERNATIONAL_BUILD ? "should_launch_global_power_panel" : "should_launch_cn_power_panel";

    public PowerOffSettingsActivity() {
        super(2);
    }

    //展示长按电源键提示信息，如果未设置过长按键的功能则是0.5，否则是3
    public static String getLongPressHint(ContentResolver resolver) {
        final String longPress = MiuiSettings.System.getStringForUser(resolver, "long_press_power_key", UserHandle.USER_CURRENT);
        // For example, an unset value or "none" gives 0.5 and any other stored action gives 3,
        // formatted for the locale as "0.5" or "3" in English.
        double hint = TextUtils.isEmpty(longPress) || "none".equals(longPress) ? 0.5 : 3f;
        return NumberFormat.getInstance().format(hint);
    }
    public final void updatePowerKeySelection(int value) {
        // Values other than 0 and 1 change nothing. Each valid call both updates the row highlight
        // and writes the value to powerPanelKey for the current user, so the initial load in
        // onCreate also writes the setting back.
        switch (value) {
            case 0:
                subLayout1.setSelected(true);
                subLayout2.setSelected(false);
                subLayout1Text.setTextColor(getResources().getColor(R.color.power_off_setting_select));
                subLayout2Text.setTextColor(getResources().getColor(R.color.power_off_setting_unselect));
                Settings.System.putIntForUser(getContentResolver(), powerPanelKey, 0, UserHandle.USER_CURRENT);
                break;
            case 1:
                subLayout1.setSelected(false);
                subLayout2.setSelected(true);
                subLayout1Text.setTextColor(getResources().getColor(R.color.power_off_setting_unselect));
                subLayout2Text.setTextColor(getResources().getColor(R.color.power_off_setting_select));
                Settings.System.putIntForUser(getContentResolver(), powerPanelKey, 1, UserHandle.USER_CURRENT);
                break;
        }
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!DeviceSupport.isSupported() || PackageFlags.isRestricted()) {
            if (!PackageFlags.isCnPowerOffEnabled(this)) {
                finish();
                return;
            }
            setContentView(R.layout.power_off_cn_setting_layout);
            // The property read returns -1 when unset, and that hides the note; e.g. 10 is shown
            // through the locale's NumberFormat as "10".
            int rebootTime = SystemProperties.getInt("ro.vendor.s2_reboot_time", -1);
            TextView rebootInfo = findViewById(R.id.power_off_cn_setting_bottom_note_info_text_view);
            if (rebootTime != -1) {
                rebootInfo.setText(getResources().getString(R.string.power_off_cn_setting_bottom_note_info, NumberFormat.getInstance().format(rebootTime)));
            } else {
                rebootInfo.setVisibility(View.GONE);
            }
            parentLayout = findViewById(R.id.power_off_setting_parent);
            StatisticsTracker.getInstance().trackEvent("1257.2.1.1.44988", null);
            return;
        }
        setContentView(R.layout.power_off_setting);
        guide.GuideText.apply(this);
        subLayout1 = findViewById(R.id.power_off_setting_sub_layout_1);
        subLayout2 = findViewById(R.id.power_off_setting_sub_layout_2);

        subLayout1Text = findViewById(R.id.power_off_setting_sub_layout_1_text);
        subLayout2Text = findViewById(R.id.power_off_setting_sub_layout_2_text);
        subLayout2Text.setText(getResources().getString(R.string.power_off_press_power_key_message_v2, getLongPressHint(getContentResolver())));

        subLayout1.setOnClickListener(new a5.SubLayoutClickListener(this, 0));
        subLayout2.setOnClickListener(new a5.SubLayoutClickListener(this, 1));


        int value = Settings.System.getIntForUser(getContentResolver(), powerPanelKey, 0, UserHandle.USER_CURRENT);
        // Any stored value other than 1, including the default 0 for a missing setting, selects
        // the first row; e.g. a stored 5 becomes 0 and is written back as 0.
        updatePowerKeySelection(value == 1 ? 1 : 0);

        parentLayout = findViewById(R.id.power_off_setting_parent);
        // Repeats the reboot-time note from the first flow with the same -1 rule.
        int rebootTime = SystemProperties.getInt("ro.vendor.s2_reboot_time", -1);
        TextView rebootInfo = findViewById(R.id.power_off_cn_setting_bottom_note_info_text_view);
        if (rebootTime != -1) {
            rebootInfo.setText(getResources().getString(R.string.power_off_cn_setting_bottom_note_info, NumberFormat.getInstance().format(rebootTime)));
        } else {
            rebootInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        guide.GuideText.apply(this);
        // FLAG_TRANSLUCENT_NAVIGATION lets content draw behind the navigation bar, and the
        // listener on parentLayout receives the resulting window insets.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        if (parentLayout != null) {
            parentLayout.setOnApplyWindowInsetsListener(new a5.WindowInsetsListener());
        }
    }

    /**
     * Checkbox-style preference screen for the power-key choice. It loads
     * gesture_shortcut_settings_select, removes the two ai_button entries and appends two entries
     * to action_category.
     */
    public static class PowerKeySettingsSelectFragment extends BaseSettingsFragment {
        /**
         * Default used when powerPanelKey is missing, so the long-press entry starts unchecked.
         */
        public static final int initialValue = 0;

        @Override
        public final void onCreatePreferences(Bundle bundle, String rootKey) {
        }

        @Override
        public final void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            ContentResolver resolver = getContentResolver();

            addPreferencesFromResource(R.xml.gesture_shortcut_settings_select);

            requireActivity().setTitle(getResources().getString(R.string.power_off_cn_setting_title));

            // Either key may be absent from the loaded XML, hence the null checks before each
            // removal.
            Preference aiButton = findPreference("ai_button_global");
            if (aiButton != null) {
                getPreferenceScreen().removePreference(aiButton);
            }

            Preference aiButton2 = findPreference("ai_button");
            if(aiButton2 != null) {
                getPreferenceScreen().removePreference(aiButton2);
            }

            PreferenceCategory category= (PreferenceCategory) getPreferenceScreen().findPreference("action_category");

            // Checked only when powerPanelKey holds 1. Its title embeds the same 0.5 or 3 hint as
            // the activity's second row, and changes go to a GuideHost built with the resolver.
            MediaCheckboxPreference powerLongPress = createPreference("power_off_cn_setting_power_long_press", getResources().getString(R.string.power_off_cn_setting_press_power_reboot, PowerOffSettingsActivity.getLongPressHint(resolver)), Settings.System.getIntForUser(resolver, PowerOffSettingsActivity.powerPanelKey, initialValue, UserHandle.USER_CURRENT) == 1, true);
            powerLongPress.setOnPreferenceChangeListener(new GuideHost(resolver));
            category.addPreference(powerLongPress);

            // Always checked with its checkbox hidden, so it reads as a fixed entry; changes go to
            // PreferenceActionListener(4).
            MediaCheckboxPreference volumeX = createPreference("power_off_cn_setting_power_and_volume_up",getResources().getString(R.string.power_off_cn_setting_press_power_and_volume_up_reboot), true, false);
            volumeX.setOnPreferenceChangeListener(new PreferenceActionListener(4));
            category.addPreference(volumeX);

        }

        //创建选项，平板使用带 _pad 后缀的资源
        public final MediaCheckboxPreference createPreference(String name, String title, boolean check, boolean showCheckBox) {
            // setPersistent(false) keeps the preference framework from storing the checked state,
            // so the shown state always comes from the check argument. On a tablet, for example,
            // "power_off_cn_setting_power_long_press" becomes
            // "power_off_cn_setting_power_long_press_pad" with mediaType 2.
            MediaCheckboxPreference pref = new MediaCheckboxPreference(getPreferenceManager().getContext(), null);
            if (Build.IS_TABLET) {
                pref.mediaType = 2;
                pref.setResourceName(name.concat("_pad"));
            } else {
                pref.mediaType = 1;
                pref.setResourceName(name);
            }
            pref.setTitle(title);
            pref.setSingleLineTitle(false);
            pref.setPersistent(false);
            pref.setChecked(check);
            pref.showCheckbox = showCheckBox;
            return pref;
        }

    }
}
