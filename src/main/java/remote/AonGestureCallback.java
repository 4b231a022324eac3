package remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The gesture callback that the outside gesture service (com.xiaomi.aon) calls back on. */
public interface AonGestureCallback extends IInterface {
    void onGesture(int type, int gesture) throws RemoteException;

    abstract class Stub extends Binder implements AonGestureCallback {
        public static final String DESCRIPTOR = "com.xiaomi.aon.IAONEventListener";
        static final int TRANSACTION_onGesture = 1;

        private static class Proxy implements AonGestureCallback {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void onGesture(int type, int gesture) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(type);
                    data.writeInt(gesture);
                    this.mRemote.transact(TRANSACTION_onGesture, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AonGestureCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof AonGestureCallback)) {
                return new Proxy(iBinder);
            }
            return (AonGestureCallback) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onGesture:
                    data.enforceInterface(DESCRIPTOR);
                    onGesture(data.readInt(), data.readInt());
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
