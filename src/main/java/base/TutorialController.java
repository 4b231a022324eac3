package base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.miui.securitycore.R;

import callbacks.TutorialCallback;

/**
 * One contactless-gesture tutorial inside the tutorial screen: start shows what to do and asks
 * for gestures, a gesture the tutorial expects marks it done and ends it, stop stops listening.
 */
public abstract class TutorialController {
    public TutorialCallback callback;
    public final Context context;
    public final View root;
    public final TextView notify;
    public boolean started;

    protected TutorialController(Context context, LayoutInflater inflater, View root) {
        this.context = context;
        this.root = root;
        this.notify = root.findViewById(R.id.tof_tutorial_notify);
    }

    /** The instruction text of this tutorial. */
    protected abstract int getInstruction();

    /** Whether the gesture is the one this tutorial teaches. */
    protected abstract boolean isExpected(int gesture);

    public void start() {
        this.started = true;
        this.notify.setText(getInstruction());
        this.callback.onStart();
    }

    public void stop() {
        this.started = false;
        this.callback.onStop();
    }

    public void onGesture(int gesture) {
        if (!this.started || !isExpected(gesture)) {
            return;
        }
        this.started = false;
        this.notify.setText(R.string.gesture_tutorial_done);
        this.callback.onComplete();
    }
}
