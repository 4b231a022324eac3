package guide;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.res.Configuration;
import android.view.View;
import android.content.Context;
import android.content.Intent;
import android.os.UserManager;

import com.miui.securitycore.R;
import com.miui.securityspace.utils.NotificationHelper;

public class GuideText {
    /** The guide mode the kid-mode removal reads; 0 is the plain one. */
    public static int mode;

    /** Posts the dual-app guide notification (10003), which opens the dual-apps settings. */
    public static void showDualGuideNotification(Context context) {
        Intent intent = new Intent().setClassName(context, "com.miui.xspace.ui.activity.XSpaceSettingActivity");
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationHelper.getInstance(context).showFloatNotification(
                NotificationHelper.GUIDE_XSPACE_NOTIFICATION_ID,
                context.getString(R.string.xspace_label), context.getString(R.string.xspace_guide_des),
                pendingIntent, null, null);
    }

    public static boolean hasUserRestriction(UserManager userManager, String key) {
        return userManager.hasUserRestriction(key);
    }

    /** The package whose A/B-test SDK log is on, named by the debug property debug.abtest.log.pkg. */
    public static String getLogPackage() {
        return android.os.SystemProperties.get("debug.abtest.log.pkg", "");
    }

    /** The status bar's icons are dark on the light theme and light in night mode. */
    public static void apply(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        boolean night = (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        int flags = decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(night ? flags : flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Applies the status bar's style again after a change of configuration. */
    public static void refresh(Activity activity) {
        apply(activity);
    }
}
