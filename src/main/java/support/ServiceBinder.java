package support;

import android.os.Binder;

import com.miui.aon.service.ContactlessGestureService;

/** The binder that ContactlessGestureService hands to its clients; it keeps the service alive while bound. */
public class ServiceBinder extends Binder {
    public final ContactlessGestureService service;

    public ServiceBinder(ContactlessGestureService service) {
        this.service = service;
    }
}
