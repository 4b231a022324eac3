/*
 * Forwards each selected page position to the host activity's showStep; kind 2 casts the activity
 * to the touch-film guide and any other kind to the virtual laser guide, so a mismatched activity
 * throws ClassCastException.
 */
package d4;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.miui.miinput.stylus.TouchFilmLaserGuideActivity;
import com.miui.miinput.stylus.VirtualLaserGuideActivity;

/** Shows the step of the selected page (kind 2 touch film, 3 virtual laser). */
public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final int kind;
    public final Activity activity;

    public PageChangeListener(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        if (kind == 2) {
            ((TouchFilmLaserGuideActivity) activity).showStep(position);
        } else {
            ((VirtualLaserGuideActivity) activity).showStep(position);
        }
    }
}
