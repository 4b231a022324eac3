/*
 * Receives gesture reports on a Binder thread and posts each to the main looper, where the
 * tutorial's current controller, if any, gets the gesture code.
 */
package connection;

import android.os.Handler;
import android.os.Looper;

import com.miui.aon.ContactlessGestureTutorialActivity;

import remote.AonGestureCallback;

/** The tutorial's gesture callback: each gesture goes to the running tutorial on the main thread. */
public class GestureListener extends AonGestureCallback.Stub {
    public final ContactlessGestureTutorialActivity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public GestureListener(ContactlessGestureTutorialActivity activity) {
        this.activity = activity;
    }

    /**
     * The type argument is dropped; only the gesture code is passed on.
     */
    @Override
    public void onGesture(int type, int gesture) {
        this.handler.post(() -> {
            // Read on the main thread when the post runs, so a controller cleared after posting is
            // skipped.
            if (this.activity.tutorialController != null) {
                this.activity.tutorialController.onGesture(gesture);
            }
        });
    }
}
