/*
 * Handles a tap on one cursor style image. It moves the highlight background from the previously
 * selected image to the tapped one, stores the style code for that image's position and passes the
 * code to the style callback when one is set.
 */
package keyboardsettings;

import android.view.View;
import android.widget.ImageView;

import com.miui.miinput.keyboard.MiuiCursorStylePreference;
import com.miui.securitycore.R;

/** A cursor style image was tapped (0 arrow, 1 solid, 2 hollow): it becomes the highlighted style. */
public class CursorStyleClickListener implements View.OnClickListener {
    /**
     * Maps image position to stored code: which 0 gives 3, 1 gives 1, 2 gives 0; a which outside
     * 0..2 throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] STYLES = {3, 1, 0};
    public final MiuiCursorStylePreference preference;
    public final int which;

    public CursorStyleClickListener(MiuiCursorStylePreference preference, int which) {
        this.preference = preference;
        this.which = which;
    }

    @Override
    public void onClick(View view) {
        MiuiCursorStylePreference p = preference;
        if (p.selectedImage != null) {
            // Clearing the old image's background first keeps at most one image highlighted.
            p.selectedImage.setBackground(null);
        }
        p.selectedImage = (ImageView) view;
        view.setBackgroundResource(R.drawable.cursor_style_bg);
        // Unless keepOpaque is set, the highlight is drawn at alpha 100 out of 255.
        if (!p.keepOpaque) {
            view.getBackground().setAlpha(100);
        }
        p.styleIndex = STYLES[which];
        view.sendAccessibilityEvent(4);
        if (p.styleCallback != null) {
            p.styleCallback.onStyleChanged(p.styleIndex);
        }
    }
}
