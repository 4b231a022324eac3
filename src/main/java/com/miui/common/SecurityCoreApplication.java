/*
 * Application class that publishes itself as a static instance and does startup setup. When
 * security space or XSpace is supported, it fills BuildInfo with carrier, channel and version code
 * and stores a SHA-1 hash of the device id. With security space support it also starts image
 * loading, analytics and device utilities. Separately, when an XSpace user exists, it lifts the
 * no_share_location restriction for user 999.
 */
package com.miui.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.os.UserManager;

import com.miui.securitycore.analytics.AnalyticsUtils;
import com.miui.securitycore.net.DeviceUtil;
import com.miui.securitycore.utils.ImageUtil;

import utils.AnimationHolder;

import drawable.DrawableResolver;

import buildinfo.BuildInfo;

import miui.securityspace.ConfigUtils;
import miui.securityspace.CrossUserUtils;
import miui.telephony.TelephonyManagerUtil;

import miuix.autodensity.AutoDensityApplication;

public class SecurityCoreApplication extends AutoDensityApplication {
    /**
     * Set in attachBaseContext, which runs before onCreate, so other code can reach the
     * application early.
     */
    public static SecurityCoreApplication instance;
    public Context baseContext;

    @Override
    public final void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        instance = this;
        this.baseContext = context;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        if (ConfigUtils.isSupportSecuritySpace() || ConfigUtils.isSupportXSpace()) {
            Context context = this.baseContext;
            String baseName = BuildInfo.baseName;
            String carrier = SystemProperties.get("ro.carrier");
            BuildInfo.carrier = carrier;
            // A missing carrier property is stored as the text "null".
            if (carrier == null) {
                carrier = "null";
            }
            BuildInfo.carrier = carrier;
            // alpha takes precedence over dev, and with neither set the channel is stable.
            BuildInfo.channel = BuildInfo.alpha ? "alpha" : BuildInfo.dev ? "dev" : "stable";
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            // Stays 0 when the package cannot be found.
            int versionCode = 0;
            try {
                versionCode = packageManager.getPackageInfo(packageName, 8768).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            BuildInfo.versionCode = String.valueOf(versionCode);
            String deviceId = TelephonyManagerUtil.getDeviceId();
            // Without a device id the hash is left unset.
            if (deviceId != null) {
                DrawableResolver.setDeviceHash(AnimationHolder.digest(deviceId, "SHA-1"));
            }
            // XSpace-only devices stop after the build info and the hash.
            if (ConfigUtils.isSupportSecuritySpace()) {
                ImageUtil.initImageLoader(this);
                AnalyticsUtils.initMiStats(this);
                DeviceUtil.init(context);
            }
        }
        // Checked regardless of the support checks above.
        if (CrossUserUtils.hasXSpaceUser(this.baseContext)) {
            UserManager userManager = (UserManager) this.baseContext.getSystemService("user");
            UserHandle xSpaceUser = UserHandle.of(999);
            // The restriction is written only when it is currently set.
            if (userManager.hasUserRestrictionForUser("no_share_location", xSpaceUser)) {
                userManager.setUserRestriction("no_share_location", false, xSpaceUser);
            }
        }
    }
}
