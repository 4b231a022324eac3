/*
 * Keeps the default display's rotation in a field, read at construction and again on each
 * updateRotation call. After release drops the context, updateRotation returns early and the last
 * rotation stays as it was.
 */
package controllers;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

/** The gesture side of ContactlessGestureService: follows the display's rotation until released. */
public class GestureHelper {
    public Context context;
    public int rotation;

    public GestureHelper(Context context) {
        this.context = context;
        updateRotation();
    }

    public final void updateRotation() {
        if (this.context == null) {
            return;
        }
        Display display = this.context.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
        // A missing default display gives rotation 0, which is Surface.ROTATION_0.
        this.rotation = display != null ? display.getRotation() : 0;
    }

    public final void release() {
        this.context = null;
    }
}
