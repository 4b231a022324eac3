package components;

import android.view.View;

import com.miui.freeform.guide.MiuiDesktopModeGuideActivity;

/** The guide's buttons: 0 Continue turns desktop mode on as the guide closes, 1 Cancel only closes it. */
public class ButtonClickListener implements View.OnClickListener {
    public final MiuiDesktopModeGuideActivity activity;
    public final int type;

    public ButtonClickListener(MiuiDesktopModeGuideActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        if (type == 0) {
            activity.modeChanged = true;
        }
        activity.finish();
    }
}
