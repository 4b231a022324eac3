/*
 * resetHome collects every activity that answers the home intent and makes KID_HOME the preferred
 * choice among them. The choice is recorded for MAIN with the HOME and DEFAULT categories. The
 * static fields are created once, when the class loads.
 */
package kidspace;

import android.app.AppGlobals;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.IPackageManager;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

/** Makes the kid space launcher the default home of the current user. */
public class HomeManager {
    public static final ComponentName KID_HOME = new ComponentName("com.miui.securityadd", "com.miui.child.home.home.MainActivity");
    public static IPackageManager packageManagerService = AppGlobals.getPackageManager();
    public static Handler handler = new Handler(Looper.getMainLooper());

    public static void resetHome(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> homes = packageManager.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);
        // The component set is built from the current query, so the recorded preference covers
        // exactly the homes installed now.
        ComponentName[] set = new ComponentName[homes.size()];
        for (int i = 0; i < set.length; i++) {
            set[i] = homes.get(i).activityInfo.getComponentName();
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Replaces any earlier preferred home for this filter rather than adding a second one.
        packageManager.replacePreferredActivity(filter, IntentFilter.MATCH_CATEGORY_EMPTY, set, KID_HOME);
        Log.i("HomeManager", "default home set to " + KID_HOME);
    }
}
