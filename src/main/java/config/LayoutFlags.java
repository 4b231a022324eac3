package config;

import android.content.res.Configuration;
import android.content.res.Resources;

public class LayoutFlags {
    /** The screen's size class (Configuration.SCREENLAYOUT_SIZE_*). */
    public static int mode = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
}
