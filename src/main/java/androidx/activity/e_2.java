package androidx.activity;

import com.miui.securityspace.service.KidModeSpaceService;

/** The app's merged Runnables taking one captured value; the case says which one runs. */
public final class e_2 implements Runnable {
    private final int which;
    private final Object captured;

    public e_2(int which, Object captured) {
        this.which = which;
        this.captured = captured;
    }

    @Override
    public void run() {
        switch (which) {
            case 23: {
                // The kid user is in front: its package lists are applied again.
                KidModeSpaceService service = (KidModeSpaceService) captured;
                service.applyPackageLists(KidModeSpaceService.whitelistPackages,
                        KidModeSpaceService.protectedPackages, service.getKidUserId());
                break;
            }
            default:
                break;
        }
    }
}
