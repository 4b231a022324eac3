/*
 * Receives the demo-device reset broadcast and, when its action is the one expected string, passes
 * a new ResetTask(context, 0) to TaskExecutor.execute; any other action is only logged.
 */
package com.miui.demomachine.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import executor.TaskExecutor;

import reset.ResetTask;

public class MiShowResetReceiver extends BroadcastReceiver {

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        // A null intent or action returns here, before intent.toUri below would dereference the
        // intent.
        if (intent == null || intent.getAction() == null) {
            Log.w("MiShowResetReceiver", "intent or intent action is null: ");
            return;
        }
        String action = intent.getAction();
        Log.d("MiShowResetReceiver", "onReceive action: " + action + ", intent: " + intent.toUri(0));
        if (!"com.xiaomi.mihomemanager.resetAppDataOrSetting".equals(action)) {
            Log.w("MiShowResetReceiver", "Unexpected action received: " + action);
        } else {
            TaskExecutor.execute(new ResetTask(context, 0));
        }
    }
}
