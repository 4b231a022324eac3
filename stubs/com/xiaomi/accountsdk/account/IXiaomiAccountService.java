// Stand-in for the vendor account SDK's com.xiaomi.accountsdk.account.IXiaomiAccountService: the
// account service's binder interface, with the one call the app makes (transaction 1).
package com.xiaomi.accountsdk.account;

import android.accounts.Account;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IXiaomiAccountService extends IInterface {
    String getEncryptedUserId(Account account) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one neither attaches its descriptor nor overrides
     * onTransact, so it cannot answer the call itself; it only wraps a remote binder.
     */
    abstract class Stub extends Binder implements IXiaomiAccountService {
        private static final String DESCRIPTOR = "com.xiaomi.accountsdk.account.IXiaomiAccountService";

        public static IXiaomiAccountService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IXiaomiAccountService) {
                return (IXiaomiAccountService) local;
            }
            return new IXiaomiAccountService() {
                @Override
                public String getEncryptedUserId(Account account) throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeTypedObject(account, 0);
                        binder.transact(1, data, reply, 0);
                        reply.readException();
                        return reply.readString();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }

                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
