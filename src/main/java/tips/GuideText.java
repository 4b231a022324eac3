package tips;

import com.miui.securitycore.R;

/** The tip of the handwriting guide's first page. */
public class GuideText {
    public static int getText() {
        return R.string.guide_hand_write_tip;
    }
}
