package components;

import androidx.viewpager.widget.ViewPager;

import com.miui.freeform.guide.MiuiDesktopModeGuideActivity;

/** Shows the guide page the user paged to. */
public class PageChangeListener implements ViewPager.OnPageChangeListener {
    public final MiuiDesktopModeGuideActivity activity;

    /** kind: the pager this serves; 0 is the desktop mode guide. */
    public PageChangeListener(int kind, MiuiDesktopModeGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.showPage(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
