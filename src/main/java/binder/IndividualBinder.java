/*
 * Receives binder calls for the individual model service and lets a client register its
 * IIndividualCallback, which is stored in the service's callback field for the service to use
 * later. onTransact checks the interface token, unwraps the callback binder and writes a
 * no-exception reply, and unknown codes go to Binder's default handling.
 */
package binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.miui.aiautobrt.service.IndividualModelService;
import com.xiaomi.aiautobrt.IIndividualCallback;

/**
 * The binder of IndividualModelService. Transaction 1 (registerCallback) takes the client's
 * IIndividualCallback, which the service keeps.
 */
public class IndividualBinder extends Binder {
    public static final String DESCRIPTOR = "com.xiaomi.aiautobrt.IIndividualModelService";
    public static final int TRANSACTION_registerCallback = 1;
    public final IndividualModelService service;

    public IndividualBinder(IndividualModelService service) {
        this.service = service;
        attachInterface(null, DESCRIPTOR);
    }

    public final void registerCallback(IBinder callback) {
        // Each registration overwrites the previous callback, so only the latest client is kept.
        this.service.callback = IIndividualCallback.Stub.asInterface(callback);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case TRANSACTION_registerCallback:
                data.enforceInterface(DESCRIPTOR);
                registerCallback(data.readStrongBinder());
                // reply is null for one-way calls, so the status is written only when a reply is
                // expected.
                if (reply != null) {
                    reply.writeNoException();
                }
                return true;
            case 1598968902:
                reply.writeString(DESCRIPTOR);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
