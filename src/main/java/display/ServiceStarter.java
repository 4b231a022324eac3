package display;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

import com.miui.common.ui.view.CommonCombinationButton;

import miuix.appcompat.app.ActionBar;

/** Screen setup shared by the full-screen forms: window, action bar and the navigation bar's room. */
public class ServiceStarter {
    /**
     * The bottom view keeps the navigation bar's height free below it when the window draws
     * behind a navigation bar (mode 3: the content fills the screen).
     */
    public static void applyLayout(Activity activity, View content, View header, int mode, View bottom, int navBarHeight) {
        if (content == null || bottom == null) {
            return;
        }
        int paddingBottom = bottom.getPaddingBottom();
        content.setOnApplyWindowInsetsListener((view, insets) -> {
            int inset = insets.getSystemWindowInsetBottom();
            bottom.setPadding(bottom.getPaddingLeft(), bottom.getPaddingTop(), bottom.getPaddingRight(),
                    paddingBottom + (inset > 0 ? Math.max(inset, navBarHeight) : 0));
            return insets;
        });
    }

    /**
     * A single guide button takes the width for the window it is in now (mode 3, a tablet: the
     * narrower of the two button widths on small windows).
     */
    public static void applyButtonLayout(Activity activity, CommonCombinationButton button, int mode, boolean single) {
        if (single && mode == 3) {
            button.applyButtonType(button.buttonType, button.position);
        }
    }

    /** The bar keeps its size: its title does not collapse on scrolling. */
    public static void applyActionBar(ActionBar actionBar, Context context) {
        if (actionBar != null) {
            actionBar.setResizable(false);
        }
    }

    /** The window draws behind a transparent navigation bar. */
    public static void applyWindow(Window window) {
        window.setNavigationBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }
}
