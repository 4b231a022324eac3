// Stand-in for the vendor platform's android.app.MiuiNotification, the object behind the vendor
// field Notification.extraNotification, which stock Android lacks: its values are kept in the
// notification's extras, where the system UI reads them.
package android.app;

public class MiuiNotification {
    public static final String EXTRA_EXIT_FLOATING_INTENT = "miui.exitFloatingIntent";
    public static final String EXTRA_CUSTOMIZED_ICON = "miui.customizedIcon";

    /** The intent sent when the floating (heads-up) notification is swiped away. */
    public static void setExitFloatingIntent(Notification notification, PendingIntent intent) {
        notification.extras.putParcelable(EXTRA_EXIT_FLOATING_INTENT, intent);
    }

    /** Whether the large icon is the app's own picture rather than the app icon. */
    public static void setCustomizedIcon(Notification notification, boolean customized) {
        notification.extras.putBoolean(EXTRA_CUSTOMIZED_ICON, customized);
    }
}
