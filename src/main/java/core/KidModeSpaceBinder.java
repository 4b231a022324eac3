package core;

import android.os.Binder;
import android.os.UserHandle;

import com.miui.securityspace.service.KidModeSpaceService;

/** The kid-mode service's binder: the kid space's client reports to the service through it. */
public class KidModeSpaceBinder extends Binder {
    private final KidModeSpaceService mService;

    public KidModeSpaceBinder(KidModeSpaceService service) {
        mService = service;
    }

    public void onKidSpaceCreated(UserHandle kidUser) {
        KidModeSpaceService.handleKidSpaceCreated(mService, kidUser);
    }

    public void showToast(String message) {
        KidModeSpaceService.showToast(mService, message);
    }

    public int getKidUserId() {
        return mService.getKidUserId();
    }
}
