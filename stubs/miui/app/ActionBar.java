// Stand-in for the vendor platform's miui.app.ActionBar: the framework's window-decor action bar
// of the activity.
package miui.app;

import com.android.internal.app.WindowDecorActionBar;

public class ActionBar extends WindowDecorActionBar {
    public ActionBar(android.app.Activity activity) {
        super(activity);
    }
}
