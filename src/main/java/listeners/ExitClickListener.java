/*
 * Finishes the contactless-gesture tutorial activity when the view it is set on, its exit button,
 * is clicked; a click acts the same whatever value type holds.
 */
package listeners;

import android.view.View;

import com.miui.aon.ContactlessGestureTutorialActivity;

/** 4: the exit button of the contactless-gesture tutorial closes it. */
public class ExitClickListener implements View.OnClickListener {
    public final int type;
    public final ContactlessGestureTutorialActivity activity;

    public ExitClickListener(int type, ContactlessGestureTutorialActivity activity) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
