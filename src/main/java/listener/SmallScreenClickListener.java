package listener;

import android.app.Activity;
import android.view.View;

/** The guide's buttons: 0 opens the power key's setting, 1 closes the guide. */
public class SmallScreenClickListener implements View.OnClickListener {
    public final Activity activity;
    public final int which;

    public SmallScreenClickListener(Activity activity, int which) {
        this.activity = activity;
        this.which = which;
    }

    @Override
    public void onClick(View view) {
        if (which == 0) {
            GuideClickListener.openSettings(activity);
        }
        activity.finish();
    }
}
