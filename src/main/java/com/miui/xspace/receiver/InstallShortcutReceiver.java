/*
 * When running as the XSpace user, takes a launcher install-shortcut broadcast and sends it again
 * to the owner user, with a profile extra naming user 999. Other actions, and any other user, are
 * ignored.
 */
package com.miui.xspace.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.UserHandle;

import miui.securityspace.XSpaceUserHandle;

public class InstallShortcutReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action;
        if (XSpaceUserHandle.isSelfXSpaceUser() && (action = intent.getAction()) != null && action.equals("com.android.launcher.action.INSTALL_SHORTCUT")) {
            // Clearing the component makes the resent broadcast resolve by its action rather than
            // by an explicit target.
            intent.setComponent(null);
            Bundle bundle = new Bundle();
            bundle.putParcelable("profile", new UserHandle(999));
            intent.putExtras(bundle);
            context.sendBroadcastAsUser(intent, UserHandle.OWNER);
        }
    }
}
