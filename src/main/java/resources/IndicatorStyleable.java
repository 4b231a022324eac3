package resources;

import com.miui.securitycore.R;

/** The InstructionIndicator's styleable: indicator checkedColor, checkedItem, count, radius, spacing, uncheckedColor. */
public class IndicatorStyleable {
    public static final int[] attrs = R.styleable.InstructionIndicator;
}
