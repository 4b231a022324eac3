package t2;

import android.app.Activity;
import android.view.View;

/** The up button of a screen's action bar (kind 4: the freeform tutorial): closes the screen. */
public class UpClickListener implements View.OnClickListener {
    public final Activity activity;

    public UpClickListener(int kind, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
