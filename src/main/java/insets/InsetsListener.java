package insets;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Keeps the scrolling content above the system bars: 2 pads it by the stable (navigation) inset,
 * 1 and 3 by the system-window inset at the bottom.
 */
public class InsetsListener implements OnApplyWindowInsetsListener {
    public final View view;
    public final int type;
    private final int paddingBottom;

    public InsetsListener(View view, int type) {
        this.view = view;
        this.type = type;
        this.paddingBottom = view.getPaddingBottom();
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        int inset = this.type == 2 ? insets.getStableInsetBottom() : insets.getSystemWindowInsetBottom();
        this.view.setPadding(this.view.getPaddingLeft(), this.view.getPaddingTop(), this.view.getPaddingRight(), this.paddingBottom + inset);
        return insets;
    }
}
