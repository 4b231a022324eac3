/*
 * Declares a listener for composition sampling: subclasses receive a median luma through
 * onSampleCollected, while the static register and unregister calls, the constructor, finalize and
 * destroy all have empty bodies.
 */
package android.view;

import android.graphics.Rect;

import java.util.concurrent.Executor;

public abstract class CompositionSamplingListener {

    public static void register(CompositionSamplingListener listener,
            int displayId, SurfaceControl stopLayer, Rect samplingArea) {
    }

    public static void unregister(CompositionSamplingListener listener) {
    }

    public abstract void onSampleCollected(float medianLuma);

    public CompositionSamplingListener(Executor executor) {
    }

    @Override
    public final void finalize() {
    }

    public void destroy() {
    }
}
