package handlers;

import android.os.Handler;
import android.os.Looper;

/** The desktop mode guide's handler on its own looper; the guide posts nothing to it yet. */
public class GuideHandler extends Handler {
    public final Object owner;

    /** kind: 5 is the desktop mode guide. */
    public GuideHandler(Object owner, Looper looper, int kind) {
        super(looper);
        this.owner = owner;
    }
}
