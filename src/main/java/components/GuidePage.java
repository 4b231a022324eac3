package components;

import com.miui.securitycore.R;

/** The desktop mode guide's one page: its title and its Lottie animation. */
public class GuidePage {
    public final int title = R.string.desktop_mode_guide_title;
    public final int animationRes = R.raw.desktop_mode_guide;
}
