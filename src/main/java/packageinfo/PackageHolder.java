package packageinfo;

import android.content.Context;

/** The A/B-test SDK's host package, looked up once. */
public class PackageHolder {
    public static boolean initialized;
    public static Context context;
    public static String packageName;
}
