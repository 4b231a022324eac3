/*
 * Reacts to a single reset broadcast action. On tablets it queues a ResetDataTask on TaskExecutor.
 * On other devices, or for any other action, it only logs a warning. An intent that is null or has
 * no action is ignored without logging.
 */
package com.miui.miinput.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import miui.os.Build;

import executor.TaskExecutor;
import reset.ResetDataTask;

public class MiShowResetDataReceiver extends BroadcastReceiver {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            Log.d(
                    "MiShowResetDataReceiver",
                    "onReceive action: " + action + ", intent: " + intent.toUri(0));
            switch (action) {
                case "com.xiaomi.mihomemanager.resetAppDataOrSetting":
                    if (Build.IS_TABLET) {
                        // The reset work runs through the executor rather than inline in
                        // onReceive.
                        TaskExecutor.execute(new ResetDataTask(context, 1));
                        return;
                    } else {
                        Log.w("MiShowResetDataReceiver", "onReceive action not pad: ");
                        return;
                    }
                default:
                    Log.w("MiShowResetDataReceiver", "Unexpected action received: " + action);
                    return;
            }
        }
    }
}
