package h5;

import android.content.ContentResolver;

/** Keeps the pinch pressure level in the system settings through this resolver. */
public class PinchSettingsHost implements PressureSettingsHost {
    public final ContentResolver contentResolver;

    public PinchSettingsHost(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }
}
