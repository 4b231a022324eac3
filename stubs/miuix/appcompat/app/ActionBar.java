// Stand-in for the vendor UI library's miuix.appcompat.app.ActionBar: drives androidx's support
// action bar. The stock bar has one fixed height, so the vendor's expandable title (expand state,
// resizing) has nothing to change there.
package miuix.appcompat.app;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

public class ActionBar {
    private final androidx.appcompat.app.ActionBar mBar;

    public ActionBar(androidx.appcompat.app.ActionBar bar) {
        mBar = bar;
    }

    public Context getThemedContext() {
        return mBar.getThemedContext();
    }

    public void setTitle(CharSequence title) {
        mBar.setTitle(title);
    }

    public void setDisplayOptions(int options) {
        mBar.setDisplayOptions(options);
    }

    public void setDisplayOptions(int options, int mask) {
        mBar.setDisplayOptions(options, mask);
    }

    /** Shows the view at the end of the bar. */
    public void setEndView(View view) {
        mBar.setCustomView(view, new androidx.appcompat.app.ActionBar.LayoutParams(
                androidx.appcompat.app.ActionBar.LayoutParams.WRAP_CONTENT,
                androidx.appcompat.app.ActionBar.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        mBar.setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM,
                androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    /** Expanded (1) or collapsed (0) title; the stock bar is always collapsed. */
    public void setExpandState(int state) {
    }

    /** Whether scrolling may resize the title; the stock bar never resizes. */
    public void setResizable(boolean resizable) {
    }
}
