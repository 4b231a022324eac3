package task;

import android.content.Intent;

import padmanager.MiuiPadShortcutHighlightGuideManager;

/** Background work for a broadcast; kind 5 hands a pad-shortcut intent to the highlight guide. */
public class BroadcastTask implements Runnable {
    private final int kind;
    private final Object owner;
    private final Intent intent;

    public BroadcastTask(int kind, Object owner, Intent intent) {
        this.kind = kind;
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public void run() {
        if (kind == 5) {
            ((MiuiPadShortcutHighlightGuideManager) owner).onBroadcast(intent);
        }
    }
}
