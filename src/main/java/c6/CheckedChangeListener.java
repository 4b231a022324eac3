package c6;

import android.widget.RadioGroup;

import com.miui.securityspace.ui.activity.SwitchModeActivity;

/** The switch-type picker on phones: a checked radio button chooses as a tap on it does. */
public class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final SwitchModeActivity activity;

    public CheckedChangeListener(SwitchModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.onClick(group.findViewById(checkedId));
    }
}
