package t2;

import android.content.Intent;
import android.view.View;

import com.miui.securityspace.ui.activity.GuidePwdActivity;
import com.miui.securityspace.ui.activity.SwitchModeActivity;

/** The switch-mode step's start button (kind 8): the guide goes on to the password step. */
public class ButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final SwitchModeActivity activity;

    public ButtonClickListener(int kind, SwitchModeActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, GuidePwdActivity.class));
        activity.finish();
    }
}
