/*
 * Watches the cue-tone setting and on each change, on the main looper, rereads it into
 * TofService.cueToneEnabled, the flag CueToneController checks before playing.
 */
package k0;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.miui.tof.service.TofService;

/** 9: the ToF cue-tone setting changed; TofService takes the new value (unset counts as on). */
public class CueToneObserver extends ContentObserver {
    public final TofService service;
    public final int type;

    public CueToneObserver(TofService service, int type) {
        super(new Handler(Looper.getMainLooper()));
        this.service = service;
        this.type = type;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Default -1 makes a missing value non-zero, so on; only a stored 0 turns the tone off.
        this.service.cueToneEnabled = Settings.Secure.getIntForUser(this.service.getContentResolver(), "miui_tof_gesture_cue_tone", -1, -2) != 0;
    }
}
