/*
 * Bound service that owns sensor handling and the gesture cue-tone state for its clients. onBind
 * creates a main-thread handler and loads the cue tone. It also reads the cue-tone secure setting,
 * creates the sensor handler and cue-tone controller when they are absent, and registers component
 * callbacks plus a content observer on that setting. onUnbind and onDestroy both undo this through
 * closeSensor and the two set...Enabled methods, whose boolean flags stop repeated binds from
 * stacking registrations.
 */
package com.miui.tof.service;

import android.app.Service;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import g3.ComponentCallbacksListener;

import k0.CueToneObserver;

import k6.CueToneController;
import k6.TofBinder;

import l6.GestureDetector;
import l6.TofSensorHandler;

public class TofService extends Service {
    public static final int TYPE_NONE;
    public final ComponentCallbacksListener componentCallbacks = new ComponentCallbacksListener(1, this);
    public final TofBinder binder = new TofBinder(this);
    public boolean componentCallbacksRegistered;
    public CueToneController cueToneController;
    public Ringtone cueTone;
    public boolean cueToneEnabled;
    public CueToneObserver cueToneObserver;
    public GestureDetector gestureDetector;
    public Handler handler;
    public boolean observerRegistered;
    public TofSensorHandler tofSensorHandler;

    static {
        TYPE_NONE = 0;
    }

    /**
     * Each component is released and then nulled, so a second call does nothing and the next bind
     * builds a new sensor handler.
     */
    public final void closeSensor() {
        if (this.tofSensorHandler != null) {
            this.tofSensorHandler.release();
            this.tofSensorHandler = null;
        }
        if (this.gestureDetector != null) {
            this.gestureDetector.release();
            this.gestureDetector = null;
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        this.handler = new Handler(Looper.getMainLooper());
        this.cueTone = RingtoneManager.getRingtone(getApplicationContext(), Uri.parse("android.resource://" + getPackageName() + "/2131820558"));
        // A missing setting yields the default -1, which is not 0, so the cue tone counts as
        // enabled; only an explicit 0 turns it off.
        this.cueToneEnabled = Settings.Secure.getIntForUser(getContentResolver(), "miui_tof_gesture_cue_tone", -1, -2) != 0;
        getApplicationContext();
        // A new observer is made on every bind, while the sensor handler and controller below are
        // reused if they still exist.
        this.cueToneObserver = new CueToneObserver(this, 9);
        if (this.tofSensorHandler == null) {
            this.tofSensorHandler = new TofSensorHandler(getApplicationContext());
        }
        if (this.cueToneController == null) {
            this.cueToneController = new CueToneController(this);
        }
        setComponentCallbacksEnabled(true);
        setCueToneObserverEnabled(true);
        return this.binder;
    }

    @Override
    public final void onDestroy() {
        closeSensor();
        setComponentCallbacksEnabled(false);
        setCueToneObserverEnabled(false);
        super.onDestroy();
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        closeSensor();
        setComponentCallbacksEnabled(false);
        setCueToneObserverEnabled(false);
        return super.onUnbind(intent);
    }

    /**
     * Enabling is skipped when the callbacks are already registered, so a second bind does not add
     * them twice.
     */
    public final void setComponentCallbacksEnabled(boolean z) {
        if (z) {
            if (this.componentCallbacksRegistered) {
                return;
            }
            registerComponentCallbacks(this.componentCallbacks);
            this.componentCallbacksRegistered = true;
        } else {
            unregisterComponentCallbacks(this.componentCallbacks);
            this.componentCallbacksRegistered = false;
        }
    }

    /**
     * Both directions check the flag, so enabling twice registers once and disabling without a
     * registration does nothing.
     */
    public final void setCueToneObserverEnabled(boolean z) {
        if (z) {
            if (this.observerRegistered) {
                return;
            }
            // Only this one setting URI is watched, not its descendants.
            getContentResolver().registerContentObserver(Settings.Secure.getUriFor("miui_tof_gesture_cue_tone"), false, this.cueToneObserver, -1);
            this.observerRegistered = true;
        } else {
            if (!this.observerRegistered) {
                return;
            }
            getContentResolver().unregisterContentObserver(this.cueToneObserver);
            this.observerRegistered = false;
        }
    }
}
