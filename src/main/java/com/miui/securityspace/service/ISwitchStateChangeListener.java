/*
 * Binder interface through which one process tells another that a switch task has finished,
 * passing a task type and a result code. A caller passes an IBinder to asInterface. If the binder
 * was attached in the same process it gets that Stub object back; otherwise it gets a Proxy around
 * the binder. The Proxy writes the interface token and both ints into a parcel and sends
 * transaction 1. On the receiving side, onTransact checks the token, reads the two ints in the
 * same order and calls the implementation's onSwitchFinished.
 */
package com.miui.securityspace.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISwitchStateChangeListener extends IInterface {
    void onSwitchFinished(int taskType, int resultCode) throws RemoteException;

    abstract class Stub extends Binder implements ISwitchStateChangeListener {
        /**
         * The proxy writes this token and the stub checks it with enforceInterface, so both ends
         * must use the same string or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.miui.securityspace.service.ISwitchStateChangeListener";
        static final int TRANSACTION_onSwitchFinished = 1;

        private static class Proxy implements ISwitchStateChangeListener {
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

            public void onSwitchFinished(int taskType, int resultCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(taskType);
                    data.writeInt(resultCode);
                    // Code 1 matches TRANSACTION_onSwitchFinished. Flags 0 make the call
                    // synchronous, so readException rethrows any exception the remote side wrote
                    // into the reply.
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface find this object, so
            // in-process callers of asInterface skip the Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static ISwitchStateChangeListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A non-null local interface of some other type is also wrapped in a Proxy rather than
            // cast.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ISwitchStateChangeListener)) {
                return new Proxy(iBinder);
            }
            return (ISwitchStateChangeListener) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order the proxy wrote them: task type first, then
                    // result code.
                    onSwitchFinished(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                // Answers a descriptor query by writing DESCRIPTOR, without checking any token.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
