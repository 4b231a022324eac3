/*
 * Holds the constants used to report statistics. They cover the client credentials and channel,
 * the single category under which AnalyticsHelper records every event, event keys, parameter keys
 * for the one-entry maps, and parameter values. Some names with the TRACK_VALUE_ prefix serve as
 * event keys for numeric property events. TRACK_VALUE_OPEN and TRACK_VALUE_CLOSE are the numbers
 * those events carry.
 */
package com.miui.securitycore.analytics;

public class AnalyticsConstant {
    /**
     * These three are passed in this order to MiStatInterface.initialize by
     * AnalyticsUtils.initMiStats.
     */
    public static final String STATS_APP_ID = "YOUR_STATS_APP_ID";
    public static final String STATS_APP_KEY = "YOUR_STATS_APP_KEY";
    public static final String STATS_APP_CHANNEL = "default";
    public static final String CATEGORY_NAME = "com.miui.securitycore";

    /**
     * Event keys for count events. split_add_delete is shared by the open-success and close
     * events, which differ only in the value stored under main_module.
     */
    public static final String TRACK_KEY_SPLIT_ADD_DELETE = "split_add_delete";
    public static final String TRACK_KEY_SPLIT_USE = "split_use";
    public static final String TRACK_KEY_SPLIT_SWITCH_WAY = "split_switch_way_with_total_times2";
    public static final String TRACK_KEY_SPLIT_PASSWORD_SETUP = "split_password_setup";
    public static final String TRACK_KEY_SPLIT_APP_STATUS = "split_app_status";

    /**
     * Parameter keys. TRACK_KEY_MAIN_MOUDLE is reused as the single map key for space add and
     * delete, data-move clicks and password recovery.
     */
    public static final String TRACK_KEY_MAIN_MOUDLE = "main_module";
    public static final String TRACK_KEY_INITIAL = "initial";
    public static final String TRACK_KEY_SECRET = "secret";
    public static final String TRACK_VALUE_TOTAL_TIMES = "total_times";
    public static final String TRACK_KEY_SET_INITIAL_SECRET = "set_initial_and_secret";
    public static final String TRACK_KEY_SET_SECRET = "set_secret";
    public static final String TRACK_KEY_CLOSE_SECRET = "close_secret";
    public static final String TRACK_KEY_APP_ADD = "app_add";
    public static final String TRACK_KEY_APP_REMOVE = "app_remove";

    public static final String TRACK_KEY_REPLICA_APP_STATUS = "replica_app_status";
    public static final String TRACK_KEY_PASSWORD_RECOVERY = "password_recovery";

    /**
     * Event keys for numeric property events that AnalyticsReceiver reports with TRACK_VALUE_OPEN
     * or TRACK_VALUE_CLOSE.
     */
    public static final String TRACK_KEY_TOGGLE_SPLIT = "toggle_split_1";
    public static final String TRACK_KEY_TOGGLE_REPLICA_APP = "toggle_replica_app_1";
    public static final String TRACK_KEY_TOGGLE_SPLIT_USED = "toggle_split_history";
    public static final String TRACK_KEY_TOGGLE_REPLICA_APP_USED = "toggle_replica_app_history";
    public static final String TRACK_KEY_TOGGLE_SPLIT_NOTISHORTCUT = "toggle_split_notishortcut1";
    /**
     * Despite the prefix, these five are used as event keys for numeric property events in
     * AnalyticsHelper, not as map values.
     */
    public static final String TRACK_VALUE_TOGGLE_SPLIT_NOTI = "toggle_split_noti";
    public static final String TRACK_VALUE_TOGGLE_SPLIT_PRIVATE_CONTACTS = "toggle_split_private_contacts1";
    public static final String TRACK_VALUE_TOGGLE_SPLIT_PASSWORD = "toggle_split_password";
    public static final String TRACK_VALUE_TOGGLE_SPLIT_INITIAL_HOMESHORTCUT = "toggle_split_initial_homeshortcut";
    public static final String TRACK_VALUE_TOGGLE_SPLIT_STATUSICON = "toggle_split_statusicon";
    /**
     * The event key and the map key for the reason a space could not be created; the caller's
     * error text is stored unchanged.
     */
    public static final String TRACK_KEY_CREATE_ERROR = "create_space_error";
    public static final String TRACK_KEY_ERROR_MESSAGE = "error_message";

    public static final String TRACK_VALUE_INITIAL_SETUP = "initial_setup";
    public static final String TRACK_VALUE_INITIAL_FINISH = "initial_finish";
    public static final String TRACK_VALUE_SECRET_SETUP = "secret_setup";
    public static final String TRACK_VALUE_SECRET_FINISH = "secret_finish";
    public static final String TRACK_VALUE_CLOSE_FINISH = "secret_close_finish";
    /**
     * Chosen by the boolean flag in trackOpenSecondSpaceSuccess and trackCloseSecondSpace
     * respectively.
     */
    public static final String TRACK_VALUE_ON_SUCCESS = "add_success";
    public static final String TRACK_VALUE_ON_FAIL = "add_fail";
    public static final String TRACK_VALUE_DELETE_MAIN = "delete_main";
    public static final String TRACK_VALUE_DELETE_PRIVATE = "delete_private";

    public static final String TRACK_VALUE_APP_SETTING = "app_setting";
    public static final String TRACK_VALUE_NOTI_BAR = "noti_bar";
    public static final String TRACK_VALUE_LOCKSCREEN = "lockscreen";
    public static final String TRACK_VALUE_MIHOME = "mihome";
    public static final String TRACK_VALUE_SETTINGS = "settings";

    /**
     * Event key for data-move clicks. trackDataMoveClick stores whatever string it is given under
     * main_module, such as the import and export names below.
     */
    public static final String TRACK_KEY_SWITCH_DATA = "split_data_move_click";
    public static final String TRACK_VALUE_IMPORT_FILE = "import_file";
    public static final String TRACK_VALUE_IMPORT_PHOTO = "import_photo";
    public static final String TRACK_VALUE_IMPORT_CONTACTS_SMS = "import_contacts_sms";
    public static final String TRACK_VALUE_EXPORT_FILE = "export_file";
    public static final String TRACK_VALUE_EXPORT_PHOTO = "export_photo";
    public static final String TRACK_VALUE_EXPORT_CONTACTS_SMS = "export_contacts_sms";

    /**
     * trackShowAdApp records show_ad_app with show_apps mapped to show or no_show.
     */
    public static final String TRACK_KEY_SHOW_AD_APP = "show_ad_app";
    public static final String TRACK_KEY_IS_SHOW_APP = "show_apps";
    public static final String TRACK_VALUE_SHOW_APP = "show";
    public static final String TRACK_VALUE_HIDE_APP = "no_show";

    /**
     * trackPasswordRecovery stores recovery when its isRegistered flag is true and register when
     * it is false.
     */
    public static final String TRACK_VALUE_RECOVERY = "recovery";
    public static final String TRACK_VALUE_REGISTER = "register";

    /**
     * Numeric property values: 1 when a feature or flag is on, 0 when it is off.
     */
    public static final int TRACK_VALUE_OPEN = 1;
    public static final int TRACK_VALUE_CLOSE = 0;
}
