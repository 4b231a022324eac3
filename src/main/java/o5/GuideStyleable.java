package o5;

import com.miui.securitycore.R;

/** The app's attribute sets, by the names the views read them under. */
public class GuideStyleable {
    /** icon (0), title (4), summary (7). */
    public static final int[] StylusFunctionPreference = R.styleable.StylusFunctionPreference;
    /** heightRatio (0), widthRatio (1), ratioMode (2). */
    public static final int[] RatioImageView = R.styleable.RatioImageView;
}
