/*
 * A FrameLayout that, once inflated, reads the card-style theme value and, when card style is off,
 * replaces its background with the traditional category background from the theme.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.miui.securitycore.R;

import device.DeviceUtils;

public class PreferenceCategoryLayout extends FrameLayout {
    public PreferenceCategoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        int cardStyleID;

        boolean cardStyleEnabled;

        // Both theme attributes are read into one array, and index 1 is used only when cards are
        // off.
        TypedArray a = getContext().obtainStyledAttributes(new int[]{R.attr.preferenceCardStyleEnable, R.attr.preferenceTraditionalCategoryBackground});
        cardStyleID = a.getInt(0, 1);
        // 2 forces card style, and 1 depends on DeviceUtils.getMiuiVersion() being above 1. A missing
        // attribute counts as 1.
        cardStyleEnabled = cardStyleID == 2 || (DeviceUtils.getMiuiVersion() > 1 && cardStyleID == 1);
        if (!cardStyleEnabled) {
            // With cards on, the background set in XML or by a style is left as it was.
            setBackground(a.getDrawable(1));
        }
        a.recycle();
    }
}
