/*
 * Hosts a MiuiPinchAdjustView row in a preference list. When bound, it registers itself as the
 * view's listener, and each level the view reports is written to the system setting
 * stylus_pinch_pressure_adjust through the settings host's content resolver. A point index set
 * before the view exists is held in pendingPointIndex and pushed to the view on the next bind.
 */
package com.miui.miinput.stylus;

import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.preference.Preference;

import com.miui.securitycore.R;

import h5.PinchSettingsHost;
import h5.PressureAdjustListener;
import h5.PressureSettingsHost;

import accessibility.AccessibilityDelegateFactory;

import androidx.preference.PreferenceViewHolder;

public class MiuiPinchAdjustPreference extends Preference implements PressureAdjustListener {
    /**
     * -1 means nothing is pending; a non-negative value is applied to the view on bind and then
     * reset to -1.
     */
    public int pendingPointIndex = -1;
    public PressureSettingsHost settingsHost;
    public MiuiPinchAdjustView pinchView;

    public MiuiPinchAdjustPreference(Context context) {
        this(context, null);
    }

    public MiuiPinchAdjustPreference(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MiuiPinchAdjustPreference(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i, 0);
        setLayoutResource(R.layout.stylus_pinch_adjust_layout);
    }

    public final void savePressureLevel(int i) {
        // With no host set the write is skipped silently; the host is cast to PinchSettingsHost to
        // reach its content resolver.
        PressureSettingsHost pressureSettings = settingsHost;
        if (pressureSettings != null) {
            PinchSettingsHost pinchSettings = (PinchSettingsHost) pressureSettings;
            // The value written is the dot index reported by the view, 0 to 4.
            Settings.System.putInt(pinchSettings.contentResolver, "stylus_pinch_pressure_adjust", i);
            Log.i("r0", "Set pinch pressure level to " + i);
        }
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        AccessibilityDelegateFactory accessibilityDelegateFactory = new AccessibilityDelegateFactory(9, this);
        View view = preferenceViewHolder.itemView;
        view.setAccessibilityDelegate(accessibilityDelegateFactory);
        MiuiPinchAdjustView miuiPinchAdjustView = view.findViewById(R.id.pinch_pressure_adjust);
        // Assigned even when the lookup returns null, so a failed bind drops any previously bound
        // view.
        pinchView = miuiPinchAdjustView;
        if (miuiPinchAdjustView == null) {
            Log.e("MiuiPinchAdjustPreference", "Could not find pinch pressure adjust view");
            return;
        }
        // From here on, dot changes made by touch are saved through savePressureLevel.
        miuiPinchAdjustView.pressureListener = this;
        int i = pendingPointIndex;
        if (i >= 0) {
            miuiPinchAdjustView.setCurrentPointIndex(i);
            pendingPointIndex = -1;
        }
    }
}
