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

    /** Stops the animations running on the given views. */
    public static void clean(Object... targets) {
        for (Object target : targets) {
            if (target instanceof View) {
                ((View) target).animate().cancel();
            }
        }
    }
}
