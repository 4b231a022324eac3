/*
 * Installs one APK file through a PackageInstaller session: create the session as the target user,
 * stream the file in as base.apk, then commit with a broadcast PendingIntent whose action carries
 * the session id. The callback receives that broadcast, and any IOException or RuntimeException on
 * the way is logged and reported to it as STATUS_FAILURE.
 */
package install;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import services.InstallCallback;

public class PackageFlags {
    /** Installs the APK for the given user through a PackageInstaller session; the result goes to callback. */
    public static void installPackage(Context context, String apkPath, InstallCallback callback, int flag, String installerPkg, int userId) {
        try {
            // Another user needs a context made for that user, so the session belongs to that
            // user's package installer.
            Context userContext = userId == context.getUserId() ? context : context.createContextAsUser(UserHandle.of(userId), 0);
            PackageInstaller installer = userContext.getPackageManager().getPackageInstaller();
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            params.installFlags |= flag;
            if (!TextUtils.isEmpty(installerPkg)) {
                params.setInstallerPackageName(installerPkg);
            }
            int sessionId = installer.createSession(params);
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                try (InputStream in = new FileInputStream(apkPath); OutputStream out = session.openWrite("base.apk", 0, -1)) {
                    in.transferTo(out);
                }
                String action = "com.miui.enterprise.INSTALL_RESULT_" + sessionId;
                // Registered before commit so the result broadcast has a receiver; the per-session
                // action keeps concurrent installs apart.
                context.registerReceiver(callback, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
                Intent intent = new Intent(action).setPackage(context.getPackageName());
                session.commit(PendingIntent.getBroadcast(context, sessionId, intent, PendingIntent.FLAG_MUTABLE).getIntentSender());
            } catch (IOException | RuntimeException e) {
                // An uncommitted session is abandoned before rethrowing, so the outer catch still
                // logs and reports the error.
                installer.abandonSession(sessionId);
                throw e;
            }
        } catch (IOException | RuntimeException e) {
            Log.e("EntInstallService", "install " + apkPath + " failed", e);
            callback.report(null, PackageInstaller.STATUS_FAILURE, e.getMessage());
        }
    }
}
