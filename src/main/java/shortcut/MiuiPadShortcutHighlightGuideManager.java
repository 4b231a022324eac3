package shortcut;

import android.content.Context;

/** The shortcut whose app is missing: the gesture's setting key and the app's package. */
public class MiuiPadShortcutHighlightGuideManager {
    public final Context context;
    public final String shortcut;
    public final String packageName;

    public MiuiPadShortcutHighlightGuideManager(Context context, String shortcut, String packageName) {
        this.context = context;
        this.shortcut = shortcut;
        this.packageName = packageName;
    }
}
