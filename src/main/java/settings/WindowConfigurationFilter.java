package settings;

import android.app.WindowConfiguration;

import java.util.function.Predicate;

/** Whether a window is in a multi-window mode (split screen, freeform). */
public class WindowConfigurationFilter implements Predicate<WindowConfiguration> {
    @Override
    public boolean test(WindowConfiguration windowConfiguration) {
        return WindowConfiguration.inMultiWindowMode(windowConfiguration.getWindowingMode());
    }
}
