// Stand-in for the vendor platform's miui.securitycenter.utils.SecurityCenterHelper: collapses the
// status bar through the framework's StatusBarManager.
package miui.securitycenter.utils;

import android.app.StatusBarManager;
import android.content.Context;

public class SecurityCenterHelper {
    public static void collapseStatusPanels(Context context) {
        StatusBarManager statusBar = (StatusBarManager) context.getSystemService(Context.STATUS_BAR_SERVICE);
        if (statusBar != null) {
            statusBar.collapsePanels();
        }
    }
}
