/*
 * A one-way binder callback with six events, where Stub receives them and Proxy sends them. Every
 * event travels the same way: the interface token, then one string, then one int, under codes 1 to
 * 6 in declaration order, with null or 0 in any unused slot. Proxy sends with FLAG_ONEWAY and no
 * reply parcel, so the caller never waits and nothing comes back. asInterface hands back the local
 * object when the binder lives in the same process and wraps it in Proxy otherwise.
 */
package com.miui.xspace.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IXSpaceListener extends IInterface {
    void onAppInstalled(String pkgName) throws RemoteException;

    void onAppRemoved(String pkgName) throws RemoteException;

    void onError(String errorMsg) throws RemoteException;

    void onProfileCreate() throws RemoteException;

    void onProfileCreated(int userId) throws RemoteException;

    void onProfileRemoved(int userId) throws RemoteException;

    abstract class Stub extends Binder implements IXSpaceListener {
        /**
         * Both sides must use this exact string, because the receiver's enforceInterface checks it
         * against the token the sender writes.
         */
        private static final String DESCRIPTOR = "com.miui.xspace.service.IXSpaceListener";

        private static class Proxy implements IXSpaceListener {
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

            /**
             * Shared sender for all six events; the reply parcel is null because a one-way call
             * gets no answer.
             */
            private void call(int code, String text, int number) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(text);
                    data.writeInt(number);
                    this.mRemote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    data.recycle();
                }
            }

            public void onAppInstalled(String pkgName) throws RemoteException {
                call(1, pkgName, 0);
            }

            public void onAppRemoved(String pkgName) throws RemoteException {
                call(2, pkgName, 0);
            }

            public void onError(String errorMsg) throws RemoteException {
                call(3, errorMsg, 0);
            }

            public void onProfileCreate() throws RemoteException {
                // This event carries no value, yet both slots are still written so the receiver's
                // fixed read order holds.
                call(4, null, 0);
            }

            public void onProfileCreated(int userId) throws RemoteException {
                call(5, null, userId);
            }

            public void onProfileRemoved(int userId) throws RemoteException {
                call(6, null, userId);
            }
        }

        public Stub() {
            // Registers this object under DESCRIPTOR, which is what queryLocalInterface finds when
            // asInterface runs in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IXSpaceListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A local object of some other interface type is wrapped in Proxy rather than cast.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IXSpaceListener)) {
                return new Proxy(iBinder);
            }
            return (IXSpaceListener) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // This code is answered by writing DESCRIPTOR into reply without reading data, so
            // reply must be non-null here.
            if (code == 1598968902) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside 1 to 6 go to Binder's default handling.
            if (code < 1 || code > 6) {
                return super.onTransact(code, data, reply, flags);
            }
            // The reads must mirror Proxy.call's writes, string then int; swapping either side
            // would misread every event.
            data.enforceInterface(DESCRIPTOR);
            String text = data.readString();
            int number = data.readInt();
            switch (code) {
                case 1:
                    onAppInstalled(text);
                    break;
                case 2:
                    onAppRemoved(text);
                    break;
                case 3:
                    onError(text);
                    break;
                case 4:
                    onProfileCreate();
                    break;
                case 5:
                    onProfileCreated(number);
                    break;
                // Only code 6 can reach here, since the range check above already rejected
                // everything else.
                default:
                    onProfileRemoved(number);
                    break;
            }
            return true;
        }
    }
}
