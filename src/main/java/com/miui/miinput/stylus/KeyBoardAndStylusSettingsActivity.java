package com.miui.miinput.stylus;

import android.app.WindowConfiguration;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.t_2;

import keyboard.KeyboardSettingsFragment;

import com.miui.securitycore.R;

import actionbar.TabCallbacks;

import util.ReflectionInvoker;

import settings.SettingsTabListener;
import settings.StylusSettingsFragment;
import settings.WindowConfigurationFilter;

import java.util.ArrayList;

import miui.os.Build;

import miuix.appcompat.app.ActionBar;
import miuix.appcompat.app.b_2;
import miuix.appcompat.internal.app.widget.ActionBarContainer;
import miuix.appcompat.internal.app.widget.ScrollingTabContainerView$TabView;
import miuix.appcompat.internal.app.widget.i0_2;
import miuix.appcompat.internal.app.widget.j0_2;
import miuix.appcompat.internal.app.widget.k0_2;
import miuix.appcompat.internal.app.widget.l0_2;
import miuix.appcompat.internal.app.widget.p_2;
import miuix.appcompat.internal.app.widget.x0_2;
import miuix.springback.view.SpringBackLayout;
import miuix.viewpager.widget.ViewPager;

import base.BaseSettingsActivity;

import listener.BackClickListener;

/**
 * Shows the stylus and keyboard settings fragments as two action-bar tabs; FRAGMENT_CLASSES and
 * tabTitles are matched by index, so both must list the same entries in the same order.
 */
public class KeyBoardAndStylusSettingsActivity extends BaseSettingsActivity {
    public static final Class[] FRAGMENT_CLASSES =
            new Class[] {
                StylusSettingsFragment.class,
                KeyboardSettingsFragment.class,
            };
    public ActionBar actionBar;
    public int currentPosition;
    public ImageView backButton;
    public String[] tabTitles;

    public KeyBoardAndStylusSettingsActivity() {
        super(2);
    }

    public final void updateBackButtonVisibility(Configuration configuration) {
        // Does nothing until onCreate has created the button.
        if (this.backButton == null) {
            return;
        }
        // Hidden only when windowConfiguration does not pass WindowConfigurationFilter, the device
        // is a tablet and MIUI flag bit 4 is set on the intent; INVISIBLE keeps the button's
        // layout space.
        boolean z = true;
        boolean z2 = !Build.IS_TABLET || (getIntent().getMiuiFlags() & 4) == 0;
        Class[] classes = ReflectionInvoker.CLASSES;
        if (!ReflectionInvoker.getField(
                        configuration.getClass(),
                        configuration,
                        "windowConfiguration",
                        WindowConfiguration.class)
                .filter(new WindowConfigurationFilter())
                .isPresent()) {
            z = z2;
        }
        if (z) {
            this.backButton.setVisibility(View.VISIBLE);
        } else {
            this.backButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override  // android.app.Activity
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Rechecked here and on multi-window changes, since both can change windowConfiguration.
        updateBackButtonVisibility(configuration);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActionBar actionBarInitActionBar = V();
        this.actionBar = actionBarInitActionBar;
        ActionBar actionBarVar = (ActionBar) actionBarInitActionBar;
        // This setup runs only while n is null: it deselects and clears all tabs, switches the bar
        // to navigation mode 2 and attaches a new t_2.
        if (!(actionBarVar.n != null)) {
            if ((actionBarVar.n != null)) {
                throw new IllegalStateException(
                        "Cannot add tab directly in fragment view pager mode!\n Please using"
                        + " addFragmentTab().");
            }
            p_2 selectedTab = actionBarVar.w;
            if (selectedTab != null) {
                actionBarVar.H(null, true);
            }
            actionBarVar.v.clear();
            i0_2 primaryTabContainer = actionBarVar.o;
            if (primaryTabContainer != null) {
                primaryTabContainer.f_3.removeAllViews();
                if (primaryTabContainer.g) {
                    primaryTabContainer.requestLayout();
                }
            }
            l0_2 secondaryTabContainer = actionBarVar.p;
            if (secondaryTabContainer != null) {
                secondaryTabContainer.f_3.removeAllViews();
                if (secondaryTabContainer.g) {
                    secondaryTabContainer.requestLayout();
                }
            }
            ViewGroup viewGroup = actionBarVar.q;
            if (viewGroup != null) {
                ((x0_2) viewGroup).n();
            }
            ViewGroup viewGroup2 = actionBarVar.r;
            if (viewGroup2 != null) {
                ((x0_2) viewGroup2).n();
            }
            // If the bar is already in mode 2, the selected position is held in z while the tab
            // views are hidden, then reselected after the switch.
            actionBarVar.z = -1;
            if (actionBarVar.k.getNavigationMode()
                    == 2) {
                int i = -1;
                int navigationMode = actionBarVar.k.getNavigationMode();
                if (navigationMode != 1) {
                    if (navigationMode == 2) {
                        p_2 currentTab = actionBarVar.w;
                        if (currentTab != null) {
                            i = currentTab.c;
                        }
                    }
                } else {
                    i = actionBarVar.k.getDropdownSelectedPosition();
                }
                actionBarVar.z = i;
                actionBarVar.H(null, true);
                actionBarVar.o.setVisibility(8);
                actionBarVar.p.setVisibility(8);
                ((x0_2) actionBarVar.q).m().setVisibility(8);
                ((x0_2) actionBarVar.r)
                        .m()
                        .setVisibility(8);
            }
            actionBarVar.k.setNavigationMode(2);
            actionBarVar.E();
            actionBarVar.o.setVisibility(0);
            actionBarVar.p.setVisibility(0);
            ((x0_2) actionBarVar.q).m().setVisibility(0);
            ((x0_2) actionBarVar.r).m().setVisibility(0);
            int i2 = actionBarVar.z;
            if (i2 != -1) {
                actionBarVar.q(i2);
                actionBarVar.z = -1;
            }
            actionBarVar.k.setCollapsable(false);
            // Once n is set, this setup block is skipped on any later pass over the same action
            // bar.
            actionBarVar.n = new t_2(actionBarVar, actionBarVar.y);
            actionBarVar.u(actionBarVar.o);
            actionBarVar.u(actionBarVar.p);
            actionBarVar.u(
                    (b_2) actionBarVar.q);
            actionBarVar.u(
                    (b_2) actionBarVar.r);
            ActionBarContainer actionBarContainer = actionBarVar.m;
            if (actionBarContainer != null) {
                actionBarVar.u(actionBarContainer);
            }
        }
        ActionBar actionBar = this.actionBar;
        if (actionBar != null) {
            // Created only once, so a repeat pass does not install a second start view.
            if (this.backButton == null) {
                ImageView imageView = new ImageView(this);
                this.backButton = imageView;
                imageView.setContentDescription(getString(R.string.back_button));
                this.backButton.setOnClickListener(new BackClickListener(6, this));
                this.backButton.setImageResource(R.drawable.action_bar_back);
                actionBarVar.k.setStartView(this.backButton);
            }
            int displayOptions =
                    ((actionBarVar.h() & 32768) != 0 ? 32768 : 0)
                    | ((actionBarVar.h() & 16384) != 0 ? 16384 : 0);
            actionBarVar.p(displayOptions | 0, displayOptions | 4);
            updateBackButtonVisibility(getResources().getConfiguration());
        }
        // Dragging the pager and spring-back are switched off.
        t_2 tabBinder = actionBarVar.n;
        ((ViewPager) tabBinder.b).setDraggable(false);
        SpringBackLayout springBackLayout = (SpringBackLayout) tabBinder.c;
        if (springBackLayout != null) {
            springBackLayout.setSpringBackEnable(false);
        }
        this.tabTitles =
                new String[] {
                    getString(R.string.stylus_settings_title),
                    getString(R.string.settings_keyboard_title)
                };
        // Adds one tab per fragment class in array order; the first tab added is selected.
        int i3 = 0;
        while (true) {
            Class[] clsArr = FRAGMENT_CLASSES;
            if (i3 >= clsArr.length) {
                break;
            }
            String str = this.tabTitles[i3];
            ActionBar tabActionBar = (ActionBar) this.actionBar;
            p_2 tab = new p_2(tabActionBar);
            tab.b = this.tabTitles[i3];
            int tabPosition = tab.c;
            if (tabPosition >= 0) {
                i0_2 primaryTabs = tabActionBar.o;
                ((ScrollingTabContainerView$TabView) primaryTabs.f_3.getChildAt(tabPosition)).a();
                if (primaryTabs.g) {
                    primaryTabs.requestLayout();
                }
                l0_2 secondaryTabs = tabActionBar.p;
                ((ScrollingTabContainerView$TabView) secondaryTabs.f_3.getChildAt(tab.c)).a();
                if (secondaryTabs.g) {
                    secondaryTabs.requestLayout();
                }
                ((x0_2) tabActionBar.q).h(tab.c);
                ((x0_2) tabActionBar.q).h(tab.c);
            }
            Class fragment = clsArr[i3];
            t_2 tabBinder2 = tabActionBar.n;
            tab.a = (TabCallbacks) tabBinder2.f;
            ActionBar actionBarImpl = (ActionBar) tabBinder2.a;
            ArrayList arrayList = actionBarImpl.v;
            boolean firstTab = arrayList.size() == 0;
            actionBarImpl.E();
            actionBarImpl.o.l(tab, firstTab);
            actionBarImpl.p.l(tab, firstTab);
            ((x0_2) actionBarImpl.q).l(tab, firstTab);
            ((x0_2) actionBarImpl.r).l(tab, firstTab);
            // The tab is appended at index size, so the renumbering loop below does not run here;
            // it renumbers only after an insertion ahead of other tabs.
            int size = arrayList.size();
            tab.c = size;
            arrayList.add(size, tab);
            int newSize = arrayList.size();
            // Shift the positions of the tabs after the inserted one
            while (++size < newSize) {
                ((p_2) arrayList.get(size)).c = size;
            }
            if (firstTab) {
                actionBarImpl.H(tab, true);
            }
            k0_2 adapter = (k0_2) tabBinder2.d;
            // When j() is true the page goes to the front of e and the pager moves to the last
            // item; otherwise it is appended.
            if (adapter.j()) {
                adapter.e.add(0, new j0_2(str, fragment, tab));
            } else {
                adapter.e.add(new j0_2(str, fragment, tab));
            }
            synchronized (adapter) {
                DataSetObserver observer = adapter.b;
                if (observer != null) {
                    observer.onChanged();
                }
            }
            adapter.a.notifyChanged();
            adapter.e.size();
            if (((k0_2) tabBinder2.d).j()) {
                ((ViewPager) tabBinder2.b).setCurrentItem(((k0_2) tabBinder2.d).c() - 1);
            }
            i3++;
        }
        // Registered after all tabs exist, so selecting the first tab during setup does not reach
        // SettingsTabListener.
        this.actionBar.u(new SettingsTabListener(this));
        setTitle(R.string.stylus_keyboard_settings_title);
        // A saved position takes priority over the intent; with neither saved state nor intent
        // extras, the tab selected during setup stays.
        if (bundle != null) {
            this.currentPosition = bundle.getInt("current_position");
        } else if (getIntent() == null || this.actionBar == null || getIntent().getExtras() == null) {
            return;
        }
        // extra_tab_position is read as a string and parsed with Integer.parseInt; it defaults to
        // "0", and a non-numeric value throws NumberFormatException.
        this.actionBar.q(bundle != null ? this.currentPosition : Integer.parseInt(getIntent().getExtras().getString("extra_tab_position", "0")));
    }

    @Override  // android.app.Activity
    public final void onMultiWindowModeChanged(boolean z, Configuration configuration) {
        super.onMultiWindowModeChanged(z, configuration);
        updateBackButtonVisibility(configuration);
    }

    @Override  // android.app.Activity
    public final void onSaveInstanceState(Bundle outState) {
        // Saves currentPosition so onCreate can reselect that tab after recreation.
        outState.putInt("current_position", this.currentPosition);
    }

    @Override
    public final void setTheme(int resId) {
        // Ignores resId and always applies R.style.FilterSortView2Secondary.
        super.setTheme(R.style.FilterSortView2Secondary);
    }
}
