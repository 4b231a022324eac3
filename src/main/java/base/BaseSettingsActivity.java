package base;

import android.content.Context;

/**
 * Base of the settings screens (the fragment host under the vendor's action bar).
 */
public class BaseSettingsActivity extends BaseActivity {
    public BaseSettingsActivity(int variant) {
        super(variant);
    }

    /** Settings may open as a floating window on large screens (smallest width 600dp or more). */
    public static boolean isFloatingSupported(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** True when this screen shows in full, not as a floating window. */
    public boolean isShownInFull() {
        return !isFloatingSupported(this);
    }
}
