package v7;

import android.content.Context;

public class PackageFlags {
    /** The user the caller runs as. */
    public static int getFlags(Context context) {
        return context.getUserId();
    }
}
