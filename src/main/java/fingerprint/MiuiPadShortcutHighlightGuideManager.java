/*
 * Reads the enrolled fingerprints from FingerprintManager on each call, with nothing cached; the
 * type field is stored but plays no part in the lookup.
 */
package fingerprint;

import android.content.Context;
import android.hardware.fingerprint.Fingerprint;
import android.hardware.fingerprint.FingerprintManager;

import java.util.Collections;
import java.util.List;

/** Selector 17: the fingerprints enrolled for this user. */
public class MiuiPadShortcutHighlightGuideManager {
    public final Context context;
    public final int type;

    public MiuiPadShortcutHighlightGuideManager(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public final List<Fingerprint> loadFingerprints() {
        FingerprintManager fingerprintManager = this.context.getSystemService(FingerprintManager.class);
        // A device without the fingerprint service gives an empty, immutable list instead of null.
        if (fingerprintManager == null) {
            return Collections.emptyList();
        }
        return fingerprintManager.getEnrolledFingerprints();
    }
}
