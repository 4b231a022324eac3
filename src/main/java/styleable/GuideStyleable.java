package styleable;

import com.miui.securitycore.R;

/** The app's attribute sets, by the names the views read them under. */
public class GuideStyleable {
    /** checkedColor, checkedItem, count, radius, spacing, uncheckedColor. */
    public static final int[] INDICATOR_ATTRS = R.styleable.InstructionIndicator;
    public static final int[] attrs = R.styleable.InstructionIndicator;
}
