// Stand-in for the vendor platform's android.os.securespaces.ISecureSpacesService, the binder
// interface of the spaces system service ("lorvadex"): the client side of the three calls made.
package android.os.securespaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ISecureSpacesService extends IInterface {
    List<String> getExtensions() throws RemoteException;

    List<String> getDeviceOwnerUserRestrictions() throws RemoteException;

    List<String> getUserRestrictions() throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one neither attaches itself as the local interface nor
     * overrides onTransact, so asInterface on a Stub instance returns a Proxy, and incoming calls
     * never reach its methods.
     */
    abstract class Stub extends Binder implements ISecureSpacesService {
        private static final String DESCRIPTOR = "android.os.securespaces.ISecureSpacesService";

        private static class Proxy implements ISecureSpacesService {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            private List<String> call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public List<String> getExtensions() throws RemoteException {
                return call(1);
            }

            public List<String> getDeviceOwnerUserRestrictions() throws RemoteException {
                return call(2);
            }

            public List<String> getUserRestrictions() throws RemoteException {
                return call(3);
            }
        }

        public static ISecureSpacesService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ISecureSpacesService)) {
                return new Proxy(iBinder);
            }
            return (ISecureSpacesService) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }
    }
}
