/*
 * A bound service that clients reach through a Messenger. onBind wraps a new ServiceHandler in a
 * Messenger and returns that messenger's binder.
 */
package com.miui.miinput.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;
import android.util.Log;

import settings.InputSettings;
import settings.SettingsManager;

import messaging.ServiceHandler;

public class MiuiInputSettingsService extends Service {
    public static final int DEFAULT_ID = 0;
    public SettingsManager settingsManager;
    public InputSettings inputSettings;
    public Messenger messenger;

    @Override
    public final IBinder onBind(Intent intent) {
        // The handler uses the main looper, so every message a client sends is handled on the main
        // thread.
        ServiceHandler handler = new ServiceHandler(this, Looper.getMainLooper(), 10);
        Log.i("MiuiInputSettingsService", "service on bind");
        return new Messenger(handler).getBinder();
    }

    @Override
    public final void onDestroy() {
        messenger = null;
    }
}
