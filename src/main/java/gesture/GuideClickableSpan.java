package gesture;

import android.content.Intent;
import android.provider.Settings;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.preference.Preference;

/** The note's link: opens the system's sound and vibration settings, where haptics are turned on. */
public class GuideClickableSpan extends ClickableSpan {
    public final Preference preference;

    public GuideClickableSpan(Preference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(View view) {
        preference.getContext().startActivity(new Intent(Settings.ACTION_SOUND_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
