/*
 * Hosts a tutorial that plays freeform and multi-window demo videos, starting at the demo named by
 * the launching intent's DEMO_TYPE extra. onCreate first picks which demos exist for the device:
 * pad, foldable or other. It keeps only the group that holds the requested type, reverses that
 * group for right-to-left locales and finds the start position in the final order. The list and
 * index go to a new DemoVideoFragment, which is handed to a transaction with the tag
 * "tutorial_tag". onConfigurationChanged looks up that same tag later to forward configuration
 * changes.
 */
package com.miui.freeform.tutorial;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.a_2;
import androidx.fragment.app.m0_2;

import base.BaseActivity;

import com.miui.securitycore.R;

import demo.DemoItem;
import demo.DemoVideoFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import miui.os.Build;

import miuix.appcompat.app.ActionBar;

import util.DeviceUtils;

public class FreeformVedioTutorialActivity extends BaseActivity {
    /**
     * Start position used when the requested demo type is not in the built list, including when
     * that list is empty.
     */
    public static final int DEFAULT_INDEX = 0;
    /**
     * Application context, set in onCreate and passed to every DemoVideoFragment.createItem call;
     * it stays null until onCreate runs.
     */
    public Context appContext;
    /**
     * Fragment created in onCreate, holding the chosen demo list and start index.
     */
    public DemoVideoFragment videoFragment;

    public FreeformVedioTutorialActivity() {
        super(1);
    }

    // Runs the superclass onCreate, then hides the action bar's default content.
    public final void initActionBar(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = V();
        if (actionBar != null) {
            actionBar.j0(0);
            actionBar.k0(false);
        }
    }

    @Override
    public final void onBackPressed() {
        F();
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Relies on onCreate having handed the fragment over under "tutorial_tag", the same tag
        // looked up here.
        K().B("tutorial_tag").onConfigurationChanged(configuration);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        setTitle(" ");
        LayoutInflater.from(getBaseContext()).inflate(R.layout.freeform_up_indecator_view, null).setOnClickListener(new t2.b_2(4, this));
        getWindow().addFlags(67108864);
        setTheme(R.style.MIUIXPreferenceNoTitle);
        // super.onCreate runs inside initActionBar, so the title and theme set above are already
        // in place when it runs, and setContentView comes after it.
        initActionBar(bundle);
        setContentView(R.layout.freeform_tutorial_vedio_activity);
        this.appContext = getApplicationContext();
        // This flag is always added and then removed again unless the force_fsg_nav_bar global
        // setting is nonzero, so it stays only while that setting is on; a missing setting reads
        // as 0.
        getWindow().addFlags(134217728);
        if (!(Settings.Global.getInt(getContentResolver(), "force_fsg_nav_bar", 0) != 0)) {
            getWindow().clearFlags(134217728);
        }
        Intent intent = getIntent();
        // Must be non-null, because the switch below on a null String throws NullPointerException.
        // The value picks both the demo group and the start position.
        String expectedStartDemo = intent.getStringExtra("DEMO_TYPE");

        if (DeviceUtils.isLargeScreen(getBaseContext())) {
            setRequestedOrientation(2);
        } else {
            setRequestedOrientation(1);
        }

        ArrayList<DemoItem> demoCommonRecord = new ArrayList<>();
        ArrayList<DemoItem> demoSwitchRecord = new ArrayList<>();
        ArrayList<DemoItem> demoFreeformRecord = new ArrayList<>();
        ArrayList<DemoItem> demoRecord = new ArrayList<>();

        Resources res = getResources();

        // Device type decides the groups. Pads get all three, with DEMO_RESIZE left out on
        // international or global builds. Foldables get all three, but the first two switch demos
        // appear only on a large screen. Other devices get only common demos, so a switch or
        // freeform type yields an empty list there.
        if (DeviceUtils.isPad()) {
            demoCommonRecord.add(DemoVideoFragment.createItem("DEMO_NOTIFICATION_DROP_DOWN", res, this.appContext));
            boolean isInternationalBuild = Build.IS_INTERNATIONAL_BUILD || Build.IS_GLOBAL_BUILD;
            if (!isInternationalBuild) {
                demoCommonRecord.add(DemoVideoFragment.createItem("DEMO_RESIZE", res, this.appContext));
            }
            demoCommonRecord.add(DemoVideoFragment.createItem("DEMO_MOVE_AND_CLOSE", res, this.appContext));
            demoCommonRecord.add(DemoVideoFragment.createItem("DEMO_DRAG", res, this.appContext));
            demoCommonRecord.add(DemoVideoFragment.createItem("DEMO_TO_SIDEHIDE", res, this.appContext));

            demoSwitchRecord.add(DemoVideoFragment.createItem("DEMO_SLIP_GESTURE_RIGHT_TO_LEFT", res, this.appContext));
            demoSwitchRecord.add(DemoVideoFragment.createItem("DEMO_REPLACE_AND_CLOSE", res, this.appContext));
            demoSwitchRecord.add(DemoVideoFragment.createItem("DEMO_SPLIT_SCREEN_COMBINATION", res, this.appContext));

            demoFreeformRecord.add(DemoVideoFragment.createItem("DEMO_TO_MULTIPLE_WINDOW", res, this.appContext));
            demoFreeformRecord.add(DemoVideoFragment.createItem("DEMO_TO_FREE_DRAG", res, this.appContext));
        } else if (DeviceUtils.isFold()) {
            demoCommonRecord.add(DemoVideoFragment.createItem("DEMO_NOTIFICATION_DROP_DOWN", res, this.appContext));
            demoCommonRecord.add(DemoVideoFragment.createItem("DEMO_RESIZE", res, this.appContext));
            demoCommonRecord.add(DemoVideoFragment.createItem("DEMO_MOVE_AND_CLOSE", res, this.appContext));
            demoCommonRecord.add(DemoVideoFragment.createItem("DEMO_DRAG", res, this.appContext));
            demoCommonRecord.add(DemoVideoFragment.createItem("DEMO_TO_SIDEHIDE", res, this.appContext));
            demoCommonRecord.add(DemoVideoFragment.createItem("DEMO_FULLSCREEN_SLIDE_TO_SMALL_FREEFORM", res, this.appContext));

            // Checked against the application context, while the orientation choice above uses the
            // base context.
            if (DeviceUtils.isLargeScreen(getApplicationContext())) {
                demoSwitchRecord.add(DemoVideoFragment.createItem("DEMO_SLIP_GESTURE_RIGHT_TO_LEFT", res, this.appContext));
                demoSwitchRecord.add(DemoVideoFragment.createItem("DEMO_REPLACE_AND_CLOSE", res, this.appContext));
            }
            demoSwitchRecord.add(DemoVideoFragment.createItem("DEMO_SPLIT_SCREEN_COMBINATION", res, this.appContext));

            demoFreeformRecord.add(DemoVideoFragment.createItem("DEMO_TO_MULTIPLE_WINDOW", res, this.appContext));
            demoFreeformRecord.add(DemoVideoFragment.createItem("DEMO_TO_FREE_DRAG", res, this.appContext));
        } else {
            demoCommonRecord.add(DemoVideoFragment.createItem("DEMO_NOTIFICATION_DROP_DOWN", res, this.appContext));
            demoCommonRecord.add(DemoVideoFragment.createItem("DEMO_RESIZE", res, this.appContext));
            demoCommonRecord.add(DemoVideoFragment.createItem("DEMO_MOVE_AND_CLOSE", res, this.appContext));
            demoCommonRecord.add(DemoVideoFragment.createItem("DEMO_TO_SIDEHIDE", res, this.appContext));
            demoCommonRecord.add(DemoVideoFragment.createItem("DEMO_FULLSCREEN_SLIDE_TO_SMALL_FREEFORM", res, this.appContext));
        }
        // getLayoutDirectionFromLocale returns 1 for right-to-left locales.
        boolean isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;

        // Only the group the requested type belongs to is shown; a type matching no case leaves
        // demoRecord empty.
        switch (expectedStartDemo) {
            case "DEMO_NOTIFICATION_DROP_DOWN":
            case "DEMO_RESIZE":
            case "DEMO_MOVE_AND_CLOSE":
            case "DEMO_DRAG":
            case "DEMO_TO_SIDEHIDE":
            case "DEMO_FULLSCREEN_SLIDE_TO_SMALL_FREEFORM":
                demoRecord.addAll(demoCommonRecord);
                break;
            case "DEMO_SPLIT_SCREEN_COMBINATION":
            case "DEMO_REPLACE_AND_CLOSE":
            case "DEMO_SLIP_GESTURE_RIGHT_TO_LEFT":
                demoRecord.addAll(demoSwitchRecord);
                break;
            case "DEMO_TO_MULTIPLE_WINDOW":
            case "DEMO_TO_FREE_DRAG":
                demoRecord.addAll(demoFreeformRecord);
                break;
        }
        // Reversal happens before the index search, so the start index refers to the reversed
        // order. On a pad with a non-international build the common list has five items with
        // DEMO_DRAG at 3; in a right-to-left locale it is found at 1.
        if (isRtl) {
            Collections.reverse(demoRecord);
        }
        // If the type was filtered out for this device, the search finds nothing and the first
        // item is shown. For example, DEMO_REPLACE_AND_CLOSE on a foldable that is not a large
        // screen gives the one-item switch list, so the index stays 0.
        int expectedStartDemoIndex = DEFAULT_INDEX;
        for (int index = 0; index < demoRecord.size(); index++) {
            if (expectedStartDemo.equals(demoRecord.get(index).demoType)) {
                expectedStartDemoIndex = index;
                break;
            }
        }
        DemoVideoFragment fragment = new DemoVideoFragment();
        fragment.demoItems = demoRecord;
        this.videoFragment = fragment;
        // Only move the pager when it already exists and the index actually changes.
        if (fragment.pager != null && fragment.currentIndex != expectedStartDemoIndex) {
            fragment.scrollToItem(expectedStartDemoIndex);
        }
        // currentIndex is assigned after the scroll check, so that check compares against the
        // fragment's previous value.
        fragment.currentIndex = expectedStartDemoIndex;
        m0_2 fragmentManager = K();
        a_2 transaction = new a_2(fragmentManager);
        // The tag passed here is the one onConfigurationChanged looks up.
        transaction.j(R.id.freeform_tutorial_vedio_container, this.videoFragment, "tutorial_tag");
        transaction.d(false);
        FrameLayout container = findViewById(R.id.freeform_tutorial_vedio_container);
        FragmentManager manager = K();
        manager.x(true);
        manager.C();
    }
}
