package miuix.preference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A list choice picked from a drop-down next to the row (androidx's DropDownPreference).
 */
public class DropDownPreference extends androidx.preference.DropDownPreference {
    public DropDownPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
