/*
 * Ties the privacy-policy check box to the activate button of ActivationProcessorActivity. Each
 * change of the box enables the button when the box is checked and disables it when unchecked, so
 * the button's state always follows the box.
 */
package listeners;

import android.widget.CompoundButton;

import com.miui.enterprise.settings.ActivationProcessorActivity;

/** Selector 3: activation is possible only with the privacy policy accepted. */
public class PolicyCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int type;
    public final ActivationProcessorActivity activity;

    public PolicyCheckListener(int type, ActivationProcessorActivity activity) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        this.activity.activateButton.setEnabled(isChecked);
    }
}
