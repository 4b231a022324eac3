/*
 * Receives the installer's status broadcast for one install and unregisters itself first, so each
 * registration handles a single result. It then forwards the outcome to the client binder that the
 * service holds. The parcel is written as name, status, message, and the receiving side must read
 * it in that order.
 */
package services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.miui.enterprise.service.EntInstallService;

/**
 * The result of one install: handed to the caller's binder (the extra "callback") as a one-way
 * call 1 with the package name, the PackageInstaller status and its message.
 */
public class InstallCallback extends BroadcastReceiver {
    public final EntInstallService service;

    public InstallCallback(EntInstallService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        context.unregisterReceiver(this);
        // A missing status extra counts as STATUS_FAILURE.
        report(intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME),
                intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE),
                intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
    }

    public final void report(String packageName, int status, String message) {
        Log.i("EntInstallService", "install result " + packageName + ": " + status + " " + message);
        IBinder binder = this.service.callbackBinder;
        // With no client binder set, the result is only logged.
        if (binder == null) {
            return;
        }
        Parcel data = Parcel.obtain();
        try {
            data.writeString(packageName);
            data.writeInt(status);
            data.writeString(message);
            // No reply parcel is passed because the call is one-way and does not wait.
            binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            Log.e("EntInstallService", "callback failed", e);
        } finally {
            // Recycled in finally so the pooled parcel is returned even when transact throws.
            data.recycle();
        }
    }
}
