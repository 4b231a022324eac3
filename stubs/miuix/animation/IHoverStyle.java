package miuix.animation;

import android.view.View;

/** Stands in for the vendor animation library's hover style (miuix.animation.IHoverStyle). */
public interface IHoverStyle {
    enum HoverEffect { NORMAL, FLOATED, FLOATED_WRAPPED }

    IHoverStyle setEffect(HoverEffect effect);

    IHoverStyle setCorner(float radius);

    void handleHoverOf(View view);
}
