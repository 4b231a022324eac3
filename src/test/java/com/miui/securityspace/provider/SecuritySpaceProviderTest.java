/*
 * Tests the provider's activeGraphiteApps update path. Before each test, installDisabled installs
 * four disabled packages, reports one running process and registers the provider. With the faked
 * device feature true, one update resets every package to the default enabled state. With it
 * false, the first package stays disabled. The feature map is a static field filled by
 * deviceFeatures and nulled by forgetFeatures after each test.
 */
package com.miui.securityspace.provider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import miui.util.FeatureParser;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SecuritySpaceProviderTest {
    /**
     * The four packages the update is expected to enable; the first also names the running process
     * set up below.
     */
    private static final String[] GRAPHITE = {"com.lorvadex.android.ssm.service", "com.lorvadex.android.sscm.service",
            "com.lorvadex.android.agent", "com.lorvadex.android.settings"};
    private final Context context = RuntimeEnvironment.getApplication();
    private final PackageManager pm = context.getPackageManager();
    private final Uri uri = Uri.parse("content://com.miui.securitycore.provider/activeGraphiteApps");

    @Before
    public void installDisabled() {
        for (String pkg : GRAPHITE) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(pm).installPackage(info);
            // Each package starts disabled, so reading DEFAULT afterwards can only come from the
            // provider's update.
            pm.setApplicationEnabledSetting(pkg, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        }
        ActivityManager.RunningAppProcessInfo ssm = new ActivityManager.RunningAppProcessInfo();
        ssm.processName = "com.lorvadex.android.ssm.service";
        // Only one process is reported as running, named like the first package.
        shadowOf(context.getSystemService(ActivityManager.class)).setProcesses(List.of(ssm));
        // Registered under the authority in uri, so the resolver's update reaches this provider.
        Robolectric.setupContentProvider(SecuritySpaceProvider.class, "com.miui.securitycore.provider");
    }

    private void deviceFeatures(boolean isXiaomi) {
        HashMap<String, Boolean> features = new HashMap<>();
        features.put("is_xiaomi", isXiaomi);
        ReflectionHelpers.setStaticField(FeatureParser.class, "sBooleans", features);
    }

    @After
    public void forgetFeatures() {
        ReflectionHelpers.setStaticField(FeatureParser.class, "sBooleans", null);
    }

    @Test
    public void activeGraphiteAppsEnablesTheSpaceApps() {
        deviceFeatures(true);
        // The update returns 1 in both tests, so the count says nothing about what was enabled;
        // the package states below do.
        assertEquals(1, context.getContentResolver().update(uri, null, null, null));
        for (String pkg : GRAPHITE) {
            assertEquals(pkg, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getApplicationEnabledSetting(pkg));
        }
    }

    @Test
    public void withoutEncryptionSupportNothingIsEnabled() {
        deviceFeatures(false);
        assertEquals(1, context.getContentResolver().update(uri, null, null, null));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getApplicationEnabledSetting(GRAPHITE[0]));
    }
}
