/*
 * Puts the fragment a subclass supplies into the window's content view when the screen is first
 * created.
 */
package base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A settings screen that shows the fragment from createFragment() as its content.
 */
public abstract class BaseSettingsActivity2 extends BaseSettingsActivity {
    public BaseSettingsActivity2() {
        super(0);
    }

    public abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on a fresh start, because after recreation the fragment manager restores
        // the earlier fragment and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, createFragment()).commit();
        }
    }
}
