/*
 * Runs a full-screen tutorial for contactless gestures and connects it to the AON gesture service.
 * onCreate builds the layout, places the notice above the navigation area and reads TUTORIAL_TYPE.
 * Each onResume builds a fresh tutorial controller for that type, hands it tutorialCallback and
 * starts it, and onPause stops it. registerListener binds the service when no AonService is held
 * and, once one is present, registers gestureListener a single time and sends the display
 * rotation. isChecked marks that registration, and onDestroy unregisters, unbinds when
 * serviceBound is set and drops aonService.
 */
package com.miui.aon;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.securitycore.R;

import listeners.ExitClickListener;

import connection.AonServiceConnection;
import connection.GestureListener;

import controllers.AirGestureTutorialController;
import controllers.SwipeTutorialController;
import controllers.TofTutorialController;

import base.TutorialController;

import miuix.appcompat.app.AppCompatActivity;

import remote.AonService;
import remote.AonServiceImpl;

import callbacks.TutorialCallback;

import utils.AnimationHolder;

public class ContactlessGestureTutorialActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE;
    private static final String TAG;
    /**
     * Created by the first registerListener call that has to bind, and reused by later binds.
     */
    public ComponentName aonComponent;
    public AonService aonService;
    /**
     * The same connection object is passed to bindService and unbindService, so the unbind matches
     * the bind.
     */
    public final AonServiceConnection serviceConnection = new AonServiceConnection(0, this);
    public boolean serviceBound = false;
    public final TutorialCallback tutorialCallback = new TutorialCallback(8, this);
    public GestureListener gestureListener;
    /**
     * True while gestureListener is registered with aonService. registerListener sets it and
     * unregisterListener clears it, so neither call repeats its work.
     */
    public boolean isChecked;
    public LayoutInflater layoutInflater;
    public View rootView;
    public TutorialController tutorialController;
    /**
     * Taken from the TUTORIAL_TYPE extra. 0 and 2 select the swipe tutorial, 1 the TOF tutorial
     * and 3 the air gesture tutorial.
     */
    public int tutorialType;

    static {
        DEFAULT_VALUE = 0;
        TAG = "ContactlessGestureTutorialActivity";
    }

    /**
     * When no service is held this call only starts a bind, and registers nothing while aonService
     * is still null. A later call, made once aonService is set, does the registration.
     */
    public static void registerListener(ContactlessGestureTutorialActivity contactlessGestureTutorialActivity) {
        int protectionMode = Settings.Secure.getInt(contactlessGestureTutorialActivity.getContentResolver(), "screen_project_in_screening", 0);
        boolean inSynergyMode = false;
        boolean isProjecting = protectionMode != 0;
        if (Settings.Secure.getInt(contactlessGestureTutorialActivity.getContentResolver(), "synergy_mode", 0) != 0) {
            inSynergyMode = true;
        }
        boolean externalDisplayConnected = Settings.System.getInt(contactlessGestureTutorialActivity.getContentResolver(), "external_display_connected", 0) != 0;
        // Gestures are only listened for while the screen is not projected, shared or mirrored.
        if (!isProjecting && !inSynergyMode && !externalDisplayConnected) {
            if (contactlessGestureTutorialActivity.aonService == null) {
                if (contactlessGestureTutorialActivity.aonComponent == null) {
                    contactlessGestureTutorialActivity.aonComponent = new ComponentName("com.xiaomi.aon", "com.xiaomi.aon.AONService");
                }
                contactlessGestureTutorialActivity.getApplicationContext().bindService(new Intent("com.xiaomi.aon.AONService").setComponent(contactlessGestureTutorialActivity.aonComponent), contactlessGestureTutorialActivity.serviceConnection, 1);
            }
            Log.i(TAG, "register listener, aonService is " + contactlessGestureTutorialActivity.aonService + " mIsChecked:" + contactlessGestureTutorialActivity.isChecked);
            try {
                AonService aonService = contactlessGestureTutorialActivity.aonService;
                if (aonService != null && !contactlessGestureTutorialActivity.isChecked) {
                    GestureListener gestureListener = contactlessGestureTutorialActivity.gestureListener;
                    ( (AonServiceImpl)aonService).registerCallback(6, gestureListener);
                    int rotation = contactlessGestureTutorialActivity.getWindowManager().getDefaultDisplay().getRotation();
                    ( (AonServiceImpl)contactlessGestureTutorialActivity.aonService).setRotationFlags(1 << (rotation + 16));
                    // Set only after both remote calls return. If either throws RemoteException
                    // the flag stays false and a later call retries the registration.
                    contactlessGestureTutorialActivity.isChecked = true;
                }
            } catch (RemoteException e) {
                Log.e(TAG, "registerListener: error " + e);
            }
        }
    }

    /**
     * Does nothing unless a listener is registered and the service is still held. The flag is
     * cleared only when unregisterCallback returns without a RemoteException.
     */
    public final void unregisterListener() {
        try {
            boolean registered = this.isChecked;
            if (registered && registered && this.aonService != null) {
                Log.i(TAG, "unregister listener!");
                AonService aonService = this.aonService;
                GestureListener gestureListener = this.gestureListener;
                ( (AonServiceImpl)aonService).unregisterCallback(gestureListener);
                this.isChecked = false;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "unRegisterListener: error " + e);
        }
    }

    /**
     * Back finishes the activity directly.
     */
    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        getWindow().addFlags(67108864);
        getWindow().addFlags(134217728);
        getWindow().setStatusBarColor(0);
        getWindow().setNavigationBarColor(0);
        // The theme is set before super.onCreate so that it applies when the window content is set
        // up.
        setTheme(R.style.Theme_DayNight_NoTitle);
        super.onCreate(bundle);
        getWindow().addFlags(128);
        LayoutInflater layoutInflater = getLayoutInflater();
        this.layoutInflater = layoutInflater;
        this.rootView = layoutInflater.inflate(R.layout.activity_contactless_gesture_tutorial, (ViewGroup) null);
        setContentView(this.rootView);
        Context applicationContext = getApplicationContext();
        View to = this.rootView.findViewById(R.id.tof_tutorial_notify);
        Resources resources = applicationContext.getResources();
        int orientation = resources.getConfiguration().orientation;
        // The two global settings decide whether the notice's bottom margin is recomputed and
        // which base value it starts from.
        boolean fullScreenGestureMode = Settings.Global.getInt(applicationContext.getContentResolver(), "force_fsg_nav_bar", 0) != 0;
        boolean hideFullScreenGesture = Settings.Global.getInt(applicationContext.getContentResolver(), "hide_gesture_line", 0) != 0;
        // The margin is left as the layout defines it only when full-screen gesture navigation is
        // forced and the gesture line is hidden.
        if (!fullScreenGestureMode || !hideFullScreenGesture) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) to.getLayoutParams();
            boolean fullScreenGestureMode2 = Settings.Global.getInt(applicationContext.getContentResolver(), "force_fsg_nav_bar", 0) != 0;
            boolean hideFullScreenGesture2 = Settings.Global.getInt(applicationContext.getContentResolver(), "hide_gesture_line", 0) != 0;
            // Given the outer check, this branch is taken exactly when full-screen gesture
            // navigation is off. With gestures on and the line shown, the dialog margin is used
            // instead.
            if (!fullScreenGestureMode2 || hideFullScreenGesture2) {
                // The system navigation bar height is rescaled between the two densities that
                // AnimationHolder.getDensity returns. For example, 126 px with densities 3.0 and
                // 2.75 gives 42 and then 115 px.
                float f = resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android")) / AnimationHolder.getDensity(applicationContext, false);
                layoutParams.bottomMargin = (int) (AnimationHolder.getDensity(applicationContext, true) * f);
            } else {
                layoutParams.bottomMargin = (int) resources.getDimension(R.dimen.gesture_dialog_bottom_margin);
            }
            // The tutorial margin is added on top of whichever base was chosen, for example 115 +
            // 40 = 155 px.
            layoutParams.bottomMargin = ((int) resources.getDimension(R.dimen.gesture_tutorial_bottom_margin)) + layoutParams.bottomMargin;
            to.setLayoutParams(layoutParams);
        }
        ((TextView) findViewById(R.id.tof_tutorial_exit)).setOnClickListener(new ExitClickListener(4, this));
        // A missing extra falls back to 1, the TOF tutorial.
        this.tutorialType = getIntent().getIntExtra("TUTORIAL_TYPE", 1);
        RingtoneManager.getRingtone(getApplicationContext(), Uri.parse("android.resource://" + getPackageName() + "/2131820558"));
        // Created here so that it exists before registerListener hands it to the service.
        this.gestureListener = new GestureListener(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregistering comes before unbinding because unregisterCallback goes through aonService.
        unregisterListener();
        if (this.serviceBound) {
            try {
                getApplication().unbindService(this.serviceConnection);
                // serviceBound is cleared only when the unbind succeeds. A failed unbind is logged
                // and the flag is left as it is.
                this.serviceBound = false;
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "unbindService failed: " + e);
            }
        }
        // Dropping the reference makes a later registerListener start a new bind.
        this.aonService = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Stops the controller started by the most recent onResume.
        this.tutorialController.stop();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A new controller instance is built on every resume. Type 2 uses the same swipe
        // controller as type 0 but passes 4 instead of 0 as its last argument.
        int i = this.tutorialType;
        if (i == 0 || i == 2) {
            this.tutorialController = new SwipeTutorialController(getApplicationContext(), this.layoutInflater, this.rootView, i == 0 ? 0 : 4);
        } else if (i == 1) {
            this.tutorialController = new TofTutorialController(getApplicationContext(), this.layoutInflater, this.rootView, 0);
        } else if (i != 3) {
        } else {
            this.tutorialController = new AirGestureTutorialController(getApplicationContext(), this.layoutInflater, this.rootView);
        }
        TutorialController tutorialController = this.tutorialController;
        // Every new controller is given the activity's single tutorialCallback before it starts.
        tutorialController.callback = this.tutorialCallback;
        tutorialController.start();
    }
}
