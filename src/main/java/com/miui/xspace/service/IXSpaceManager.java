/*
 * Reuses IDualAppManager's Stub and Proxy and adds only the IXSpaceManager type, so one binder can
 * be handed out under this name. asInterface repeats the parent's lookup using the DESCRIPTOR this
 * Stub inherits.
 */
package com.miui.xspace.service;

import android.os.IBinder;
import android.os.IInterface;

import remote.IDualAppManager;

/**
 * XSpaceService's manager, as the app list binds it: the same binder interface as
 * remote.IDualAppManager, which holds the methods.
 */
public interface IXSpaceManager extends IDualAppManager {

    abstract class Stub extends IDualAppManager.Stub implements IXSpaceManager {

        private static class Proxy extends IDualAppManager.Stub.Proxy implements IXSpaceManager {
            Proxy(IBinder iBinder) {
                super(iBinder);
            }
        }

        /**
         * This static method hides the parent's asInterface, so callers must go through
         * IXSpaceManager.Stub to get this type back.
         */
        public static IXSpaceManager asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A local object that implements IDualAppManager but not IXSpaceManager is wrapped in
            // Proxy instead of cast, so no ClassCastException arises.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IXSpaceManager)) {
                return new Proxy(iBinder);
            }
            return (IXSpaceManager) queryLocalInterface;
        }
    }
}
