package callbacks;

import com.miui.aon.ContactlessGestureTutorialActivity;

/**
 * 8: the tutorial screen's side of its controller: a started tutorial listens for gestures, a
 * stopped one no longer does, a completed one closes the screen.
 */
public class TutorialCallback {
    public final int type;
    public final ContactlessGestureTutorialActivity activity;

    public TutorialCallback(int type, ContactlessGestureTutorialActivity activity) {
        this.type = type;
        this.activity = activity;
    }

    public final void onStart() {
        ContactlessGestureTutorialActivity.registerListener(this.activity);
    }

    public final void onStop() {
        this.activity.unregisterListener();
    }

    public final void onComplete() {
        this.activity.finish();
    }
}
