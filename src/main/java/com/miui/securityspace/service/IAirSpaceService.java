/*
 * Binder interface with three calls, plus its Stub and Proxy. A client passes the service's
 * IBinder to Stub.asInterface. In the same process it gets the local object back. Elsewhere it
 * gets a Proxy, which writes the interface token and arguments into a Parcel, sends them under
 * codes 1 to 3 and reads the reply. On the receiving side onTransact checks the token, reads the
 * arguments in the same order, calls the implementation and writes the result. Codes and field
 * order must stay in step on both sides.
 */
package com.miui.securityspace.service;

import android.content.pm.UserInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.UserHandle;

import java.util.List;

public interface IAirSpaceService extends IInterface {
    void updateSpaceNavigation() throws RemoteException;

    UserHandle createAirSpace(String name, String iconURL) throws RemoteException;

    List<UserInfo> getAirSpaceUsers() throws RemoteException;

    abstract class Stub extends Binder implements IAirSpaceService {
        private static final String DESCRIPTOR = "com.miui.securityspace.service.IAirSpaceService";

        private static class Proxy implements IAirSpaceService {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void updateSpaceNavigation() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Flag 0 makes the call wait for the reply, and readException rethrows here
                    // any exception the service wrote into that reply.
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    // Parcels come from a pool and go back in the finally block, even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public UserHandle createAirSpace(String name, String iconURL) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(name);
                    data.writeString(iconURL);
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    // A leading int marks whether a UserHandle follows, and 0 means the
                    // implementation returned null.
                    return reply.readInt() != 0 ? UserHandle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public List<UserInfo> getAirSpaceUsers() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                    // createTypedArrayList returns null when the other side wrote a null list.
                    return reply.createTypedArrayList(UserInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            // Registers this object under DESCRIPTOR, so asInterface in the same process finds it
            // through queryLocalInterface and skips the Parcel round trip.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAirSpaceService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // The instanceof check also covers a local interface registered under the same
            // descriptor but of another type.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IAirSpaceService)) {
                return new Proxy(iBinder);
            }
            return (IAirSpaceService) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1: {
                    data.enforceInterface(DESCRIPTOR);
                    updateSpaceNavigation();
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order the Proxy wrote them: name, then iconURL.
                    UserHandle result = createAirSpace(data.readString(), data.readString());
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 3: {
                    data.enforceInterface(DESCRIPTOR);
                    List<UserInfo> result = getAirSpaceUsers();
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                // Answers with the descriptor alone, and no token is checked for this code.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
