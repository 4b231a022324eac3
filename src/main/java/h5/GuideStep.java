package h5;

import java.util.ArrayList;
import java.util.List;

/** One page of a laser guide: its title, its tips and its Lottie animation. */
public class GuideStep {
    public final int titleRes;
    public final int animationRes;
    public final List<GuideTip> tips = new ArrayList<>();

    public GuideStep(int titleRes, GuideTip tip, int animationRes) {
        this.titleRes = titleRes;
        this.animationRes = animationRes;
        this.tips.add(tip);
    }
}
