/*
 * Records which package the user picked in a resolver choice. It reads the SelectedPackage string
 * extra and, when analytics is enabled for the application instance, sends one event whose name
 * and only map key are both the module constant. A null intent or a missing extra only logs.
 */
package com.miui.xspace.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.miui.common.SecurityCoreApplication;

import analytics.AnalyticsHelper;

import java.util.HashMap;

public class ResolveActivitySelectedReceiver extends BroadcastReceiver {
    private static final String RESOLVE_SELECTED_PACKAGE_MODULE = "resolve_selected_package_module";
    private static final String TAG = "ResolveActivitySelectedReceiver";

    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive:");
        if (intent != null) {
            String selectedPackage = intent.getStringExtra("SelectedPackage");
            if (selectedPackage != null) {
                Log.i(TAG, "onReceive: selectedPackage = " + selectedPackage);
                if (AnalyticsHelper.isEnabled(SecurityCoreApplication.instance)) {
                    // Capacity 1, since the map carries just the selected package.
                    HashMap<String, String> map = new HashMap<>(1);
                    map.put(RESOLVE_SELECTED_PACKAGE_MODULE, selectedPackage);
                    String str = RESOLVE_SELECTED_PACKAGE_MODULE;
                    AnalyticsHelper.trackEvent(str, map);
                }
            }
        }
    }
}
