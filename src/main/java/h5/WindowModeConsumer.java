package h5;

import android.app.Activity;
import android.app.WindowConfiguration;

import java.util.function.Consumer;

/**
 * Takes a windowing mode: in a multi-window mode the guide keeps clear of the system bars,
 * otherwise it draws edge to edge.
 */
public class WindowModeConsumer implements Consumer<Object> {
    public final Activity activity;
    public final int kind;

    public WindowModeConsumer(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void accept(Object mode) {
        activity.getWindow().setDecorFitsSystemWindows(WindowConfiguration.inMultiWindowMode((Integer) mode));
    }
}
