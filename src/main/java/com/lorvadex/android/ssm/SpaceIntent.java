package com.lorvadex.android.ssm;

import android.net.Uri;

/**
 * Contains intent constants used by SpaceManager and intent constants used
 * internally by SpaceManager Service
 */
public class SpaceIntent {

    // Must not construct
    private SpaceIntent() {
    }

    /**
     * extra with a single or multiple packageNames to be queried
     */
    public static final String EXTRA_PACKAGE_NAME =
        "com.lorvadex.android.intent.EXTRA_PACKAGE_NAME";

    /**
     * extra with a single contact id to be exported
     */
    public static final String EXTRA_CONTACT_URI = "com.lorvadex.android.intent.EXTRA_CONTACT_URI";

    /**
     * extra with an errorcode to indicate an error
     */
    public static final String EXTRA_ERROR_CODE =
        "com.lorvadex.android.intent.EXTRA_ERROR_CODE";

    /**
     * extra with a message or description
     */
    public static final String EXTRA_MESSAGE = "com.lorvadex.android.intent.EXTRA_MESSAGE";

    /**
     * extra with an array of StatusBarNotification objects
     */
    public static final String EXTRA_SPACE_NOTIFICATION =
        "com.lorvadex.android.intent.EXTRA_SPACE_NOTIFICATION";

    /**
     * extra with to UserHandle - used with ACTION_SPACE_SWITCHED
     */
    public static final String EXTRA_TO_USER_HANDLE =
        "com.lorvadex.android.intent.EXTRA_TO_USER_HANDLE";

    /**
     * extra with from UserHandle - used with ACTION_SPACE_SWITCHED
     */
    public static final String EXTRA_FROM_USER_HANDLE =
        "com.lorvadex.android.intent.EXTRA_FROM_USER_HANDLE";

    /**
     * extra with UserHandle - used as UserHandle by several intents
     */
    public static final String EXTRA_USER_HANDLE =
        "com.lorvadex.android.intent.EXTRA_USER_HANDLE";

    /**
     * extra with UserSerialNumber
     */
    public static final String EXTRA_USER_SERIAL_NUMBER =
        "com.lorvadex.android.intent.EXTRA_USER_SERIAL_NUMBER";

    /**
     * extra with boolean array
     *
     * extra[0] - after Space is created, should we send the ACTION_SPACE_CREATED broadcast
     */
    public static final String EXTRA_BLOCK_ON_CREATE_APP_LIST =
        "com.lorvadex.android.intent.EXTRA_BLOCK_ON_CREATE_APP_LIST";

    /**
     * extra with boolean extra
     */
    public static final String EXTRA_USER_DATA_DELETED =
            "com.lorvadex.android.intent.EXTRA_USER_DATA_DELETED";

    /**
     * action for when a new Space is created
     */
    public static final String ACTION_SPACE_CREATED =
        "com.lorvadex.android.intent.ACTION_SPACE_CREATED";

    /**
     * action for when a space has been created, including all components
     * (apps)
     */
    public static final String ACTION_SPACE_INITIALIZED =
        "com.lorvadex.android.intent.ACTION_SPACE_INITIALIZED";

    /**
     * action for when an error occurs - may be a generic or policy related
     */
    public static final String ACTION_SPACE_ERROR =
        "com.lorvadex.android.intent.ACTION_SPACE_ERROR";

    /**
     * action for when a space is removed
     */
    public static final String ACTION_SPACE_REMOVING =
        "com.lorvadex.android.intent.ACTION_SPACE_REMOVING";

    /**
     * action for when a space has been deleted, after cleanup.
     */
    public static final String ACTION_SPACE_REMOVED =
        "com.lorvadex.android.intent.ACTION_SPACE_REMOVED";

    /**
     * action for when a space is authorized and ready to be used
     */
    public static final String ACTION_SPACE_AUTHORIZED =
        "com.lorvadex.android.intent.ACTION_SPACE_AUTHORIZED";

    /**
     * action for when a space is no longer used we should stop it
     */
    public static final String ACTION_SPACE_STOPPED =
        "com.lorvadex.android.intent.ACTION_SPACE_STOPPED";

    /**
     * action for when space is switched
     */
    public static final String ACTION_SPACE_SWITCHED =
        "com.lorvadex.android.intent.ACTION_SPACE_SWITCHED";

    /**
     * action that refreshes all of the application lists for the current
     * LorvaDex instance
     */
    public static final String ACTION_REPROVISION_APP_LISTS =
        "com.lorvadex.android.intent.action.ACTION_REPROVISION_APP_LISTS";

    /**
     * internal action to send from SpaceManager to SpaceReceiver to
     * take an appropriate action in response to a SpaceNotification
     */
    public static final String ACTION_SPACE_NOTIFICATION_UPDATE =
        "com.lorvadex.android.intent.ACTION_SPACE_NOTIFICATION_UPDATE";

    /**
     * action for when a space info changes
     */
    public static final String ACTION_SPACE_INFO_CHANGED =
        "com.lorvadex.android.intent.ACTION_SPACE_INFO_CHANGED";

    /**
     * action for intent that should only be sent to 3rd party
     * components. not part of the Space API
     */
    public static final String ACTION_PACKAGE_ADDED = "com.lorvadex.android.intent.action.ACTION_PACKAGE_ADDED";

    /**
     * action for intent that should only be sent to 3rd party
     * components. not part of the Space API
     */
    public static final String ACTION_PACKAGE_REMOVED =
        "com.lorvadex.android.intent.action.ACTION_PACKAGE_REMOVED";

    /**
     * Unlike the ACTION_SPACE_* constants, this value uses the ".intent.action." segment and has
     * no "ACTION_" in its last part. Intent filters must use this exact string.
     */
    public static final String ACTION_WIPE_USERDATA_COMPLETED =
        "com.lorvadex.android.intent.action.WIPE_USERDATA_COMPLETED";


    /** Intent category to use for components with the super user permission level. */
    public static final String CATEGORY_MANAGEABLE =
        "com.lorvadex.android.intent.category.MANAGEABLE";

    /** Intent category to use for components with the normal user permission level. */
    public static final String CATEGORY_OPENABLE =
        "com.lorvadex.android.intent.category.OPENABLE";

    /**
     * Each CMP_*_PACKAGE_NAME pairs with the CMP_*_MAIN_ACTIVITY that follows it when an explicit
     * component is built.
     */
    public static final String CMP_SETTINGS_PACKAGE_NAME =
        "com.lorvadex.android.settings";
	
    /**
     * Fully qualified class name, used as the class part of a component in the settings package.
     */
    public static final String CMP_SETTINGS_MAIN_ACTIVITY =
        "com.lorvadex.android.settings.SettingsActivity";

    public static final String CMP_SHORTCUTS_PACKAGE_NAME =
        "com.lorvadex.android.shortcuts";
	
    /**
     * The class name repeats the shortcuts package as its prefix, as ComponentName expects.
     */
    public static final String CMP_SHORTCUTS_MAIN_ACTIVITY =
        "com.lorvadex.android.shortcuts.ShortcutActivity";
	
    public static final String CMP_SHARING_PACKAGE_NAME =
        "com.lorvadex.android.sharing";
	
    /**
     * This activity is in a documentsui subpackage, so its name is not just the package plus a
     * class name.
     */
    public static final String CMP_SHARING_MAIN_ACTIVITY =
        "com.lorvadex.android.sharing.documentsui.DocumentsActivity";

    /**
     * The authority is the sharing package name plus ".documentsprovider", and the path is
     * root/root.
     */
    public static final Uri SPACES_SHARING_CONTENT_URI_ROOT =
        Uri.parse("content://com.lorvadex.android.sharing.documentsprovider/root/root");

    // fragments
    public static final String FRAGMENT_DETAILS = "fragment_details";
    
    // LorvaDex Settings
    public static final String EXTRA_SHOW_DONE = "com.lorvadex.android.settings.showDoneButton";
    /**
     * These two extras are prefixed with the settings package, not the intent namespace used by
     * the other extras.
     */
    public static final String EXTRA_SHOW_ENTER = "com.lorvadex.android.settings.showEnterButton";
    
    // LorvaDex Contact Sharing
    public static final String ACTION_CONTACT_IMPORTED =
        "com.lorvadex.android.intent.action.CONTACT_IMPORTED";
}
