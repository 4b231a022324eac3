package gb;

import com.miui.securitycore.R;

/** The attribute sets of the vendor-styled preferences, index order as they are read. */
public class StyleableAttrs {
    /** dividerVisible, cardStyleEnabled, rowClickable, cardPosition, summaryEnabled. */
    public static final int[] BASE_PREFERENCE = R.styleable.BasePreference;
    /** commentText, commentGravity. */
    public static final int[] COMMENT_PREFERENCE = R.styleable.CommentPreference;
    /** textButtonColor. */
    public static final int[] TextButtonPreference = R.styleable.TextButtonPreference;
}
