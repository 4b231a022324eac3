/*
 * Forwards configuration changes of the contactless gesture service to its gesture helper, which
 * recomputes the rotation. Low-memory calls are ignored.
 */
package support;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import com.miui.aon.service.ContactlessGestureService;

/** 0: a configuration change (rotation) of ContactlessGestureService goes to its gesture helper. */
public class ComponentCallbacksListener implements ComponentCallbacks {
    public final ContactlessGestureService service;
    public final int type;

    public ComponentCallbacksListener(ContactlessGestureService service, int type) {
        this.service = service;
        this.type = type;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // gestureHelper can be null, and a change arriving then is dropped.
        if (this.service.gestureHelper != null) {
            this.service.gestureHelper.updateRotation();
        }
    }

    @Override
    public void onLowMemory() {
    }
}
