package com.miui.xspace.service;

import android.content.Context;

public class LauncherAppsWrapper {

    public LauncherAppsWrapper(Context context) {
    }

    public void registerPackageListener(XSpaceService.PackageListener listener) {
    }

    public void unregisterPackageListener() {
    }
}
