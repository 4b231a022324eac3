// Stand-in for the vendor UI library's miuix.appcompat.app.ActionBar: drives androidx's support
// action bar. The stock bar has one fixed height, so the vendor's expandable title (expand state,
// resizing) has nothing to change there.
package miuix.appcompat.app;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ActionBar {
    private final androidx.appcompat.app.ActionBar mBar;
    private FragmentActivity mPagerActivity;
    private miuix.viewpager.widget.ViewPager mPager;
    private final List<Class<? extends Fragment>> mPageClasses = new ArrayList<>();
    private final List<Bundle> mPageArgs = new ArrayList<>();
    private final List<FragmentViewPagerChangeListener> mPageListeners = new ArrayList<>();

    /** Told which page of the fragment pager is shown. */
    public interface FragmentViewPagerChangeListener {
        void onPageSelected(int position);
    }

    public ActionBar(androidx.appcompat.app.ActionBar bar) {
        mBar = bar;
    }

    public Context getThemedContext() {
        return mBar.getThemedContext();
    }

    public void setTitle(CharSequence title) {
        mBar.setTitle(title);
    }

    public void setDisplayOptions(int options) {
        mBar.setDisplayOptions(options);
    }

    public void setDisplayOptions(int options, int mask) {
        mBar.setDisplayOptions(options, mask);
    }

    /** Shows the view at the end of the bar. */
    public void setEndView(View view) {
        mBar.setCustomView(view, new androidx.appcompat.app.ActionBar.LayoutParams(
                androidx.appcompat.app.ActionBar.LayoutParams.WRAP_CONTENT,
                androidx.appcompat.app.ActionBar.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        mBar.setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM,
                androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    /** Expanded (1) or collapsed (0) title; the stock bar is always collapsed. */
    public void setExpandState(int state) {
    }

    /** Whether scrolling may resize the title; the stock bar never resizes. */
    public void setResizable(boolean resizable) {
    }

    public int getDisplayOptions() {
        return mBar.getDisplayOptions();
    }

    /** Shows the view at the start of the bar. */
    public void setStartView(View view) {
        mBar.setCustomView(view, new androidx.appcompat.app.ActionBar.LayoutParams(
                androidx.appcompat.app.ActionBar.LayoutParams.WRAP_CONTENT,
                androidx.appcompat.app.ActionBar.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        mBar.setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM,
                androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    /**
     * Makes the activity's content a pager of fragments, one page per tab of the bar; a tab
     * selects its page and a page shown selects its tab.
     */
    public void setFragmentViewPagerMode(FragmentActivity activity) {
        if (mPager != null) {
            return;
        }
        mPagerActivity = activity;
        mPager = new miuix.viewpager.widget.ViewPager(activity);
        // A fixed id, so that the pages' fragments are found again after the activity is recreated.
        mPager.setId(android.R.id.tabcontent);
        mPager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = mPagerActivity.getSupportFragmentManager().getFragmentFactory()
                        .instantiate(mPagerActivity.getClassLoader(), mPageClasses.get(position).getName());
                fragment.setArguments(mPageArgs.get(position));
                return fragment;
            }

            @Override
            public int getCount() {
                return mPageClasses.size();
            }
        });
        mPager.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mBar.setSelectedNavigationItem(position);
                for (FragmentViewPagerChangeListener listener : mPageListeners) {
                    listener.onPageSelected(position);
                }
            }
        });
        activity.setContentView(mPager);
        mBar.setNavigationMode(androidx.appcompat.app.ActionBar.NAVIGATION_MODE_TABS);
    }

    public void setViewPagerDraggable(boolean draggable) {
        mPager.setDraggable(draggable);
    }

    public androidx.appcompat.app.ActionBar.Tab newTab() {
        return mBar.newTab();
    }

    /** Adds a tab and its page, which shows a fragment of the class with the arguments. */
    public void addFragmentTab(String tag, androidx.appcompat.app.ActionBar.Tab tab,
            Class<? extends Fragment> fragmentClass, Bundle args, boolean hasActionMenu) {
        mPageClasses.add(fragmentClass);
        mPageArgs.add(args);
        mPager.getAdapter().notifyDataSetChanged();
        tab.setTag(tag);
        tab.setTabListener(new androidx.appcompat.app.ActionBar.TabListener() {
            @Override
            public void onTabSelected(androidx.appcompat.app.ActionBar.Tab selected,
                    androidx.fragment.app.FragmentTransaction transaction) {
                mPager.setCurrentItem(selected.getPosition());
            }

            @Override
            public void onTabUnselected(androidx.appcompat.app.ActionBar.Tab unselected,
                    androidx.fragment.app.FragmentTransaction transaction) {
            }

            @Override
            public void onTabReselected(androidx.appcompat.app.ActionBar.Tab reselected,
                    androidx.fragment.app.FragmentTransaction transaction) {
            }
        });
        mBar.addTab(tab, mBar.getNavigationItemCount() == 0);
    }

    public void addOnFragmentViewPagerChangeListener(FragmentViewPagerChangeListener listener) {
        mPageListeners.add(listener);
    }

    public void setSelectedNavigationItem(int position) {
        mBar.setSelectedNavigationItem(position);
    }
}
