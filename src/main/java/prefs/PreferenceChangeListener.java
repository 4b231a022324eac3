package prefs;

import android.view.View;

import com.miui.enterprise.settings.ActivationProcessorActivity;
import com.miui.securitycore.R;

/** Selector 8: the agency lookup's answer fills the confirm screen's agency name. */
public class PreferenceChangeListener {
    public final int type;
    public final ActivationProcessorActivity activity;

    public PreferenceChangeListener(int type, ActivationProcessorActivity activity) {
        this.type = type;
        this.activity = activity;
    }

    public final void onAgencyName(String agencyName) {
        this.activity.agencyNameProgress.setVisibility(View.GONE);
        this.activity.agencyNameText.setVisibility(View.VISIBLE);
        if (agencyName != null) {
            this.activity.agencyNameText.setText(agencyName);
        } else {
            this.activity.agencyNameText.setText(R.string.ent_agency_name_failed);
        }
    }
}
