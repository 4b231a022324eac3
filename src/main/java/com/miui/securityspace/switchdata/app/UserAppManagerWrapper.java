/*
 * Both operations go through the package manager of the process's current application. Installing
 * returns whether the framework reports INSTALL_SUCCEEDED. Deleting is asynchronous, so the
 * calling thread blocks on a latch until the observer delivers a result code or the timeout ends.
 */
package com.miui.securityspace.switchdata.app;

import android.app.ActivityThread;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Installs a package already on the device for one more user, or removes it for one user only,
 * through the framework's package manager; both return true on success.
 */
public class UserAppManagerWrapper {

    /**
     * Upper bound on how long deleteAppAsUser blocks the caller waiting for the delete observer.
     */
    private static final long DELETE_TIMEOUT_SECONDS = 60;

    public static boolean installAppAsUser(String packageName, int targetUserId){
        try {
            return ActivityThread.currentApplication().getPackageManager()
                    .installExistingPackageAsUser(packageName, targetUserId)
                    == PackageManager.INSTALL_SUCCEEDED;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not on the device is reported as a failed install rather than
            // thrown.
            return false;
        }
    }

    public static boolean deleteAppAsUser(String packageName, int userId){
        // Counted down exactly once by the observer, which lets the calling thread wait for the
        // asynchronous delete.
        final CountDownLatch deleted = new CountDownLatch(1);
        // A one-element array so the anonymous observer can write the code back; it starts as a
        // failure code.
        final int[] returnCode = {PackageManager.DELETE_FAILED_INTERNAL_ERROR};
        ActivityThread.currentApplication().getPackageManager().deletePackageAsUser(packageName,
                new IPackageDeleteObserver.Stub() {
                    @Override
                    public void packageDeleted(String name, int code) {
                        returnCode[0] = code;
                        deleted.countDown();
                    }
                }, 0, userId);
        try {
            // False on timeout or on any code other than DELETE_SUCCEEDED.
            return deleted.await(DELETE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    && returnCode[0] == PackageManager.DELETE_SUCCEEDED;
        } catch (InterruptedException e) {
            // An interrupted wait counts as a failed delete.
            return false;
        }
    }
}
