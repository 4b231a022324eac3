/*
 * Loads the gesture cue tone from the app's raw resources once and caches whether the user has it
 * on. playCueTone checks that cached flag.
 */
package support;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;

import com.miui.aon.service.ContactlessGestureService;
import com.miui.securitycore.R;

/**
 * The cue tone of ContactlessGestureService: the tone and whether the current user has it on
 * (Settings.Secure miui_aon_gesture_cue_tone; unset counts as on).
 */
public class ServiceHelper {
    public final ContactlessGestureService service;
    public final Ringtone cueTone;
    public boolean cueToneEnabled;

    public ServiceHelper(ContactlessGestureService service) {
        this.service = service;
        this.cueTone = RingtoneManager.getRingtone(service.getApplicationContext(),
                Uri.parse("android.resource://" + service.getPackageName() + "/" + R.raw.gesture_cue_tone));
        updateCueTone();
    }

    public final void updateCueTone() {
        // Only an explicit 0 turns the tone off. The flag is refreshed only when updateCueTone
        // runs again, so a setting change takes effect after that call.
        this.cueToneEnabled = Settings.Secure.getIntForUser(this.service.getContentResolver(), "miui_aon_gesture_cue_tone", -1, -2) != 0;
    }

    public final void playCueTone() {
        // getRingtone can return null when the tone cannot be loaded, and playing is skipped then.
        if (this.cueToneEnabled && this.cueTone != null) {
            this.cueTone.play();
        }
    }
}
