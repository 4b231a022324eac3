package listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.miui.miinput.gesture.GestureShortcutSettingsSelectActivity;

/** The long-press-power guide's buttons: 0 opens the power key's setting, 1 closes the guide. */
public class GuideClickListener implements View.OnClickListener {
    public final int which;
    public final Activity activity;

    public GuideClickListener(int which, Activity activity) {
        this.which = which;
        this.activity = activity;
    }

    /** Opens the choice of what a long press of the power key does. */
    public static void openSettings(Activity activity) {
        activity.startActivity(new Intent(activity, GestureShortcutSettingsSelectActivity.class)
                .putExtra("title_key", "long_press_power_key"));
    }

    @Override
    public void onClick(View view) {
        if (which == 0) {
            openSettings(activity);
        }
        activity.finish();
    }
}
