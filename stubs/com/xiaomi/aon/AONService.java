// Stand-in for the device's contactless-gesture service com.xiaomi.aon/.AONService (a system app
// outside this one): it serves remote.AonService, keeping the registered gesture callbacks and the
// rotation flags. Gestures come from the device's AON camera, which the host lacks, so it reports none.
package com.xiaomi.aon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.LinkedHashMap;
import java.util.Map;

import remote.AonGestureCallback;
import remote.AonService;

public class AONService extends Service {
    public final Map<IBinder, AonGestureCallback> callbacks = new LinkedHashMap<>();
    public int rotationFlags;

    private final AonService.Stub binder = new AonService.Stub() {
        @Override
        public void registerCallback(int type, AonGestureCallback callback) {
            callbacks.put(callback.asBinder(), callback);
        }

        @Override
        public void setRotationFlags(int flags) {
            rotationFlags = flags;
        }

        @Override
        public void unregisterCallback(AonGestureCallback callback) {
            callbacks.remove(callback.asBinder());
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
