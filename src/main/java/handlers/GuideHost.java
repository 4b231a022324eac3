package handlers;

import guide.OnPageChangedListener;

/** Page listener of the full handwriting guide; owner is the MiuiHandWritingGuideActivity. */
public class GuideHost implements OnPageChangedListener {
    public final Object owner;

    public GuideHost(Object owner) {
        this.owner = owner;
    }
}
