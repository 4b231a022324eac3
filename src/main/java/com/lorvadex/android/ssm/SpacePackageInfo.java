/*
 * Wraps one installed package for display and transfer between processes: a label, package name,
 * version code, hidden and system bits, and an icon that is loaded only on request. Instances are
 * built from a PackageInfo or rebuilt from a Parcel, and they sort by label. Parcelling goes
 * through a Bundle, and the icon is never written. A copy read back from a Parcel therefore starts
 * with no icon and fetches it again through getIcon when first asked.
 */
package com.lorvadex.android.ssm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class SpacePackageInfo implements Parcelable, Comparable<SpacePackageInfo> {

    /**
     * SpacePackageInfo flag: Is set, if the package is hidden
     */
    public static final int FLAG_HIDDEN = 0x00000001;

    /** SpacePackageInfo flag: Is set, if the package is a system package */
    public static final int FLAG_SYSTEM = 0x00000010;

    private String mName = "";

    private String mPackageName = "";

    /**
     * Bit set built from FLAG_HIDDEN and FLAG_SYSTEM, changed only through setFlag.
     */
    private int mFlags = 0;

    /**
     * Filled lazily by loadIcon and left out of the Parcel.
     */
    private Drawable mIcon;

    private int mVersionCode;

    private SpacePackageInfo() {
    }

    public SpacePackageInfo(PackageInfo packageInfo, boolean hidden) {
        mName = packageInfo.applicationInfo.name;
        mPackageName = packageInfo.packageName;
        // A package whose ApplicationInfo has no name falls back to its package name, so the label
        // used for sorting is filled whenever the package name is.
        if (mName == null) {
            mName = mPackageName;
        }
        mIcon = null;
        mVersionCode = packageInfo.versionCode;
        // Updated system apps also count as system, so either framework bit sets FLAG_SYSTEM.
        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM
                        || (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) {
            setFlag(FLAG_SYSTEM, true);
        }
        setHidden(hidden);
    }

    private SpacePackageInfo(Parcel source) {
        // The keys read here must match those written in writeToParcel.
        Bundle bundle = source.readBundle();

        mName = bundle.getString("mName");
        mPackageName = bundle.getString("mPackageName");
        mFlags = bundle.getInt("mFlags");
        mVersionCode = bundle.getInt("mVersionCode");
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    /**
     * A failed lookup leaves mIcon null, so each later call tries PackageManager again and may
     * still return null.
     */
    public Drawable getIcon(Context context) {
        if (mIcon == null) {
            PackageManager pm = context.getPackageManager();
            loadIcon(pm);
        }
        return mIcon;
    }

    private void loadIcon(PackageManager pm) {
        try {
            // GET_UNINSTALLED_PACKAGES lets the lookup also find packages that are not installed
            // for the calling user.
            ApplicationInfo appInfo =
                pm.getPackageInfo(getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES).applicationInfo;
            mIcon = pm.getApplicationIcon(appInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int compareTo(SpacePackageInfo another) {
        // Sorts by label without regard to case, so "alpha" comes before "Beta".
        return mName.compareToIgnoreCase(another.mName);
    }

    public boolean isHidden() {
        return (mFlags & FLAG_HIDDEN) == FLAG_HIDDEN;
    }

    public boolean isSystem() {
        return (mFlags & FLAG_SYSTEM) == FLAG_SYSTEM;
    }

    public void setHidden(boolean hidden) {
        setFlag(FLAG_HIDDEN, hidden);
    }

    /**
     * Sets or clears only the given bits. For example, with mFlags 0x11, setFlag(FLAG_HIDDEN,
     * false) leaves 0x10.
     */
    private void setFlag(int flag, boolean value) {
        if (value) {
            mFlags |= flag;
        } else {
            mFlags &= ~flag;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();

        bundle.putString("mName", mName);
        bundle.putString("mPackageName", mPackageName);
        bundle.putInt("mFlags", mFlags);
        bundle.putInt("mVersionCode", mVersionCode);

        dest.writeBundle(bundle);
    }

    public static final Parcelable.Creator<SpacePackageInfo> CREATOR =
        new Parcelable.Creator<SpacePackageInfo>() {
            @Override
            public SpacePackageInfo createFromParcel(Parcel source) {
                return new SpacePackageInfo(source);
            }

            @Override
            public SpacePackageInfo[] newArray(int size) {
                return new SpacePackageInfo[size];
            }
        };

    @Override
    public String toString() {
        return "SpacePackageInfo [mName="
            + mName
            + ", mPackageName="
            + mPackageName
            + ", mFlags="
            + mFlags
            + ", mIcon="
            + mIcon
            + ", mVersionCode=" + mVersionCode + "]";
    }
}
