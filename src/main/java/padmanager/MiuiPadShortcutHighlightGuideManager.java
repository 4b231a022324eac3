package padmanager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** Takes every pad-shortcut broadcast for the shortcut highlight guide. */
public class MiuiPadShortcutHighlightGuideManager {
    public static volatile MiuiPadShortcutHighlightGuideManager instance;
    public final Context context;
    /** The action of the last broadcast handed over. */
    public volatile String lastAction;

    public MiuiPadShortcutHighlightGuideManager(Context context, int kind) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void onBroadcast(Intent intent) {
        lastAction = intent.getAction();
        Log.d("MiuiPadShortcutHighlightGuideManager", "broadcast " + lastAction);
    }
}
