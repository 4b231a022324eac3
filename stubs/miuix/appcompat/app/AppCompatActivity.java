// Stand-in for the vendor UI library's miuix.appcompat.app.AppCompatActivity: androidx's
// AppCompatActivity (so fragments, view models and the support action bar work), with the vendor
// action bar wrapped around the support one.
package miuix.appcompat.app;

public class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
    private ActionBar mActionBar;

    /** The vendor action bar over the support action bar; null when the theme has none. */
    public ActionBar getAppCompatActionBar() {
        if (mActionBar == null && getSupportActionBar() != null) {
            mActionBar = new ActionBar(getSupportActionBar());
        }
        return mActionBar;
    }
}
