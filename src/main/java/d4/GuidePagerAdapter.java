/*
 * Backs a ViewPager with a fixed list of prebuilt page views, adding each to the container when
 * the pager asks for it and removing it when the page is destroyed, with the page view itself as
 * the pager's key object. A separate list of Lottie views is driven by setCurrentIndex, which
 * restarts one animation from its start and cancels the rest.
 */
package d4;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.airbnb.lottie.LottieAnimationView;

import java.util.List;

/** Pages of a laser guide; only the current page's animation plays. */
public class GuidePagerAdapter extends PagerAdapter {
    public final List<View> views;
    public final List<LottieAnimationView> animationViews;
    public final int kind;

    public GuidePagerAdapter(List<View> views, List<LottieAnimationView> animationViews, int kind) {
        this.views = views;
        this.animationViews = animationViews;
        this.kind = kind;
    }

    /**
     * An index outside the list, such as -1, matches no view and so cancels every animation.
     */
    public void setCurrentIndex(int index) {
        for (int i = 0; i < animationViews.size(); i++) {
            LottieAnimationView view = animationViews.get(i);
            if (i == index) {
                view.setProgress(0.0f);
                view.playAnimation();
            } else {
                view.cancelAnimation();
            }
        }
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
