/*
 * Keeps a static reference to the running application and defers setup to a delegate.
 * attachBaseContext stores the instance and the base context. The delegate's onCreate then
 * initializes the image loader, the statistics client and device utilities, but only when
 * ConfigUtils reports security space support. getInstance returns null until attachBaseContext has
 * run.
 */
package com.miui.securitycore;

import android.content.Context;

import com.miui.securitycore.analytics.AnalyticsUtils;
import com.miui.securitycore.net.DeviceUtil;
import com.miui.securitycore.utils.ImageUtil;

import miui.external.Application;
import miui.external.ApplicationDelegate;
import miui.securityspace.ConfigUtils;

public class SecurityCoreApplication extends Application {
    private static Application sApplication;
    private static ApplicationDelegate sApplicationDelegate;
    private Context mContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sApplication = this;
        mContext = base;
    }

    @Override
    public ApplicationDelegate onCreateApplicationDelegate() {
        sApplicationDelegate = new ApplicationDelegate() {
            @Override
            public void onCreate() {
                super.onCreate();

                init();
            }
        };

        return sApplicationDelegate;
    }

    /**
     * Called from the delegate's onCreate. DeviceUtil receives the base context stored by
     * attachBaseContext, while the other two initializers receive the application itself.
     */
    private void init() {
        if (ConfigUtils.isSupportSecuritySpace()) {
            ImageUtil.initImageLoader(this);
            AnalyticsUtils.initMiStats(this);
            DeviceUtil.init(mContext);
        }

    }

    public static Application getInstance() {
        return sApplication;
    }
}
