/*
 * Passes each received broadcast on to the owner user, but only when
 * XSpaceUserHandle.isSelfXSpaceUser holds; otherwise it does nothing.
 */
package com.miui.xspace.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;

import miui.securityspace.XSpaceUserHandle;

public class MediaScannerReceiver extends BroadcastReceiver {

    private static final String TAG = "MediaScannerReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (XSpaceUserHandle.isSelfXSpaceUser()) {
            // Forward the broadcast to the owner user
            intent.setComponent(null);
            context.sendBroadcastAsUser(intent, UserHandle.OWNER);
        }
    }

}
