package core;

import android.os.Binder;

import com.miui.securityspace.service.SwitchDataService;

/** SwitchDataService's binder; a client in the same process reaches the service through it. */
public class SwitchDataBinder extends Binder {
    public final SwitchDataService service;

    public SwitchDataBinder(SwitchDataService service) {
        this.service = service;
    }
}
