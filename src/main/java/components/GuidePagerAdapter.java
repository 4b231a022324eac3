/*
 * Pager adapter over a fixed list of prebuilt page views, each added to the pager when
 * instantiated and removed when destroyed, so the same views are reused rather than inflated
 * again. setCurrentPage, given the selected index, plays that page's animation and pauses all the
 * others.
 */
package components;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.airbnb.lottie.LottieAnimationView;

import java.util.List;

/** Pages the guide's views; the animation of the current page plays, the others pause. */
public class GuidePagerAdapter extends PagerAdapter {
    public final List<View> pages;
    public final List<LottieAnimationView> animationViews;

    /** kind: the pager this serves; 0 is the desktop mode guide. */
    public GuidePagerAdapter(List<View> pages, List<LottieAnimationView> animationViews, int kind) {
        this.pages = pages;
        this.animationViews = animationViews;
    }

    /**
     * Assumes animationViews is index-aligned with pages; an index outside the list pauses every
     * animation.
     */
    public void setCurrentPage(int index) {
        for (int i = 0; i < animationViews.size(); i++) {
            if (i == index) {
                animationViews.get(i).playAnimation();
            } else {
                animationViews.get(i).pauseAnimation();
            }
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
