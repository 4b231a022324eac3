package miuix.animation;

import android.view.View;

/**
 * Stands in for the vendor UI library's animation engine (miuix.animation.Folme): press and hover
 * feedback on views, done with the framework's View animations.
 */
public class Folme {
    public static IFolme useAt(View... views) {
        return new IFolme(views);
    }
}
