package a5;

import android.view.View;

import com.miui.miinput.gesture.powerofforreboot.PowerOffSettingsActivity;

/** A tap on one of the power key's two choices selects it. */
public class SubLayoutClickListener implements View.OnClickListener {
    public final PowerOffSettingsActivity activity;
    public final int value;

    public SubLayoutClickListener(PowerOffSettingsActivity activity, int value) {
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void onClick(View view) {
        activity.updatePowerKeySelection(value);
    }
}
