/*
 * Forwards each configuration change to the service's sensor handler so it can refresh its
 * rotation; low-memory calls do nothing.
 */
package g3;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import com.miui.tof.service.TofService;

/** 1: a configuration change (rotation) of TofService goes to its sensor handler. */
public class ComponentCallbacksListener implements ComponentCallbacks {
    public final int type;
    public final TofService service;

    public ComponentCallbacksListener(int type, TofService service) {
        this.type = type;
        this.service = service;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The handler may not exist yet, so a change that arrives while it is null is dropped.
        if (this.service.tofSensorHandler != null) {
            this.service.tofSensorHandler.updateRotation();
        }
    }

    @Override
    public void onLowMemory() {
    }
}
