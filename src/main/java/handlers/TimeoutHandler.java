package handlers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.miui.enterprise.service.AppDataBackupService;

/** Message 1: the backup service has been idle for a minute and stops. */
public class TimeoutHandler extends Handler {
    public final AppDataBackupService service;

    public TimeoutHandler(AppDataBackupService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            this.service.stopSelf();
        }
    }
}
