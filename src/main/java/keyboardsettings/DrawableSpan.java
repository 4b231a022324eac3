package keyboardsettings;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** Draws a key icon in place of a character, centred on the text. */
public class DrawableSpan extends ImageSpan {
    public DrawableSpan(Drawable drawable) {
        super(drawable, ImageSpan.ALIGN_CENTER);
    }
}
