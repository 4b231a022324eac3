/*
 * Shows a video tutorial page for multi-window features, choosing which demos to offer from the
 * device type and which one to open first from the "DEMO_TYPE" intent extra. onCreate sets the
 * theme and window flags, then builds three demo groups (basic, split-screen and multi-window) for
 * tablet, foldable or other devices. It keeps only the group containing the requested demo,
 * reverses it for right-to-left locales, and hands the list and starting index to a
 * TutorialFragment registered under the tag "tutorial_tag". onConfigurationChanged later finds the
 * fragment through that tag, so it depends on onCreate having committed it. Back simply finishes
 * the activity.
 */
package com.miui.freeform.tutorial;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import device.DeviceUtils;

import com.miui.securitycore.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import tutorial.DemoItem;
import tutorial.TutorialFragment;

import miui.os.Build;

import miuix.appcompat.app.ActionBar;

import base.BaseSettingsActivity;

public class FreeformVideoTutorialActivity extends BaseSettingsActivity {
    public static final int DEFAULT_INDEX;
    public Context appContext;
    public TutorialFragment tutorialFragment;

    static {
        DEFAULT_INDEX = 0;
    }

    public FreeformVideoTutorialActivity() {
        super(1);
    }

    /**
     * Runs the superclass onCreate here, so anything that must come before it, such as the theme
     * set in onCreate, has to run before this method is called.
     */
    public final void initActionBar(Bundle bundle) {
        super.onCreate(bundle);
        ActionBar actionBar = getAppCompatActionBar();
        if (actionBar != null) {
            actionBar.setExpandState(0);
            actionBar.setResizable(false);
        }
    }

    @Override 
    public final void onBackPressed() {
        finish();
    }

    @Override 
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Looks the fragment up by the tag used in onCreate and forwards the new configuration to
        // it.
        getSupportFragmentManager().findFragmentByTag("tutorial_tag").onConfigurationChanged(configuration);
    }

    @Override 
    public final void onCreate(Bundle bundle) {
        setTitle(" ");
        LayoutInflater.from(getBaseContext()).inflate(R.layout.freeform_up_indecator_view, null).setOnClickListener(new t2.UpClickListener(4, this));
        // translucent status bar
        getWindow().addFlags(67108864);
        // The theme is applied before initActionBar runs super.onCreate and before setContentView,
        // so the action bar and inflated layout use it.
        setTheme(R.style.MIUIXPreferenceNoTitle);
        initActionBar(bundle);
        setContentView(R.layout.freeform_tutorial_video_activity);
        this.appContext = getApplicationContext();
        // translucent navigation bar
        getWindow().addFlags(134217728);
        getWindow().setBackgroundDrawableResource(R.color.bubble_app_manage_bg);
        boolean hasNavBar = true;
        // A nonzero "force_fsg_nav_bar" setting (0 when unset) marks the device as having no
        // navigation bar. Only then does the translucent navigation flag stay set; otherwise it is
        // cleared just below.
        if (Settings.Global.getInt(getContentResolver(), "force_fsg_nav_bar", 0) != 0) {
            hasNavBar = false;
        }
        if (hasNavBar) {
            getWindow().clearFlags(134217728);
        }
        String stringExtra = getIntent().getStringExtra("DEMO_TYPE");
        // Orientation 2 is SCREEN_ORIENTATION_USER, letting large screens rotate, while 1 locks
        // other devices to portrait.
        if (DeviceUtils.isLargeScreen(getBaseContext())) {
            setRequestedOrientation(2);
        } else {
            setRequestedOrientation(1);
        }
        ArrayList basicDemos = new ArrayList();
        ArrayList splitScreenDemos = new ArrayList();
        ArrayList multiWindowDemos = new ArrayList();
        ArrayList demoItems = new ArrayList();
        Resources resources = getResources();
        // Tablets get the resize demo only on builds that are neither international nor global.
        // Foldables get the full-screen-to-small demo, and get the first two split-screen demos
        // only on large screens. Other devices get basic demos alone, so their split-screen and
        // multi-window lists stay empty.
        if (DeviceUtils.isTablet()) {
            basicDemos.add(TutorialFragment.createDemoItem("DEMO_NOTIFICATION_DROP_DOWN", resources, this.appContext));
            boolean isInternational = Build.IS_INTERNATIONAL_BUILD;
            if (!isInternational && !Build.IS_GLOBAL_BUILD) {
                basicDemos.add(TutorialFragment.createDemoItem("DEMO_RESIZE", resources, this.appContext));
            }
            basicDemos.add(TutorialFragment.createDemoItem("DEMO_MOVE_AND_CLOSE", resources, this.appContext));
            basicDemos.add(TutorialFragment.createDemoItem("DEMO_DRAG", resources, this.appContext));
            basicDemos.add(TutorialFragment.createDemoItem("DEMO_TO_SIDEHIDE", resources, this.appContext));
            splitScreenDemos.add(TutorialFragment.createDemoItem("DEMO_SLIP_GESTURE_RIGHT_TO_LEFT", resources, this.appContext));
            splitScreenDemos.add(TutorialFragment.createDemoItem("DEMO_REPLACE_AND_CLOSE", resources, this.appContext));
            splitScreenDemos.add(TutorialFragment.createDemoItem("DEMO_SPLIT_SCREEN_COMBINATION", resources, this.appContext));
            multiWindowDemos.add(TutorialFragment.createDemoItem("DEMO_TO_MULTIPLE_WINDOW", resources, this.appContext));
            multiWindowDemos.add(TutorialFragment.createDemoItem("DEMO_TO_FREE_DRAG", resources, this.appContext));
        } else if (DeviceUtils.isFoldable()) {
            basicDemos.add(TutorialFragment.createDemoItem("DEMO_NOTIFICATION_DROP_DOWN", resources, this.appContext));
            basicDemos.add(TutorialFragment.createDemoItem("DEMO_RESIZE", resources, this.appContext));
            basicDemos.add(TutorialFragment.createDemoItem("DEMO_MOVE_AND_CLOSE", resources, this.appContext));
            basicDemos.add(TutorialFragment.createDemoItem("DEMO_DRAG", resources, this.appContext));
            basicDemos.add(TutorialFragment.createDemoItem("DEMO_TO_SIDEHIDE", resources, this.appContext));
            basicDemos.add(TutorialFragment.createDemoItem("DEMO_FULLSCREEN_SLIDE_TO_SMALL_FREEFORM", resources, this.appContext));
            if (DeviceUtils.isLargeScreen(getApplicationContext())) {
                splitScreenDemos.add(TutorialFragment.createDemoItem("DEMO_SLIP_GESTURE_RIGHT_TO_LEFT", resources, this.appContext));
                splitScreenDemos.add(TutorialFragment.createDemoItem("DEMO_REPLACE_AND_CLOSE", resources, this.appContext));
            }
            splitScreenDemos.add(TutorialFragment.createDemoItem("DEMO_SPLIT_SCREEN_COMBINATION", resources, this.appContext));
            multiWindowDemos.add(TutorialFragment.createDemoItem("DEMO_TO_MULTIPLE_WINDOW", resources, this.appContext));
            multiWindowDemos.add(TutorialFragment.createDemoItem("DEMO_TO_FREE_DRAG", resources, this.appContext));
        } else {
            basicDemos.add(TutorialFragment.createDemoItem("DEMO_NOTIFICATION_DROP_DOWN", resources, this.appContext));
            basicDemos.add(TutorialFragment.createDemoItem("DEMO_RESIZE", resources, this.appContext));
            basicDemos.add(TutorialFragment.createDemoItem("DEMO_MOVE_AND_CLOSE", resources, this.appContext));
            basicDemos.add(TutorialFragment.createDemoItem("DEMO_TO_SIDEHIDE", resources, this.appContext));
            basicDemos.add(TutorialFragment.createDemoItem("DEMO_FULLSCREEN_SLIDE_TO_SMALL_FREEFORM", resources, this.appContext));
        }
        // Only the group holding the requested demo is shown, and an extra matching no case leaves
        // demoItems empty. A demo the device's list lacks, such as "DEMO_DRAG" on a phone, still
        // selects the basic group and falls back to position 0 below.
        switch (stringExtra) {
            case "DEMO_MOVE_AND_CLOSE":
            case "DEMO_DRAG":
            case "DEMO_NOTIFICATION_DROP_DOWN":
            case "DEMO_FULLSCREEN_SLIDE_TO_SMALL_FREEFORM":
            case "DEMO_TO_SIDEHIDE":
            case "DEMO_RESIZE":
                demoItems.addAll(basicDemos);
                break;
            case "DEMO_SPLIT_SCREEN_COMBINATION":
            case "DEMO_REPLACE_AND_CLOSE":
            case "DEMO_SLIP_GESTURE_RIGHT_TO_LEFT":
                demoItems.addAll(splitScreenDemos);
                break;
            case "DEMO_TO_MULTIPLE_WINDOW":
            case "DEMO_TO_FREE_DRAG":
                demoItems.addAll(multiWindowDemos);
                break;
        }
        // Layout direction 1 is right-to-left. The list is reversed before the index search, so
        // the found position still points at the requested demo.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1) {
            Collections.reverse(demoItems);
        }
        // Linear search for the item whose key equals the extra, defaulting to 0 when none
        // matches. If keys equal the names given to createDemoItem, a tablet on an international
        // build asking for "DEMO_DRAG" gets [drop-down, move, drag, side-hide] and position 2, or
        // 1 once reversed.
        int position = 0;
        while (true) {
            if (position >= demoItems.size()) {
                position = 0;
                break;
            } else if (stringExtra.equals(((DemoItem) demoItems.get(position)).key)) {
                break;
            } else {
                position++;
            }
        }
        TutorialFragment fragment = new TutorialFragment();
        fragment.demoItems = demoItems;
        this.tutorialFragment = fragment;
        // updateSelection runs only when the fragment already has a root view and its index
        // differs; selectedIndex is then assigned in every case.
        if (!(fragment.rootView == null || fragment.selectedIndex == position)) {
            fragment.updateSelection(position);
        }
        fragment.selectedIndex = position;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.freeform_tutorial_video_container, this.tutorialFragment, "tutorial_tag");
        transaction.commit();
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.freeform_tutorial_video_container);
        FragmentManager manager = getSupportFragmentManager();
        // Runs the committed replace at once, so the fragment is attached under "tutorial_tag"
        // before onCreate returns.
        manager.executePendingTransactions();
    }
}
