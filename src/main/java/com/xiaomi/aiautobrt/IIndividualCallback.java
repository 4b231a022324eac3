/*
 * Binder plumbing for a callback interface with no methods of its own: a Stub that a local object
 * extends to register itself under the descriptor, and a Proxy that wraps a binder from elsewhere.
 * asInterface returns the local object when the binder lives in this process and a Proxy
 * otherwise.
 */
package com.xiaomi.aiautobrt;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The callback a client of IndividualModelService hands in. The app calls none of its methods, so
 * it holds none; the Stub answers only the descriptor query.
 */
public interface IIndividualCallback extends IInterface {

    abstract class Stub extends Binder implements IIndividualCallback {
        /**
         * Must match on both sides of the connection, since it is the key for queryLocalInterface
         * and the answer to descriptor queries.
         */
        private static final String DESCRIPTOR = "com.xiaomi.aiautobrt.IIndividualCallback";

        private static class Proxy implements IIndividualCallback {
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
        }

        public Stub() {
            // Registers this object so queryLocalInterface with DESCRIPTOR in the same process
            // returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        public static IIndividualCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process, or a local one registered under another interface,
            // gets wrapped in a Proxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IIndividualCallback)) {
                return new Proxy(iBinder);
            }
            return (IIndividualCallback) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the descriptor query by writing DESCRIPTOR; every other code goes to
            // Binder's default handling.
            if (code == 1598968902) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
