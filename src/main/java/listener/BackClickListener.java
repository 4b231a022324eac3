/*
 * Finishes the given activity on any click, whatever its kind.
 */
package listener;

import android.app.Activity;
import android.view.View;

/** The screen's own back button: closes the screen. */
public class BackClickListener implements View.OnClickListener {
    public final int kind;
    public final Activity activity;

    public BackClickListener(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
