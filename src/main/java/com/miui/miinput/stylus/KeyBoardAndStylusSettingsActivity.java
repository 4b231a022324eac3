/*
 * A two-tab settings screen for stylus and keyboard, each tab a fragment in the action bar's view
 * pager. onCreate puts a custom back button in the bar's start view, adds one tab per
 * FRAGMENT_CLASSES entry, and selects either the saved position or the intent's
 * "extra_tab_position". The back button's visibility is recomputed on creation, on configuration
 * changes and on multi-window changes. currentPosition is written to the saved state and read back
 * when the activity is recreated.
 */
package com.miui.miinput.stylus;

import android.app.WindowConfiguration;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import keyboard.KeyboardSettingsFragment;

import com.miui.securitycore.R;

import util.ReflectionInvoker;

import settings.SettingsTabListener;
import settings.StylusSettingsFragment;
import settings.WindowConfigurationFilter;

import miui.content.MiuiIntentCompat;
import miui.os.Build;

import miuix.appcompat.app.ActionBar;

import base.BaseSettingsActivity;

import listener.BackClickListener;

public class KeyBoardAndStylusSettingsActivity extends BaseSettingsActivity {
    /**
     * The order must match tabTitles, because tab i pairs title i with class i.
     */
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

    /**
     * The button is visible when the window configuration passes WindowConfigurationFilter.
     * Otherwise z2 decides, so the button is invisible only on a tablet whose intent carries MIUI
     * flag bit 4.
     */
    public final void updateBackButtonVisibility(Configuration configuration) {
        if (this.backButton == null) {
            return;
        }
        boolean z = true;
        boolean z2 = !Build.IS_TABLET || (MiuiIntentCompat.getMiuiFlags(getIntent()) & 4) == 0;
        Class[] classes = ReflectionInvoker.CLASSES;
        // Optional.filter on an empty result also gives isPresent false, so an unreadable field
        // falls back to z2 as well.
        if (!ReflectionInvoker.getFieldValue(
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
            // INVISIBLE rather than GONE keeps the button's space in the bar, so the layout does
            // not shift.
            this.backButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override  // android.app.Activity
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updateBackButtonVisibility(configuration);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.actionBar = getAppCompatActionBar();
        // The content becomes a fragment pager driven by the action bar's tabs.
        this.actionBar.setFragmentViewPagerMode(this);
        ActionBar actionBar = this.actionBar;
        if (actionBar != null) {
            // The back button is built and attached only once per activity instance.
            if (this.backButton == null) {
                ImageView imageView = new ImageView(this);
                this.backButton = imageView;
                imageView.setContentDescription(getString(R.string.back_button));
                this.backButton.setOnClickListener(new BackClickListener(6, this));
                this.backButton.setImageResource(R.drawable.action_bar_back);
                actionBar.setStartView(this.backButton);
            }
            // Keeps the bar's own option bits 32768 and 16384 and clears home-as-up (4): the back
            // button above replaces it.
            int displayOptions =
                    ((actionBar.getDisplayOptions() & 32768) != 0 ? 32768 : 0)
                    | ((actionBar.getDisplayOptions() & 16384) != 0 ? 16384 : 0);
            actionBar.setDisplayOptions(displayOptions | 0, displayOptions | 4);
            updateBackButtonVisibility(getResources().getConfiguration());
        }
        // Dragging the pager is switched off.
        this.actionBar.setViewPagerDraggable(false);
        // The titles are in the same order as FRAGMENT_CLASSES: stylus first, then keyboard.
        this.tabTitles =
                new String[] {
                    getString(R.string.stylus_settings_title),
                    getString(R.string.settings_keyboard_title)
                };
        int i3 = 0;
        while (true) {
            Class[] clsArr = FRAGMENT_CLASSES;
            if (i3 >= clsArr.length) {
                break;
            }
            String str = this.tabTitles[i3];
            // Each title string serves as both the tab's tag and its visible text.
            this.actionBar.addFragmentTab(str, this.actionBar.newTab().setText(str), clsArr[i3], null, false);
            i3++;
        }
        this.actionBar.addOnFragmentViewPagerChangeListener(new SettingsTabListener(this));
        setTitle(R.string.stylus_keyboard_settings_title);
        // A saved position takes priority. On a fresh start without an intent or extras the pager
        // keeps its default tab.
        if (bundle != null) {
            this.currentPosition = bundle.getInt("current_position");
        } else if (getIntent() == null || this.actionBar == null || getIntent().getExtras() == null) {
            return;
        }
        // The extra is read as a String and parsed. For example, "1" selects the keyboard tab and
        // a missing extra gives "0", the stylus tab. A non-numeric value throws
        // NumberFormatException.
        this.actionBar.setSelectedNavigationItem(bundle != null ? this.currentPosition : Integer.parseInt(getIntent().getExtras().getString("extra_tab_position", "0")));
    }

    @Override  // android.app.Activity
    public final void onMultiWindowModeChanged(boolean z, Configuration configuration) {
        super.onMultiWindowModeChanged(z, configuration);
        updateBackButtonVisibility(configuration);
    }

    @Override  // android.app.Activity
    public final void onSaveInstanceState(Bundle outState) {
        // Only currentPosition is written to the bundle here.
        outState.putInt("current_position", this.currentPosition);
    }

    @Override
    public final void setTheme(int resId) {
        // Whatever theme id is requested, FilterSortView2Secondary is applied in its place.
        super.setTheme(R.style.FilterSortView2Secondary);
    }
}
