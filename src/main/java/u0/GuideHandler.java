/*
 * A Handler on the given looper that, for any message, replays the Lottie animation of the page a
 * laser guide activity currently shows; kind chooses which activity type to read.
 */
package u0;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.airbnb.lottie.LottieAnimationView;
import com.miui.miinput.stylus.TouchFilmLaserGuideActivity;
import com.miui.miinput.stylus.VirtualLaserGuideActivity;

import java.util.List;

/** Replays the current page's animation of a laser guide (kind 13 touch film, 14 virtual laser). */
public class GuideHandler extends Handler {
    public final Activity activity;
    public final int kind;

    public GuideHandler(Activity activity, Looper looper, int kind) {
        super(looper);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void handleMessage(Message message) {
        // Once the activity is finishing, a message that arrives late does nothing.
        if (activity.isFinishing()) {
            return;
        }
        List animations;
        int index;
        // Only 13 selects the touch-film activity. Any other kind casts to
        // VirtualLaserGuideActivity, so the activity must match the kind or the cast throws.
        if (kind == 13) {
            TouchFilmLaserGuideActivity a = (TouchFilmLaserGuideActivity) activity;
            animations = a.mPagerAdapter.animationViews;
            index = a.mCurrentIndex;
        } else {
            VirtualLaserGuideActivity a = (VirtualLaserGuideActivity) activity;
            animations = a.mPagerAdapter.animationViews;
            index = a.mCurrentIndex;
        }
        ((LottieAnimationView) animations.get(index)).playAnimation();
    }
}
