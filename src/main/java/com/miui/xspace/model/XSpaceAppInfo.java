/*
 * Holds a package name, a label and a cloned flag. Equality and hash code use only the package
 * name, so two instances for the same package with different labels or flags are equal and
 * collapse to one entry in a set or map key. Both methods dereference the name, so it must be
 * non-null.
 */
package com.miui.xspace.model;

import com.miui.common.appcache.AppInfo;

/** An app of the dual-apps list and whether it is cloned; equal by package name. */
public class XSpaceAppInfo {
    private final String mPkgName;
    private final String mLabel;
    private boolean mEnabled;

    public XSpaceAppInfo(AppInfo appInfo, boolean enabled) {
        mPkgName = appInfo.getPkgName();
        mLabel = appInfo.getLabel();
        mEnabled = enabled;
    }

    /**
     * The label falls back to the package name and the flag stays false.
     */
    public XSpaceAppInfo(String pkgName) {
        mPkgName = pkgName;
        mLabel = pkgName;
    }

    public String getPkgName() {
        return mPkgName;
    }

    public String getLabel() {
        return mLabel;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof XSpaceAppInfo && mPkgName.equals(((XSpaceAppInfo) o).mPkgName);
    }

    @Override
    public int hashCode() {
        return mPkgName.hashCode();
    }
}
