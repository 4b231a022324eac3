/*
 * On each insets pass, sets the list's bottom padding to the bottom system-window inset, keeps its
 * other padding, and returns the insets unchanged.
 */
package applist;

import android.app.Activity;
import android.view.View;
import android.view.WindowInsets;

/** Keeps the list's end clear of the navigation bar. */
public class WindowInsetsListener implements View.OnApplyWindowInsetsListener {
    private final View list;

    public WindowInsetsListener(Activity activity, View list) {
        this.list = list;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        list.setPadding(list.getPaddingLeft(), list.getPaddingTop(), list.getPaddingRight(),
                insets.getSystemWindowInsetBottom());
        return insets;
    }
}
