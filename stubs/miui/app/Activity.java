// Stand-in for the vendor platform's miui.app.Activity: the framework's Activity, whose action bar
// is handed out as the vendor's miui.app.ActionBar.
package miui.app;

public class Activity extends android.app.Activity {
    private ActionBar mActionBar;

    @Override
    public ActionBar getActionBar() {
        if (mActionBar == null && super.getActionBar() != null) {
            mActionBar = new ActionBar(this);
        }
        return mActionBar;
    }
}
