package com.miui.enterprise.signature;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the vendor enterprise framework's certificate of an enterprise app, as it arrives
 * in a broadcast: the devices it is bound to.
 */
public class EnterpriseCer implements Parcelable {
    public String[] deviceIds;

    public static final Creator<EnterpriseCer> CREATOR = new Creator<EnterpriseCer>() {
        @Override
        public EnterpriseCer createFromParcel(Parcel in) {
            EnterpriseCer cer = new EnterpriseCer();
            cer.deviceIds = in.createStringArray();
            return cer;
        }

        @Override
        public EnterpriseCer[] newArray(int size) {
            return new EnterpriseCer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(this.deviceIds);
    }
}
