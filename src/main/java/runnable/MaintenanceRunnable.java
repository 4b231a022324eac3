package runnable;

import android.os.SystemProperties;

import com.miui.maintenancemode.notification.MmNotificationService;

import flags.PackageFlags;

/**
 * MmNotificationService's work. 1: the platform flagged the maintenance user as unusable, so
 * maintenance mode is removed and the error flag cleared. 0: the leftover maintenance space is
 * removed once the device has rebooted (the request flag sys.maintenance_mode does not survive one).
 */
public class MaintenanceRunnable implements Runnable {
    public final MmNotificationService service;
    public final int type;

    public MaintenanceRunnable(MmNotificationService service, int type) {
        this.service = service;
        this.type = type;
    }

    @Override
    public final void run() {
        if (this.type == 1) {
            this.service.removeMaintenanceMode(true);
            SystemProperties.set(PackageFlags.MAINTENANCE_ERROR_PROPERTY, "false");
        } else {
            this.service.removeMaintenanceMode(!this.service.maintenanceManager.isMaintenanceModeRequested());
        }
        this.service.stopSelf();
    }
}
