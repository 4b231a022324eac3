package com.lorvadex.android.ssm;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.securespaces.ISecureSpacesService;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper methods to work with LorvaDex extensions
 */
public class LorvaDexExtensions {
    private static final String TAG = "LorvaDexExtensions";

    private static boolean sHasLorvaDexService;
    private static List<String> sExtensions;

    static {
        // Runs once at class load. Service presence and the extension list are never refreshed
        // afterwards. A RemoteException from getExtensions here escapes class initialization.
        ISecureSpacesService service = getService();

        if (service != null) {
            sHasLorvaDexService = true;
            sExtensions = getExtensions();
        } else {
            sHasLorvaDexService = false;
            sExtensions = null;
        }
    }

    /**
     * Checks if we are running on a device that has LorvaDex service
     */
    public static boolean hasLorvaDexService() {
        return sHasLorvaDexService;
    }

    /**
     * Returns a list of supported LorvaDex extensions
     */
    public static List<String> getExtensions() {
        // Returns null when there is no service. A remote failure is rethrown unchecked, while the
        // restriction getters below log it and return an empty list.
        try {
            ISecureSpacesService srv = getService();
            return srv != null ? srv.getExtensions() : null;
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Checks if a specific extension is supported
     */
    public static boolean hasExtension(String extension) {
        // False when the service was absent at class load, and false for a null extension.
        return sExtensions != null && extension != null && sExtensions.contains(extension);
    }

    /**
     * Returns true if a certain restriction is set.
     */
    public static boolean isRestrictionAvailable(String restriction) {
        // True if the restriction is in either list. Without the service both lists are empty, so
        // this returns false.
        return getDeviceOwnerUserRestrictions().contains(restriction)
                || getUserRestrictions().contains(restriction);
    }

    /**
     * Returns the system wide policy restrictions.
     *
     * @return The supported restrictions as set by the administrator configured MDM.
     */
    public static List<String> getDeviceOwnerUserRestrictions() {
        try {
            ISecureSpacesService srv = getService();
            if (srv != null) {
                return srv.getDeviceOwnerUserRestrictions();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Could not getDeviceOwnerUserRestrictions due to an error.", e);
        }
        // Returns an empty list, not null, when the service is missing or the call fails.
        return new ArrayList<>();
    }

    /**
     * Returns the list of resource restrictions the user profile/the current space enforces.
     *
     * @return a string array containing the set of restrictions currently enforced by the profile.
     */
    public static List<String> getUserRestrictions() {
        try {
            ISecureSpacesService srv = getService();
            if (srv != null) {
                return srv.getUserRestrictions();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Could not getUserRestrictions due to an error.", e);
        }
        return new ArrayList<>();
    }

    /**
     * Looks up the "lorvadex" binder through the hidden android.os.ServiceManager by
     * reflection. Every reflection failure is logged and yields null.
     */
    public static synchronized ISecureSpacesService getService() {
        ISecureSpacesService service = null;

        IBinder spacesBinder;
        try {
            Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
            Method getServiceMethod = serviceManagerClass.getMethod("getService", String.class);

            spacesBinder = (IBinder) getServiceMethod.invoke(null, "lorvadex");
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Could not find android.os.ServiceManager", e);
            return service;
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "Could not find getService method in ServiceManager", e);
            return service;
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Could not access getService method in ServiceManager", e);
            return service;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Invalid method signature for getService method in ServiceManager", e);
            return service;
        } catch (InvocationTargetException e) {
            Log.e(TAG, "Could not invoke getService method in ServiceManager", e);
            return service;
        }

        // asInterface returns null for a null binder, which is what happens when no such service
        // is registered.
        service = ISecureSpacesService.Stub.asInterface(spacesBinder);
        if (service == null) {
            Log.i(TAG, "Unable to find LorvaDex service.");
        }
        return service;
    }
}
