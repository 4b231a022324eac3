package config;

import android.content.res.Resources;

public class ConfigUtils2 {
    /** A screen at least 600dp wide on its short side (tablets, unfolded foldables). */
    public static boolean isLargeScreen = Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
}
