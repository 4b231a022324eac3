/*
 * Layout selection for a dropdown preference. checkView sets mHasWidget from whether the first
 * child of the end area is visible, and onLargeLayoutSelected maps the title and summary flags to
 * one of three layout codes.
 */
package miuix.preference.flexible;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.miui.securitycore.R;

public class DropdownPreferenceTemplate extends AbstractBaseTemplate {

    @Override
    public void checkView(ViewGroup parent) {
        View area = findViewByAreaId(parent, R.id.area_end2);
        // If the area is missing or not a LinearLayout, mHasWidget keeps its previous value.
        if (area instanceof LinearLayout) {
            View child = ((LinearLayout) area).getChildAt(0);
            mHasWidget = (child != null) && (child.getVisibility() == View.VISIBLE);
        }
    }

    @Override
    public int onLargeLayoutSelected() {
        // Title with summary gives 22002, summary alone gives 21005, and title alone or neither
        // gives 21004.
        if (mHasTitle && mHasSummary) {
            return 22002;
        }
        if (mHasTitle && !mHasSummary) {
            return 21004;
        }
        if (!mHasTitle && mHasSummary) {
            return 21005;
        }
        return 21004;
    }

}
