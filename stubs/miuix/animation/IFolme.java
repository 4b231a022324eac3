package miuix.animation;

import android.view.View;

/**
 * Stands in for the vendor UI library's per-view animation handle (miuix.animation.IFolme).
 */
public class IFolme {
    private final View[] targets;

    IFolme(View[] targets) {
        this.targets = targets;
    }

    public ITouchStyle touch() {
        return new ITouchStyle(targets);
    }

    public IHoverStyle hover() {
        return new IHoverStyle(targets);
    }
}
