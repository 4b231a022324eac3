/*
 * Mutable holder for one app row built by UserAppManager: package name, display label, icon and an
 * install flag.
 */
package com.miui.securityspace.switchdata.app;

import android.graphics.drawable.Drawable;

public class UserApplicationInfo {

    private CharSequence packageName;

    private CharSequence appName;

    private Drawable icon;

    /**
     * Holds one of UserAppManager's FLAG_ constants (0 backup-only, 1 current-only, 2 both); until
     * set it is 0, the backup-only value.
     */
    private int installFlag;

    public void setPackageName(CharSequence packageName) {
        this.packageName = packageName;
    }

    public CharSequence getPackageName() {
        return packageName;
    }

    public void setAppName(CharSequence appName) {
        this.appName = appName;
    }

    public CharSequence getAppName() {
        return appName;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setInstallFlag(int installFlag) {
        this.installFlag = installFlag;
    }

    public int getInstallFlag() {
        return installFlag;
    }
}
