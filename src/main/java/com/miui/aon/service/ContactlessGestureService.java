/*
 * Bound service for contactless gestures that sets up its helpers and system hooks on bind and
 * tears them down on unbind or destroy. onBind creates the main-thread handler, a ToneObserver,
 * and a GestureHelper and ServiceHelper when they are absent. It then registers component
 * callbacks, an observer on the miui_aon_gesture_cue_tone secure setting and a USER_SWITCHED
 * receiver before returning binder. onUnbind and onDestroy both release and null gestureHelper and
 * reverse the three registrations. Flags record the registrations so that this duplicated teardown
 * does not unregister the observer or the receiver twice.
 */
package com.miui.aon.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import receiver.CloseReceiver;

import support.ComponentCallbacksListener;
import support.ServiceBinder;
import support.ServiceHelper;

import controllers.GestureHelper;

import java.util.concurrent.CountDownLatch;

import observers.ToneObserver;

public class ContactlessGestureService extends Service {
    public static final int DEFAULT_VALUE;
    public final ServiceBinder binder = new ServiceBinder(this);
    public final ComponentCallbacksListener componentCallbacks = new ComponentCallbacksListener(this, 0);
    /**
     * Registration flags that the set*Enabled methods read to skip repeated work.
     */
    public boolean isCallbackRegistered;
    public boolean isToneObserverRegistered;
    public boolean isUserSwitchReceiverRegistered;
    public int lastStatus = -3;
    public Handler mainHandler;
    public CountDownLatch readyLatch;
    public GestureHelper gestureHelper;
    public ServiceHelper serviceHelper;
    public ToneObserver toneObserver;
    public String stateTag = "";
    public final CloseReceiver userSwitchReceiver = new CloseReceiver(1, this);

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Enabling returns early when already registered. Disabling unregisters without checking the
     * flag, and the flag then records the new state.
     */
    public final void setCallbacksEnabled(boolean enabled) {
        ComponentCallbacksListener componentCallbacksListener = this.componentCallbacks;
        if (enabled) {
            if (this.isCallbackRegistered) {
                return;
            }
            registerComponentCallbacks(componentCallbacksListener);
            enabled = true;
        } else {
            unregisterComponentCallbacks(componentCallbacksListener);
        }
        this.isCallbackRegistered = enabled;
    }

    /**
     * Both directions check the flag, so calling with the current state does nothing.
     */
    public final void setToneObserverEnabled(boolean enabled) {
        if (enabled) {
            if (this.isToneObserverRegistered) {
                return;
            }
            // Watches only this exact setting URI, not its descendants. toneObserver must already
            // exist at this point, as onBind ensures.
            getContentResolver().registerContentObserver(Settings.Secure.getUriFor("miui_aon_gesture_cue_tone"), false, this.toneObserver, -1);
            this.isToneObserverRegistered = true;
            return;
        }
        if (!this.isToneObserverRegistered) {
            return;
        }
        getContentResolver().unregisterContentObserver(this.toneObserver);
        this.isToneObserverRegistered = false;
    }

    /**
     * The flag keeps onDestroy after onUnbind from unregistering the receiver a second time.
     */
    public final void setUserSwitchReceiverEnabled(boolean enabled) {
        CloseReceiver closeReceiver = this.userSwitchReceiver;
        if (enabled == this.isUserSwitchReceiverRegistered) {
            return;
        }
        if (enabled) {
            // The receiver listens only for the user-switch broadcast. The same instance is passed
            // to unregisterReceiver below.
            registerReceiver(closeReceiver, new IntentFilter("android.intent.action.USER_SWITCHED"));
        } else {
            unregisterReceiver(closeReceiver);
        }
        this.isUserSwitchReceiverRegistered = enabled;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // A new main-looper handler is created on each bind.
        this.mainHandler = new Handler(Looper.getMainLooper());
        RingtoneManager.getRingtone(getApplicationContext(), Uri.parse("android.resource://" + getPackageName() + "/2131820558"));
        Settings.Secure.getIntForUser(getContentResolver(), "miui_aon_gesture_cue_tone", -1, -2);
        getApplicationContext();
        // A new ToneObserver is made on every bind, before setToneObserverEnabled registers it.
        this.toneObserver = new ToneObserver(this, 2);
        // The helpers are created only when null. Teardown nulls gestureHelper, so a later bind
        // builds a fresh one, while serviceHelper is kept.
        if (this.gestureHelper == null) {
            this.gestureHelper = new GestureHelper(getApplicationContext());
        }
        if (this.serviceHelper == null) {
            this.serviceHelper = new ServiceHelper(this);
        }
        setCallbacksEnabled(true);
        setToneObserverEnabled(true);
        setUserSwitchReceiverEnabled(true);
        return this.binder;
    }

    @Override
    public final void onDestroy() {
        GestureHelper gestureHelper = this.gestureHelper;
        // Whichever of onUnbind and onDestroy runs first releases and nulls the helper, so the
        // other finds null and skips the release.
        if (gestureHelper != null) {
            gestureHelper.release();
            this.gestureHelper = null;
        }
        setCallbacksEnabled(false);
        setToneObserverEnabled(false);
        setUserSwitchReceiverEnabled(false);
        super.onDestroy();
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        GestureHelper gestureHelper = this.gestureHelper;
        // Same release-and-null step as in onDestroy, so the helper is released only once across
        // both paths.
        if (gestureHelper != null) {
            gestureHelper.release();
            this.gestureHelper = null;
        }
        setCallbacksEnabled(false);
        setToneObserverEnabled(false);
        setUserSwitchReceiverEnabled(false);
        return super.onUnbind(intent);
    }
}
