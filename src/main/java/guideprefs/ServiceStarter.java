/*
 * Reads and writes one Secure setting per guide tip for the current user. Each getter supplies its
 * own default when the setting is unset: 1 for freeform, 0 for the rest. loadDisplayConfig writes
 * the freeform default once, so later reads find a stored value.
 */
package guideprefs;

import android.content.Context;
import android.provider.Settings;

/**
 * How often each freeform guide tip has shown, per user (Settings.Secure of the current user).
 * The freeform tip starts at 1: it shows on counts 1 and 2.
 */
public class ServiceStarter {
    /**
     * -2 is the current-user handle, so each call works on the settings of the user in front.
     */
    private static final int USER_CURRENT = -2;

    private static int get(Context context, String name, int def) {
        return Settings.Secure.getIntForUser(context.getContentResolver(), name, def, USER_CURRENT);
    }

    private static void put(Context context, String name, int value) {
        Settings.Secure.putIntForUser(context.getContentResolver(), name, value, USER_CURRENT);
    }

    /** Sets the freeform counter to its first value when this user has none yet. */
    public static void loadDisplayConfig(Context context) {
        // -1 marks no stored value; any stored number, 0 included, is left as it is.
        if (get(context, "show_guide_freeform", -1) == -1) {
            put(context, "show_guide_freeform", 1);
        }
    }

    public static int getShowGuideFreeform(Context context) {
        // The default of 1 matches what loadDisplayConfig stores, so an unset counter reads as 1
        // either way.
        return get(context, "show_guide_freeform", 1);
    }

    public static int getShowGuideDockSplit(Context context) {
        // Unset counters read as 0, and each setter stores exactly the value passed.
        return get(context, "show_guide_dock_split", 0);
    }

    public static void setShowGuideDockSplit(Context context, int value) {
        put(context, "show_guide_dock_split", value);
    }

    public static int getShowGuideDockFreeform(Context context) {
        return get(context, "show_guide_dock_freeform", 0);
    }

    public static void setShowGuideDockFreeform(Context context, int value) {
        put(context, "show_guide_dock_freeform", value);
    }

    public static int getShowGuideMultiTask(Context context) {
        return get(context, "show_guide_multi_task", 0);
    }

    public static void setShowGuideMultiTask(Context context, int value) {
        put(context, "show_guide_multi_task", value);
    }

    public static int getShowGuideSideDock(Context context) {
        return get(context, "show_guide_sidedock", 0);
    }

    public static void setShowGuideSideDock(Context context, int value) {
        put(context, "show_guide_sidedock", value);
    }

    public static int getShowGuidePad(Context context) {
        return get(context, "show_guide_pad", 0);
    }

    public static void setShowGuidePad(Context context, int value) {
        put(context, "show_guide_pad", value);
    }

    public static int getShowGuidePc(Context context) {
        return get(context, "show_guide_pc", 0);
    }

    public static void setShowGuidePc(Context context, int value) {
        put(context, "show_guide_pc", value);
    }
}
