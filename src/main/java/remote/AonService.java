package remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The outside gesture service (com.xiaomi.aon/.AONService). Callers hold it as this type; its
 * proxy is AonServiceImpl, which asInterface always hands out, as for a service in another
 * process.
 */
public interface AonService extends IInterface {
    void registerCallback(int type, AonGestureCallback callback) throws RemoteException;

    void setRotationFlags(int flags) throws RemoteException;

    void unregisterCallback(AonGestureCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements AonService {
        public static final String DESCRIPTOR = "com.xiaomi.aon.IMiAON";
        static final int TRANSACTION_registerCallback = 1;
        static final int TRANSACTION_setRotationFlags = 2;
        static final int TRANSACTION_unregisterCallback = 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AonService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            return new AonServiceImpl(iBinder);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    registerCallback(data.readInt(), AonGestureCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setRotationFlags:
                    data.enforceInterface(DESCRIPTOR);
                    setRotationFlags(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterCallback(AonGestureCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
