package com.miui.securityspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miui.securityspace.service.SpaceService;
import com.miui.securityspace.utils.SpaceUtils;

/**
 * This is a receiver class used for monitoring the boot
 */
public class BootReceiver extends BroadcastReceiver {

    /**
     * This function will be invoked when receiving the boot broadcast
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // SpaceService starts only when SpaceUtils.canStartService() allows it; otherwise the boot
        // broadcast is ignored.
        if(SpaceUtils.canStartService()) {
            Intent service = new Intent(context, SpaceService.class);
            context.startService(service);
        }
    }
}
