package remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.miui.xspace.service.IXSpaceListener;

/**
 * The dual-apps manager that XSpaceService hands out. Its clients see it under two names: the app
 * list as com.miui.xspace.service.IXSpaceManager, the dual-app service and activity as this one.
 * Both are one binder interface with one descriptor.
 */
public interface IDualAppManager extends IInterface {
    void registerXSpaceListener(IXSpaceListener listener) throws RemoteException;

    void unregisterXSpaceListener(IXSpaceListener listener) throws RemoteException;

    void enableApp(String pkgName, boolean enable) throws RemoteException;

    boolean isAppEnabled(String pkgName) throws RemoteException;

    boolean isXSpaceCreated() throws RemoteException;

    void enableGpgDependency() throws RemoteException;

    void enableGmsDependency() throws RemoteException;

    void registerCallback(IXSpaceListener callback) throws RemoteException;

    void unregisterCallback(IXSpaceListener callback) throws RemoteException;

    abstract class Stub extends Binder implements IDualAppManager {
        protected static final String DESCRIPTOR = "com.miui.xspace.service.IXSpaceManager";

        protected static class Proxy implements IDualAppManager {
            private IBinder mRemote;

            protected Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            private boolean call(int code, IXSpaceListener listener, String pkgName, boolean flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    data.writeString(pkgName);
                    data.writeInt(flag ? 1 : 0);
                    this.mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void registerXSpaceListener(IXSpaceListener listener) throws RemoteException {
                call(1, listener, null, false);
            }

            public void unregisterXSpaceListener(IXSpaceListener listener) throws RemoteException {
                call(2, listener, null, false);
            }

            public void enableApp(String pkgName, boolean enable) throws RemoteException {
                call(3, null, pkgName, enable);
            }

            public boolean isAppEnabled(String pkgName) throws RemoteException {
                return call(4, null, pkgName, false);
            }

            public boolean isXSpaceCreated() throws RemoteException {
                return call(5, null, null, false);
            }

            public void enableGpgDependency() throws RemoteException {
                call(6, null, null, false);
            }

            public void enableGmsDependency() throws RemoteException {
                call(7, null, null, false);
            }

            public void registerCallback(IXSpaceListener callback) throws RemoteException {
                call(8, callback, null, false);
            }

            public void unregisterCallback(IXSpaceListener callback) throws RemoteException {
                call(9, callback, null, false);
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDualAppManager asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IDualAppManager)) {
                return new Proxy(iBinder);
            }
            return (IDualAppManager) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1598968902) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < 1 || code > 9) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            IXSpaceListener listener = IXSpaceListener.Stub.asInterface(data.readStrongBinder());
            String pkgName = data.readString();
            boolean flag = data.readInt() != 0;
            boolean result = false;
            switch (code) {
                case 1:
                    registerXSpaceListener(listener);
                    break;
                case 2:
                    unregisterXSpaceListener(listener);
                    break;
                case 3:
                    enableApp(pkgName, flag);
                    break;
                case 4:
                    result = isAppEnabled(pkgName);
                    break;
                case 5:
                    result = isXSpaceCreated();
                    break;
                case 6:
                    enableGpgDependency();
                    break;
                case 7:
                    enableGmsDependency();
                    break;
                case 8:
                    registerCallback(listener);
                    break;
                default:
                    unregisterCallback(listener);
                    break;
            }
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }
    }
}
