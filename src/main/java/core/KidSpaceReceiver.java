/*
 * Each broadcast reads the service's current kid user id and acts on the type fixed at
 * construction: type 0 reapplies the package lists, any other type sets the service's
 * pending-removal flag and gets user 0 into the foreground.
 */
package core;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;
import android.util.Log;

import com.miui.securityspace.service.KidModeSpaceService;

/**
 * Type 0: a user was unlocked; the kid user gets its package lists again. Type 1: the kid space is
 * to be removed; the removal runs once user 0 is in the foreground.
 */
public class KidSpaceReceiver extends BroadcastReceiver {
    private final KidModeSpaceService mService;
    private final int mType;

    public KidSpaceReceiver(KidModeSpaceService service, int type) {
        mService = service;
        mType = type;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int kidUserId = mService.getKidUserId();
        if (mType == 0) {
            // Only an unlock of the kid user itself counts; a broadcast without the user extra
            // reads as USER_NULL, and that cannot match because a USER_NULL kid id is already
            // excluded.
            if (kidUserId != UserHandle.USER_NULL
                    && intent.getIntExtra(Intent.EXTRA_USER_HANDLE, UserHandle.USER_NULL) == kidUserId) {
                mService.applyPackageLists(KidModeSpaceService.whitelistPackages,
                        KidModeSpaceService.protectedPackages, kidUserId);
            }
            return;
        }
        if (kidUserId == UserHandle.USER_NULL) {
            return;
        }
        // The flag is set first, so it is already in place when onForegroundUserChanged is called
        // directly below or when the switch to user 0 begins.
        mService.removeXSpacePending = true;
        if (ActivityManager.getCurrentUser() == UserHandle.USER_SYSTEM) {
            mService.onForegroundUserChanged(UserHandle.USER_SYSTEM);
        } else {
            try {
                ActivityManager.getService().switchUser(UserHandle.USER_SYSTEM);
            } catch (Exception e) {
                Log.e("KidSpaceReceiver", "switchUser", e);
            }
        }
    }
}
