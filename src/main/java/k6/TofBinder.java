package k6;

import android.os.Binder;

import com.miui.tof.service.TofService;

/** The binder that TofService hands to its clients; it keeps the service alive while bound. */
public class TofBinder extends Binder {
    public final TofService service;

    public TofBinder(TofService service) {
        this.service = service;
    }
}
