package c6;

import android.app.Activity;
import android.os.Bundle;

import miuix.appcompat.app.ActionBar;
import miuix.appcompat.app.AppCompatActivity;

/** Base of the miuix-style screens: sets the layout, then lets the screen set up its action bar. */
public class BaseMiuiActivity extends AppCompatActivity {
    public Activity activity;

    /** The screen's layout; 0 sets none. */
    public int getLayoutId() {
        return 0;
    }

    public void setupActionBar(ActionBar actionBar) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        setupActionBar(getAppCompatActionBar());
    }
}
