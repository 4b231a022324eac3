package remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/** The client side (proxy) of the outside gesture service. */
public class AonServiceImpl implements AonService {
    private final IBinder mRemote;

    public AonServiceImpl(IBinder iBinder) {
        this.mRemote = iBinder;
    }

    public IBinder asBinder() {
        return this.mRemote;
    }

    public void registerCallback(int type, AonGestureCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(Stub.DESCRIPTOR);
            data.writeInt(type);
            data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            this.mRemote.transact(Stub.TRANSACTION_registerCallback, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public void setRotationFlags(int flags) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(Stub.DESCRIPTOR);
            data.writeInt(flags);
            this.mRemote.transact(Stub.TRANSACTION_setRotationFlags, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public void unregisterCallback(AonGestureCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(Stub.DESCRIPTOR);
            data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            this.mRemote.transact(Stub.TRANSACTION_unregisterCallback, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
