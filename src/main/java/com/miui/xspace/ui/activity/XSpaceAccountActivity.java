/*
 * Hosts the account settings fragment and picks its theme in setTheme. When asked for the
 * translucent empty theme, a phone without a large-screen floating setup gets the overlay theme.
 * Otherwise it gets the floating close theme, unless the activity is shown in full. The chosen id
 * is stored so that onCreate can turn on translucency for the floating case.
 */
package com.miui.xspace.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.miui.securitycore.R;

import miui.os.Build;

import base.BaseSettingsActivity;
import base.BaseSettingsActivity2;

import config.ConfigUtils2;
import config.LayoutFlags;

import fragment.AccountFragment;

public class XSpaceAccountActivity extends BaseSettingsActivity2 {
    /**
     * Holds -1 until setTheme stores the chosen style.
     */
    public int themeResId = -1;

    @Override
    public final Fragment createFragment() {
        return new AccountFragment();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Translucency is set only when the floating close theme was chosen.
        if (this.themeResId == R.style.Theme_Preference_Settings_Floating_Close) {
            setTranslucent(true);
        }
        if (BaseSettingsActivity.isFloatingSupported(this)) {
            isShownInFull();
        }
    }

    @Override
    public final void setTheme(int i) {
        if (i == R.style.Theme_EmptyThemeWithTranslucentWindow) {
            if (!Build.IS_TABLET) {
                int layoutMode = LayoutFlags.mode;
                // Example: a non-tablet with isLargeScreen false takes the overlay theme here
                // whatever its floating support. The "zizhan" device name also forces the overlay
                // theme.
                if (!ConfigUtils2.isLargeScreen || TextUtils.equals(android.os.Build.DEVICE, "zizhan") || !BaseSettingsActivity.isFloatingSupported(this)) {
                    i = R.style.Theme_Light_PreferenceOverlay;
                    this.themeResId = i;
                    super.setTheme(i);
                    return;
                }
            }
            // Tablets, and large floating-capable phones, reach this choice.
            if (!isShownInFull()) {
                i = R.style.Theme_Preference_Settings_Floating_Close;
            } else {
                i = R.style.Theme_Light_PreferenceOverlay;
            }
        }
        this.themeResId = i;
        super.setTheme(i);
    }
}
