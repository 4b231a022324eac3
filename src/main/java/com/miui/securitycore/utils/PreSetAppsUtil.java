/*
 * Keeps two fixed lists of Android package names, filled by the static initializer when the class
 * first loads. The private constructor prevents instances, so the lists are reached through the
 * static fields.
 */
package com.miui.securitycore.utils;

import java.util.ArrayList;
import java.util.List;

public class PreSetAppsUtil {

    /**
     * final fixes only the reference; each list is an ordinary ArrayList, so its contents can
     * still change at runtime.
     */
    public static final List<String> GOOGLE_FRAMEWORK_APPS = new ArrayList<String>();
    public static final List<String> JEEJEN_FRAMEWORK_APPS = new ArrayList<String>();

    private PreSetAppsUtil() {

    }

    static {
        // Adds 13 entries in this order, and a contains() check compares each entry in turn.
        GOOGLE_FRAMEWORK_APPS.add("com.google.android.youtube");
        GOOGLE_FRAMEWORK_APPS.add("com.google.android.googlequicksearchbox");
        GOOGLE_FRAMEWORK_APPS.add("com.android.vending");
        GOOGLE_FRAMEWORK_APPS.add("com.google.android.marvin.talkback");
        GOOGLE_FRAMEWORK_APPS.add("com.google.android.apps.inputmethod.hindi");
        GOOGLE_FRAMEWORK_APPS.add("com.google.android.music");
        GOOGLE_FRAMEWORK_APPS.add("com.google.android.apps.docs");
        GOOGLE_FRAMEWORK_APPS.add("com.google.android.apps.maps");
        GOOGLE_FRAMEWORK_APPS.add("com.android.chrome");
        GOOGLE_FRAMEWORK_APPS.add("com.google.android.videos");
        GOOGLE_FRAMEWORK_APPS.add("com.google.android.apps.photos");
        GOOGLE_FRAMEWORK_APPS.add("com.google.android.talk");
        GOOGLE_FRAMEWORK_APPS.add("com.google.android.gm");

        // Adds eight entries, none of which appears in the other list.
        JEEJEN_FRAMEWORK_APPS.add("com.jeejen.home");
        JEEJEN_FRAMEWORK_APPS.add("com.jeejen.contact");
        JEEJEN_FRAMEWORK_APPS.add("com.jeejen.jjbox");
        JEEJEN_FRAMEWORK_APPS.add("com.jeejen.helper");
        JEEJEN_FRAMEWORK_APPS.add("com.jeejen.family.miui");
        JEEJEN_FRAMEWORK_APPS.add("com.jeejen.family.miui.mms");
        JEEJEN_FRAMEWORK_APPS.add("com.jeejen.store");
        JEEJEN_FRAMEWORK_APPS.add("com.jeejen.knowledge");
    }
}
