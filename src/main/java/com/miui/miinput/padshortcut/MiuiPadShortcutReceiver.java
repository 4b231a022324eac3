/*
 * Handles pad-shortcut broadcasts in two stages on every receive. First, the berserk-mode manager
 * applies a berserk or eye-protection mode change and shows a toast. Then the highlight-guide
 * manager is handed the same intent through a BroadcastTask on TaskExecutor. Each manager is a
 * lazily created process-wide singleton guarded by double-checked locking. Each stage checks
 * separately that the foreground user is this process's user, and only logs if not.
 */
package com.miui.miinput.padshortcut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.miui.securitycore.R;

import executor.TaskExecutor;

import padmanager.MiuiPadShortcutBerserkModeManager;
import padmanager.MiuiPadShortcutHighlightGuideManager;

import miui.securityspace.CrossUserUtils;

import task.BroadcastTask;

public class MiuiPadShortcutReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Double-checked creation builds the manager once, with the first receiver context seen,
        // and later broadcasts reuse that same instance.
        if (MiuiPadShortcutBerserkModeManager.instance == null) {
            synchronized (MiuiPadShortcutBerserkModeManager.class) {
                if (MiuiPadShortcutBerserkModeManager.instance == null) {
                    MiuiPadShortcutBerserkModeManager.instance =
                            new MiuiPadShortcutBerserkModeManager(context);
                }
            }
        }
        MiuiPadShortcutBerserkModeManager berserkModeManager =
                MiuiPadShortcutBerserkModeManager.instance;
        // Mode changes and toasts happen only when this process belongs to the current foreground
        // user. Otherwise the broadcast is only logged.
        if (CrossUserUtils.getCurrentUserId() != UserHandle.myUserId()) {
            Log.d("MiuiPadShortcutBerserkModeManager", "Current user id not my user id");
        } else {
            // Locking on the shared manager keeps broadcasts handled on different threads from
            // interleaving their mode changes and toasts.
            synchronized (berserkModeManager) {
                try {
                    String action = intent.getAction();
                    Context managerContext;
                    int textId;
                    if ("com.miui.securitycore.action.BERSERK_MODE_CHANGE".equals(action)) {
                        int berserkMode = intent.getIntExtra("berserk_mode", 0);
                        // Any nonzero berserk_mode enables the mode. A missing extra reads as 0
                        // and disables it.
                        if (berserkMode != 0) {
                            berserkModeManager.setBerserkModeEnabled(true);
                        } else {
                            berserkModeManager.setBerserkModeEnabled(false);
                        }
                        managerContext = (Context) berserkModeManager.context;
                        textId = berserkMode == 1
                                ? R.string.berserk_mode_open_toast
                                : R.string.berserk_mode_close_toast;
                        // A duration of 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(managerContext, textId, 0).show();
                    } else if ("com.miui.securitycore.action.EYEPROTECTION_MODE_CHANGE".equals(action)) {
                        int eyecareMode = intent.getIntExtra("eyecare_mode", 0);
                        // The eyecare_mode value is written unchanged into the system setting, so
                        // a missing extra writes 0.
                        Settings.System.putInt(
                                ((Context) berserkModeManager.context).getContentResolver(),
                                "screen_paper_mode_enabled",
                                eyecareMode);
                        managerContext = (Context) berserkModeManager.context;
                        textId = eyecareMode == 1
                                ? R.string.eyecare_mode_open_toast
                                : R.string.eyecare_mode_close_toast;
                        Toast.makeText(managerContext, textId, 0).show();
                    }
                } catch (Exception e) {
                    // Any exception is logged and swallowed, so the highlight-guide stage below
                    // still runs for the same broadcast.
                    Log.e("MiuiPadShortcutBerserkModeManager", "processPadShortcutBroadcast error " + e);
                }
            }
        }
        // This is the second singleton, created the same double-checked way as the first one.
        if (MiuiPadShortcutHighlightGuideManager.instance == null) {
            synchronized (MiuiPadShortcutHighlightGuideManager.class) {
                if (MiuiPadShortcutHighlightGuideManager.instance == null) {
                    MiuiPadShortcutHighlightGuideManager.instance =
                            new MiuiPadShortcutHighlightGuideManager(context, 0);
                }
            }
        }
        MiuiPadShortcutHighlightGuideManager highlightGuideManager =
                MiuiPadShortcutHighlightGuideManager.instance;
        // The user check is repeated here, so this stage can be skipped independently of the
        // first.
        if (CrossUserUtils.getCurrentUserId() != UserHandle.myUserId()) {
            Log.d("MiuiPadShortcutHighlightGuideManager", "Current user id not my user id");
        } else {
            // The guide work is handed to TaskExecutor.execute rather than run inline in
            // onReceive.
            TaskExecutor.execute(new BroadcastTask(5, highlightGuideManager, intent));
        }
    }
}
