/*
 * Binder interface with eighteen calls, plus its Stub and Proxy. Stub.asInterface gives callers in
 * the implementing process the local object, and a Proxy to everyone else. Each Proxy method
 * writes the interface token and its arguments into a Parcel, calls transact with its own code
 * from 1 to 18, and reads back any exception and result. Stub.onTransact reverses this on the
 * receiving side, so codes, argument order and result encoding must match on both sides.
 */
package com.miui.securityspace.service;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * The codes 1 to 18 used in Proxy and onTransact follow the order of the methods declared here.
 * Adding or moving a method means renumbering both sides.
 */
public interface ISpaceService extends IInterface {
    /**
     * Code 1: no arguments, and the int result crosses unchanged.
     */
    int createUser() throws RemoteException;

    /**
     * Code 2: the boolean comes back as an int 1 or 0.
     */
    boolean removeUser() throws RemoteException;

    /**
     * Code 3: userId is the only argument.
     */
    void switchUser(int userId) throws RemoteException;

    /**
     * Code 4: the boolean result is encoded as 1 or 0.
     */
    boolean checkIfHasSecondSpace() throws RemoteException;

    /**
     * Code 5: no arguments and no result, but the caller still waits for the reply and any
     * exception.
     */
    void createSwitchUserNotification() throws RemoteException;

    /**
     * Code 6: the int result crosses unchanged, and the transport gives no meaning to particular
     * values.
     */
    int getSecondSpaceId() throws RemoteException;

    void cancelNotification() throws RemoteException;

    /**
     * Code 8: the Uri list may be null, and switchMode passes through with no check in the
     * transport.
     */
    void switchAndDeletePhotos(List<Uri> uris, int switchMode, boolean deleteSrc) throws RemoteException;

    /**
     * Code 9 uses the same encoding as the photo call.
     */
    void switchAndDeleteFiles(List<Uri> uris, int switchMode, boolean deleteSrc) throws RemoteException;

    /**
     * Code 10 sends no delete flag.
     */
    void switchAndDeleteContacts(List<Uri> uris, int switchMode) throws RemoteException;

    /**
     * Code 11: packageName is the only string among the five arguments.
     */
    boolean switchAppsCrossUser(int initFlag, int finalFlag, int curUser, int backUser, String packageName) throws RemoteException;

    /**
     * Codes 12, 13 and 14 serve the three task queries, each a boolean sent as 1 or 0.
     */
    boolean hasSwitchPhotosTask() throws RemoteException;

    boolean hasSwitchContactsTask() throws RemoteException;

    boolean hasSwitchFilesTask() throws RemoteException;

    /**
     * Codes 15 and 16: the listener crosses as a binder, so callbacks reach the caller's process
     * through it.
     */
    void registerSwitchStateChangeListeners(ISwitchStateChangeListener listener) throws RemoteException;

    void unRegisterSwitchStateChangeListener(ISwitchStateChangeListener listener) throws RemoteException;

    /**
     * Code 17: no arguments and no result.
     */
    void checkShowGuideApp() throws RemoteException;

    /**
     * Code 18 is the highest code this interface uses.
     */
    void enableGraphiteApps() throws RemoteException;

    abstract class Stub extends Binder implements ISpaceService {
        private static final String DESCRIPTOR = "com.miui.securityspace.service.ISpaceService";

        private static class Proxy implements ISpaceService {
            /**
             * The remote binder that every call is sent through, which asBinder hands out
             * unchanged.
             */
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

            public int createUser() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // transact blocks until the receiving onTransact returns, because flag 0 asks
                    // for a reply. A dead remote makes it throw RemoteException.
                    this.mRemote.transact(1, data, reply, 0);
                    // Rethrows here an exception the other side recorded, before any result is
                    // read.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Both parcels go back to the pool on every exit, including when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean removeUser() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    // The other side encodes the boolean as 1 or 0, and any nonzero int reads as
                    // true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void switchUser(int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // userId is the only payload, and case 3 reads it back with readInt.
                    data.writeInt(userId);
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean checkIfHasSecondSpace() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void createSwitchUserNotification() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int getSecondSpaceId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(6, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void cancelNotification() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(7, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void switchAndDeletePhotos(List<Uri> uris, int switchMode, boolean deleteSrc) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // writeTypedList writes the size, or -1 for a null list, then each Uri. The
                    // other side rebuilds it with createTypedArrayList, so a null list arrives as
                    // null.
                    data.writeTypedList(uris);
                    data.writeInt(switchMode);
                    // deleteSrc travels as 1 or 0, and the stub turns any nonzero value back into
                    // true.
                    data.writeInt(deleteSrc ? 1 : 0);
                    this.mRemote.transact(8, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void switchAndDeleteFiles(List<Uri> uris, int switchMode, boolean deleteSrc) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeTypedList(uris);
                    data.writeInt(switchMode);
                    data.writeInt(deleteSrc ? 1 : 0);
                    this.mRemote.transact(9, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void switchAndDeleteContacts(List<Uri> uris, int switchMode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // This is the same layout as the photo and file calls but without the delete
                    // flag, so case 10 reads one int fewer.
                    data.writeTypedList(uris);
                    data.writeInt(switchMode);
                    this.mRemote.transact(10, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean switchAppsCrossUser(int initFlag, int finalFlag, int curUser, int backUser, String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Four ints, then the package name, in parameter order. Case 11 reads them
                    // back in the same order, so reordering either side swaps the values without
                    // any error.
                    data.writeInt(initFlag);
                    data.writeInt(finalFlag);
                    data.writeInt(curUser);
                    data.writeInt(backUser);
                    data.writeString(packageName);
                    this.mRemote.transact(11, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean hasSwitchPhotosTask() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(12, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean hasSwitchContactsTask() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(13, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean hasSwitchFilesTask() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(14, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void registerSwitchStateChangeListeners(ISwitchStateChangeListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null listener goes across as a null binder. Otherwise the listener's own
                    // binder is sent.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.mRemote.transact(15, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void unRegisterSwitchStateChangeListener(ISwitchStateChangeListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.mRemote.transact(16, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void checkShowGuideApp() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(17, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void enableGraphiteApps() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Like the other void calls, this waits for the reply, so an exception on the
                    // other side still surfaces here.
                    this.mRemote.transact(18, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            // Registers the object under DESCRIPTOR, so asInterface in the same process returns it
            // directly.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in gives null out. Otherwise it returns the binder's local object when that
         * implements ISpaceService, and else a new Proxy on each call.
         */
        public static ISpaceService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ISpaceService)) {
                return new Proxy(iBinder);
            }
            return (ISpaceService) queryLocalInterface;
        }

        /**
         * The stub is its own binder.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs on the receiving side for each incoming call. Each case checks the interface token,
         * reads the arguments in the Proxy's order, calls the implementation, then writes the
         * no-exception header followed by any result.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1: {
                    // enforceInterface throws SecurityException when the token does not match
                    // DESCRIPTOR, so such a call never reaches the implementation.
                    data.enforceInterface(DESCRIPTOR);
                    int result = createUser();
                    // The header must come before the result, because the Proxy's readException
                    // reads it first.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 2: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = removeUser();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 3: {
                    data.enforceInterface(DESCRIPTOR);
                    // userId is read straight from the parcel and handed to the implementation.
                    switchUser(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkIfHasSecondSpace();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 5: {
                    data.enforceInterface(DESCRIPTOR);
                    // Void calls write only the no-exception header, and the Proxy reads nothing
                    // after it.
                    createSwitchUserNotification();
                    reply.writeNoException();
                    return true;
                }
                case 6: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getSecondSpaceId();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 7: {
                    data.enforceInterface(DESCRIPTOR);
                    cancelNotification();
                    reply.writeNoException();
                    return true;
                }
                case 8: {
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, which matches the write order: the
                    // list, switchMode, then the delete flag.
                    switchAndDeletePhotos(data.createTypedArrayList(Uri.CREATOR), data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case 9: {
                    data.enforceInterface(DESCRIPTOR);
                    switchAndDeleteFiles(data.createTypedArrayList(Uri.CREATOR), data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case 10: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads one int fewer than cases 8 and 9, matching the Proxy's contact call.
                    switchAndDeleteContacts(data.createTypedArrayList(Uri.CREATOR), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 11: {
                    data.enforceInterface(DESCRIPTOR);
                    // Left-to-right evaluation of the four readInt calls and readString restores
                    // initFlag, finalFlag, curUser, backUser and packageName in order.
                    boolean result = switchAppsCrossUser(data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 12: {
                    data.enforceInterface(DESCRIPTOR);
                    // Each of cases 12 to 14 writes its boolean as 1 or 0 after the no-exception
                    // header.
                    boolean result = hasSwitchPhotosTask();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 13: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = hasSwitchContactsTask();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 14: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = hasSwitchFilesTask();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 15: {
                    data.enforceInterface(DESCRIPTOR);
                    // The received binder is wrapped through the listener's Stub.asInterface, so
                    // the implementation gets a listener object rather than a raw binder.
                    registerSwitchStateChangeListeners(ISwitchStateChangeListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 16: {
                    data.enforceInterface(DESCRIPTOR);
                    // Unregistration wraps the binder the same way as registration in case 15.
                    unRegisterSwitchStateChangeListener(ISwitchStateChangeListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 17: {
                    data.enforceInterface(DESCRIPTOR);
                    checkShowGuideApp();
                    reply.writeNoException();
                    return true;
                }
                case 18: {
                    data.enforceInterface(DESCRIPTOR);
                    enableGraphiteApps();
                    reply.writeNoException();
                    return true;
                }
                // Answers with the descriptor alone, without checking a token.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Codes outside 1 to 18 go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
