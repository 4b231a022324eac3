package config;

import android.content.res.Resources;

public class ConfigUtils2 {
    /** A screen of 600dp or more on its shortest side. */
    public static boolean isLargeScreen = Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
}
