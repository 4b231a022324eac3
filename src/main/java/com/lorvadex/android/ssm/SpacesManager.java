package com.lorvadex.android.ssm;

import android.app.Activity;
import android.app.ActivityManagerNative;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.IApplicationThread;
import android.app.IServiceConnection;
import android.app.LoadedApk;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.content.pm.UserInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.lorvadex.android.ssm.cache.SpaceIconLruCache;
import com.lorvadex.android.ssm.contacts.ContactImporterCallback;

import dalvik.system.DexClassLoader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * SpaceManager wraps SpacesManagerService for Spaces related operations.
 * All static fields/methods will be called from any thread. All non static fields/methods need to
 * be thread safe, i.e. we need to synchronize any method which uses non static fields / methods to
 * prevent concurrent access when called from multiple threads.
 *
 * In order to initialize a SpacesManger use the following:
 * <pre class="prettyprint">SpacesManager manager = new SpacesManager(context)</pre>
 *
 */
public class SpacesManager {

    /** Spaces not supported or is a standard Android device.
     * @see #checkRequiredFeatures(String)
     */
    public static final int FEATURES_MISSING = 1;

    /** Spaces supported.
     * @see #checkRequiredFeatures(String)
     */
    public static final int FEATURES_PRESENT = 0;

    /** Result constant returned from space operations indicated the operation failed for an unknown reason. */
    public static final int SPACE_OP_FAILURE_UNKNOWN = -100;

    /** Result constant returned from space operations indicated the operation failed because specified space is not a Space. */
    public static final int SPACE_OP_NON_SPACE = -101;

    /** Result constant returned from space operations indicated the operation failed because specified space is not valid. */
    public static final int SPACE_OP_ILLEGAL_SPACE = -102;

    /** Result constant returned from space operations indicated the operation failed because specified space is currently active. */
    public static final int SPACE_OP_SPACE_CURRENT = -2;

    /** Result constant returned from space operations indicated the operation failed because specified space is not known. */
    public static final int SPACE_OP_UNKNOWN_SPACE = -1;

    /** Result constant returned from space operations indicated the operation was successful. */
    public static final int SPACE_OP_SUCCESS = 0;

    private static final String TAG = SpacesManager.class.getSimpleName();

    private static final boolean DBG = SystemUtils.isDebug();

    public static final Uri SPACE_PROVIDER_CONTENT_URI
            = Uri.parse("content://com.lorvadex.android.ssm.service.provider/spaces");

    /**
     * Static so every instance shares one looper. On the ActivityManagerNative bind path,
     * connection callbacks are posted to this thread, not to the caller's looper. The caller
     * blocks in waitConnectEvent until onServiceConnected runs, so the callback must run on a
     * different thread. If the caller were the main thread and callbacks went to the main looper,
     * the wait would never end.
     */
    private static HandlerThread sServiceHandlerThread;
    private static Handler sServiceHandler;

    /**
     * Static, so it is shared by all instances. It becomes true after the first successful class
     * load, and later calls to loadSpacesCompat skip the DexClassLoader step.
     */
    private static boolean mSpacesCompatLoaded;

    static {
        // Started once at class load and never quit. It lives for the whole process and serves
        // every SpacesManager instance.
        sServiceHandlerThread = new HandlerThread("BindServiceThread");
        sServiceHandlerThread.start();
        sServiceHandler = new Handler(sServiceHandlerThread.getLooper());
        mSpacesCompatLoaded = false;
    }

    private Context mContext;
    /**
     * Set by bindSpacesManager and cleared by unBind. The public methods do both inside
     * synchronized (this), so one thread's connection is not replaced by another thread between
     * the bind, the service call and the unbind.
     */
    private SpacesManagerConnection mConnection = null;
    /**
     * Null when no instance had loaded the compatibility class by the time this one was made. In
     * that case bindServiceLocal binds through ActivityManagerNative instead.
     */
    private Class mSpaceCompatClazz = null;
    /** The compatibility class from the first successful load, shared by all instances. */
    private static Class sSpaceCompatClazz = null;

    //Prevent object instantiation.
    private SpacesManager() {
    }

    /**
     * public constructor for SpacesManager.
     * @param context
     */
    public SpacesManager(Context context) {
        // Every service call and system lookup goes through mContext, so a null context is
        // rejected up front rather than on the first call.
        if (context == null) throw new NullPointerException("context can not be null for spaces manager.");
        mContext = context;
        loadSpacesCompat();
    }

    /**
     * Loads the compatibility class from the jar on the system partition. The app's code cache
     * directory is the optimized dex output, and this class's loader is the parent. Any failure,
     * including a missing jar or class, is logged and swallowed. The instance then keeps a null
     * class and uses the reflective bind path.
     */
    private void loadSpacesCompat() {
        if (!mSpacesCompatLoaded) {
            DexClassLoader cl = new DexClassLoader("/system/framework/libspacescompat.jar",
                    mContext.getCodeCacheDir().getAbsolutePath(), null, SpacesManager.class.getClassLoader());
            try {
                final String spacesCompatClass = "com.lorvadex.android.spacescompat.SpacesCompat";
                sSpaceCompatClazz = cl.loadClass(spacesCompatClass);
                mSpacesCompatLoaded = true;
            } catch (Exception e) {
                Log.e(TAG, "Could not load Spaces Compatibility class.", e);
            }
        }
        mSpaceCompatClazz = sSpaceCompatClazz;
    }

    /**
     * Return SpaceInfo for specified UserHandle.
     * @param space, UserHandle to return information for.
     * @return SpaceInfo, SpaceInfo for specified UserHandle or null.
     *
     * @see #getSpaces()
     */
    public SpaceInfo getSpace(UserHandle space) {
        // Pattern shared by the service-backed methods. Bind, make one call on the returned proxy,
        // and unbind in finally. A RemoteException covers a failed bind, an interrupted wait and a
        // failed call, and each yields the method's fallback value. Here that value is null. A
        // null space throws NullPointerException, which is not caught, but finally still unbinds.
        synchronized (this) {
            if (DBG) Log.d(TAG, "getSpace - returning space: " + space);
            try {
                // Blocks until the service connects or the bind is refused. A refused bind arrives
                // here as a RemoteException.
                ISpacesManager service = bindSpacesManager();
                return service.getSpace(space.getIdentifier());
            } catch (RemoteException e) {
                Log.e(TAG, "getSpace - error communicating with SpacesManagerService", e);
            } finally {
                unBind();
            }
            return null;
        }
    }

    /**
     * Returns the Space icon for the given space.
     * The Space icon is returned as Bitmap.
     *
     * @param space, UserHandle to file Space icon for.
     * @return Bitmap of the icon or null
     *
     * @see #getSpaceIcon(android.os.UserHandle,boolean)
     */
    public Bitmap getSpaceIcon(UserHandle space) {
        return getSpaceIcon(space, false);
    }

    /**
     * Returns the Space icon for the given space.
     * The Space icon is returned as Bitmap and is cached per space and icon hash.
     *
     * @param space, UserHandle to find the Space icon for.
     * @param mutable, true if you want a mutable bitmap otherwise false.
     * @return Bitmap of the icon or null.
     *
     * @see #getSpaceIcon(android.os.UserHandle)
     * @see #getSpaceIconUri(android.os.UserHandle)
     */
    public Bitmap getSpaceIcon(UserHandle space, boolean mutable) {
        synchronized (this) {
            Uri iconUri;
            try {
                // Nested synchronized call on the same monitor. Java monitors are reentrant, so
                // this does not deadlock. The nested call binds and unbinds its own connection
                // before the icon lookup continues.
                iconUri = getSpaceIconUri(space);
                if (iconUri == null) {
                    Log.wtf(TAG, "Cannot get space icon with null Uri. Returning null Space Icon");
                    return null;
                }
                // The cache key is the space plus the "hash" query parameter of the icon Uri. When
                // the service reports a new icon with a new hash, the old cached bitmap no longer
                // matches. getQueryParameter returns null when the parameter is absent.
                String hash = iconUri.getQueryParameter("hash");
                Bitmap icon = SpaceIconLruCache.get(space, hash);
                if (icon != null) {
                    return icon;
                }
                ContentResolver resolver = mContext.getContentResolver();
                // Opened only on a cache miss. The service is not bound at this point; the icon
                // bytes come through the content provider.
                InputStream in = resolver.openInputStream(iconUri);
                try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inMutable = mutable;
                icon = BitmapFactory.decodeStream(in, null, opts);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            Log.w(TAG, "Could not close space icon stream.", e);
                        }
                    }
                }
                SpaceIconLruCache.put(space, hash, icon);
                return icon;

            } catch (FileNotFoundException e) {
                Log.e(TAG, "Could not find space icon for user " + space.getIdentifier(), e);
                return null;
            }

        }
    }

    /**
     * Returns the space icon Uri for the given space.
     *
     * @param space, UserHandle to find the Space icon for.
     * @return Uri of the icon or null.
     *
     * @see #getSpaceIcon(android.os.UserHandle)
     * @see #getSpaceIcon(android.os.UserHandle,boolean)
     */
    public Uri getSpaceIconUri(UserHandle space) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "getSpaceIconUri - getting space icon uri for: " + space);
            try {
                ISpacesManager service = bindSpacesManager();
                return service.getSpaceIconUri(space.getIdentifier());
            } catch (RemoteException e) {
                Log.e(TAG, "setSpaceIcon - error communicating with SpacesManagerService", e);
            } finally {
                unBind();
            }
            return null;
        }
    }


    /**
     * Sets the Space icon for the given space.
     *
     * @param space, userHandle of the space to set the icon for.
     * @param icon, a Bitmap to use as the space icon.
     */
    public void setSpaceIcon(UserHandle space, Bitmap icon) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "setSpaceIcon - setting space icon for: " + space);
            try {
                ISpacesManager service = bindSpacesManager();
                service.setSpaceIcon(space.getIdentifier(), icon);
            } catch (RemoteException e) {
                Log.e(TAG, "setSpaceIcon - error communicating with SpacesManagerService", e);
            } finally {
                unBind();
            }
        }
    }

    /**
     * Sets the space status for the given space.
     * Status is represented as an Integer.
     *
     * @param space, the space to set the status for.
     * @param statusCode - an Integer representing the status.
     *
     */
    public void setSpaceStatus(UserHandle space, int statusCode) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "setSpaceStatusMessage - setting message for " + space + " to " + statusCode);
            try {
                ISpacesManager service = bindSpacesManager();
                service.setSpaceStatus(space.getIdentifier(), statusCode);
            } catch (RemoteException e) {
                Log.e(TAG, "setSpaceStatusMessage - error communicating with SpacesManagerService");
            } finally {
                unBind();
            }
        }
    }

    /**
     * Creates a spaces enhanced version of an existing bitmap.
     *
     * @param sourceBitmap, a bitmap to enhance.
     * @param spaceColor, background color to use.
     * @param addUniblock, true to add the up in a block glyph.
     *
     *
     * @return a spaces enhanced bitmap.
     */
    public Bitmap createSpacesBitmap(Bitmap sourceBitmap, int spaceColor, boolean addUniblock) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "createSpacesBitmap");
            try {
                ISpacesManager service = bindSpacesManager();
                // The bitmap is sent to the service and the composed result comes back from it. No
                // drawing happens in this process.
                return service.createSpacesBitmap(sourceBitmap, spaceColor, addUniblock);
            } catch (RemoteException e) {
                Log.e(TAG, "setSpaceIcon - error communicating with SpacesManagerService", e);
            } finally {
                unBind();
            }
            return null;
        }
    }

    /**
     * Returns a list of SpaceInfos for all the available spaces.
     *
     * @return a list of SpaceInfos for all spaces.
     *
     * @see #getSpace(android.os.UserHandle)
     */
    public List<SpaceInfo> getSpaces() {
        synchronized (this) {
            if (DBG) Log.d(TAG, "getSpaces - getting list of spaces");
            try {
                ISpacesManager service = bindSpacesManager();
                return service.getSpaces();
            } catch (RemoteException e) {
                Log.e(TAG, "getSpaces - error communicating with SpacesManagerService", e);
            } finally {
                unBind();
            }
            return null;
        }
    }

    /**
     * Renames the space specified by the given handle.
     *
     * @param spaceHandle, specifies the space to rename.
     * @param spaceName, the new name for the space.
     * @return spaceInfo or null
     */
    public SpaceInfo setSpaceName(UserHandle spaceHandle, String spaceName) {

        synchronized (this) {
            if (DBG) Log.d(TAG, "setSpaceName - seting name for space: " + spaceHandle);

            try {
                ISpacesManager service = bindSpacesManager();
                return service.setSpaceName(spaceHandle.getIdentifier(), spaceName);
            } catch (RemoteException e) {
                Log.e(TAG, "setSpaceName - error communicating with SpacesManagerService", e);
            } finally {
                unBind();
            }
            return null;
        }
    }


    /**
    * Creates a new space.
    *
    * @param name, a name for the space.
    * @param flags, flags to set for the new space.
    *
    * @return space handle if created successfully, null otherwise
    *
    * @see #removeSpace(android.os.UserHandle)
    */
    public UserHandle createSpace(String name, int flags) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "createSpace - creating space: " + name + " with flags: " + flags);
            try {
               ISpacesManager service = bindSpacesManager();
               return service.createSpace(name, flags);
            } catch (RemoteException e) {
                Log.e(TAG, "createSpace - error communicating with SpacesManagerService", e);
            } finally {
                unBind();
            }
            return null;
        }
    }

    /**
     * Create a new space that may be controlled by an application in the launcher space.
     *
     *
     * @param name a name for the space.
     * @param flags flags to set for the new space.
     * @param controllerPackage the package ID of a package installed in the launcher space.
     * @param controllerSigDigest the required signature digest of the package.
     *
     * @return space handle if created successfully, null otherwise
     */
    public UserHandle createAppControlledSpace(String name, int flags, String controllerPackage,
                                               byte[] controllerSigDigest) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "createAppControlledSpace - creating space: " + name + " with flags: " + flags);
            try {
                ISpacesManager service = bindSpacesManager();
                return service.createAppControlledSpace(name, flags, controllerPackage,
                        controllerSigDigest);
            } catch (RemoteException e) {
                Log.e(TAG, "createSpace - error communicating with SpacesManagerService", e);
            } finally {
                unBind();
            }
            return null;
        }
    }

    /**
     * Switches to a different Space.
     * The specified space is brought to the foreground.
     *
     * @param space, userHandle of the space to switch to.
     * @return true if the space could be switched and false otherwise
     *
     */
    public boolean switchSpace(UserHandle space) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "switchSpace - switching to space: " + space);
            try {
                ISpacesManager service  = bindSpacesManager();
                return service.switchSpace(space.getIdentifier());
            } catch (RemoteException e) {
                Log.e(TAG, "switchSpace - error communicating with SpacesManagerService", e);
            } finally {
            unBind();
            }
            return false;
        }
    }

    /**
     * Removes the specified space.
     *
     * @param space, the user of the space to be removed
     * @return true if the space was successfully removed and false otherwise
     */
    public boolean removeSpace(UserHandle space) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "removeSpace - removing space: " + space);
            try {
                ISpacesManager service = bindSpacesManager();
                return service.removeSpace(space.getIdentifier());
            } catch (RemoteException e) {
                Log.e(TAG, "removeSpace - error communicating with SpacesManagerService", e);
            } finally {
                unBind();
            }
            return false;
        }
    }

    /**
     * Checks if space is currently running.
     *
     * @param space, UserHandle of the space to check for.
     * @return true is the space is currently running and false otherwise.
     */
    public boolean isSpaceRunning(UserHandle space) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "isSpaceRunning - checking run state for space: " + space);
            try {
                ISpacesManager service = bindSpacesManager();
                return service.isSpaceRunning(space.getIdentifier());
            } catch (RemoteException e) {
                Log.e(TAG, "isSpaceRunning - error communicating with SpacesManagerService", e);
            } finally {
                unBind();
            }
            return false;
        }
    }

    /**
     * Send a request to start the service from the Launcher Space into the
     * Secure Space specified by userHandle.
     *
     * @param service
     *            The intent that defines which service to execute.
     * @param userHandle
     *            The handle of the space in which to execute the service.
     * @return Returns an integer representing the operation status, or -1 if
     *         communication with the service failed.
     */
    public int startService(Intent service, UserHandle userHandle) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "startService - starting service with user: " + userHandle);
            try {
                ISpacesManager proxyService = bindSpacesManager();
                return proxyService.startService(userHandle.getIdentifier(), service);
            } catch (RemoteException e) {
                Log.e(TAG, "startService - error communicating with SpacesManagerService", e);
            } finally {
                unBind();
            }
            // -1 covers every RemoteException path, including a bind that was refused before any
            // call reached the service.
            return -1;
        }
    }


    /** @hide */
    public void launchSpaceShortcut(ComponentName component, UserHandle userHandle) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "launchSpaceShortcut - starting activity " + component + " for user: " + userHandle);
            try {
                ISpacesManager proxyService = bindSpacesManager();
                proxyService.launchSpaceShortcut(component.getClassName(), component.getPackageName(), userHandle.getIdentifier());
            } catch (RemoteException e) {
                Log.e(TAG, "launchSpaceShortcut - error communicating with SpacesManagerService", e);
            } finally {
                unBind();
            }
        }
    }

    /** @hide */
    public List<ResolveInfo> getPossibleShortcutsForUser(UserHandle userHandle) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "getPossibleShortcutsForUser for user: " + userHandle);
            try {
                ISpacesManager proxyService = bindSpacesManager();
                return proxyService.getPossibleShortcutsForUser(userHandle.getIdentifier());
            } catch (RemoteException e) {
                Log.e(TAG, "getPossibleShortcutsForUser - error communicating with SpacesManagerService", e);
            } finally {
                unBind();
            }
            return null;
        }
    }

    /**
     * Send a request to start specified space.
     *
     * @param userHandle
     *            The handle of the space that is to be started.
     * @return Returns an integer representing the operation status, or -1 if
     *         communication with the service failed.
     */
    public int startSpace(UserHandle userHandle) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "startSpace - starting space with user: " + userHandle);
            try {
                ISpacesManager proxyService = bindSpacesManager();
                return proxyService.startSpace(userHandle.getIdentifier());
            } catch (RemoteException e) {
                Log.e(TAG, "startSpace - error communicating with SpacesManagerService", e);
            } finally {
                unBind();
            }
            return -1;
        }
    }

    /**
     * Query if an application package is installed for a given space.
     * @param packageName
     *              The package to query.
     * @param userHandle
     *              The space to query.
     *
     * @return true if package is installed in the specified space and false otherwise
     */
    public boolean isPackageInstalledInSpace(String packageName, UserHandle userHandle) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "isPackageInstalledInSpace - getting install status for app: " + packageName + " for space with user: " + userHandle);
            try {
                ISpacesManager proxyService = bindSpacesManager();
                return proxyService.isPackageInstalledInSpace(packageName, userHandle.getIdentifier());
            } catch (RemoteException e) {
                Log.e(TAG, "isPackageInstalledInSpace - error communicating with SpacesManagerService", e);
            } finally {
                unBind();
            }
            return false;
        }
    }


    /**
     * Set the whether the given package is enabled for a given space.
     *
     * @param packageName
     *              The package name for which the enable state is changed.
     * @param isEnabled
     *              Boolean specifying whether to enable or disable the package.
     * @param userHandle
     *              The userHandle to enable the package for.
     */
    public void setPackageEnabledInSpace(String packageName, boolean isEnabled, UserHandle userHandle) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "setPackageEnabledInSpace - enabling package : " + packageName + " to + " + isEnabled + " for space with user: " + userHandle);
            try {
                ISpacesManager proxyService = bindSpacesManager();
                proxyService.setPackageEnabledInSpace(packageName, isEnabled, userHandle.getIdentifier());
            } catch (RemoteException e) {
                Log.e(TAG, "isPackageInstalledInSpace - error communicating with SpacesManagerService", e);
            } finally {
                unBind();
            }
        }
    }

    /**
     * Removes a package for all spaces.
     *
     * @param packageName
     *              The name of the Package to be removed.
     */
    public void removePackage(String packageName) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "removePackageFromSpaces - removing " + packageName);
            try {
                ISpacesManager proxyService = bindSpacesManager();
                proxyService.removePackage(packageName);
            } catch (RemoteException e) {
                Log.e(TAG, "removePackageFromSpaces - error communicating with SpacesManagerService", e);
            } finally {
                unBind();
            }
        }
    }

    /**
     * Get list of packages installed for a space.
     *
     * @param includeUninstalled
     *                      If true, include apps that have been installed as uninstalled.
     * @param userHandle
     *          UserHandle of the space to get a package list for.
     * @return A List of SpacePackageInfo.
     * @hide
     */
    public List<SpacePackageInfo> getPackagesForSpace(boolean includeUninstalled, UserHandle userHandle) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "getPackagesForSpace - getting packages for: " + userHandle);
            try {
                ISpacesManager proxyService = bindSpacesManager();
                return proxyService.getPackagesForSpace(includeUninstalled, userHandle.getIdentifier());
            } catch (RemoteException e) {
                Log.e(TAG, "getPackagesForSpace - error communicating with SpacesManagerService", e);
            } finally {
                unBind();
            }
            return null;
        }
    }

    /**
     * Add a space restriction.
     *
     * @param userHandle the userHandle of the space.
     * @param restrictionKey The user restriction represented by a string constant in the
     * <code>UserManager</code> interfaces class.
     */
    public void addSpaceRestriction(String restrictionKey, UserHandle userHandle) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "addSpaceRestriction - adding " + restrictionKey + " restriction for space: " + userHandle);
            try {
                ISpacesManager service = bindSpacesManager();
                service.addSpaceRestriction(restrictionKey, userHandle.getIdentifier());
            } catch (RemoteException e) {
                Log.e(TAG, "addSpaceRestriction - error communicating with SpacesManagerService", e);
            } finally {
                unBind();
            }
        }
    }

    /**
     *  Removes a previously set spaces restriction.
     *  @param restrictionKey, the setting to clear.
     */
    public void clearSpaceRestriction(String restrictionKey, UserHandle userHandle) {
        synchronized (this) {
            if (DBG) Log.d(TAG, String.format("clearSpaceRestriction - clearing %s restriction for space: %s", restrictionKey, userHandle));
            try {
                ISpacesManager service = bindSpacesManager();
                service.clearSpaceRestriction(restrictionKey, userHandle.getIdentifier());
            } catch (RemoteException e) {
                Log.e(TAG, "clearSpaceRestriction - error communicating with SpacesManagerService", e);
            } finally {
                unBind();
            }
        }
    }

    /**
     * Checks if a specific spaces restriction has been set.
     * @param restrictionKey, the setting to check.
     * @return true if the restriction is set and false otherwise.
     * @throws RuntimeException if communication with the service fails.
     */
    public boolean hasSpaceRestriction(String restrictionKey, UserHandle userHandle) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "hasSpaceRestriction - checking space restriction for space: " + userHandle);
            try {
                ISpacesManager service = bindSpacesManager();
                return service.hasSpaceRestriction(restrictionKey, userHandle.getIdentifier());
            } catch (RemoteException e) {
                Log.e(TAG, "hasSpaceRestriction - error communicating with SpacesManagerService", e);
            } finally {
                unBind();
            }
            // Reached only when the try block did not return, which means after a RemoteException.
            // No boolean default is given. The caller gets an unchecked exception after finally
            // has already unbound.
            throw new RuntimeException("Cannot determine if space has restriction " + restrictionKey + " due to an error.");
        }
    }

    /**
     * Returns all spaces restrictions for the given space.
     *
     * @return a List of all restrictions or null if communication with the service fails.
     */
    public List<String> getSpaceRestrictions(UserHandle userHandle) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "getSpaceRestrictions - getting all space restriction for space: " + userHandle);
            try {
                ISpacesManager service = bindSpacesManager();
                return service.getSpaceRestrictions(userHandle.getIdentifier());
            } catch (RemoteException e) {
                Log.e(TAG, "getSpaceRestrictions - error communicating with SpacesManagerService", e);
            } finally {
                unBind();
            }
            return null;
        }
    }

    /**
     * Check if unknown sources are enabled or disabled.
     * @return true if unknown sources are enabled and false otherwise.
     */
    public boolean isUnknownAppsAllowed() {
        // Reads the calling process's own user only and does not bind to the service. Both
        // conditions must hold: the secure setting is greater than 0 and the restriction is absent
        // or false. For example, a setting of 1 with the restriction set gives false, and a
        // setting of 0 with no restriction also gives false.
        final UserManager um = (UserManager) mContext.getSystemService(Context.USER_SERVICE);
        boolean installUnknownRestriction = um.getUserRestrictions()
                .getBoolean(UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES, false);
        boolean installUnknownSources = Settings.Secure.getInt(
                mContext.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) > 0;
        return installUnknownSources && !installUnknownRestriction;
    }

    /**
     * Query if unknown source installation is allowed for a given space.
     *
     * @return true if unknown sources are allowed and false otherwise
     */
    public boolean isUnknownSourcesAllowed(UserHandle userHandle) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "isUnknownSourcesAllowed - checking for: " + userHandle);
            try {
                ISpacesManager service = bindSpacesManager();
                return service.isUnknownSourcesAllowed(userHandle.getIdentifier());
            } catch (RemoteException e) {
                Log.e(TAG, "getNotificationCount - error communicating with SpacesManagerService", e);
            } finally {
                unBind();
            }
            // On communication failure unknown sources read as not allowed.
            return false;
        }
    }

    /**
     * Gets the unread notification count for the specified Space.
     * @param userHandle, handle for the space whose notification count is being requested.
     *
     * @return unread notification count or -1 if communication with the service fails.
     *
     * @see #setNotificationUpdateTimer(long)
     * @see #getNotificationUpdateTimer()
     */
    public int getNotificationCount(UserHandle userHandle) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "getNotificationCount - getting notification count for: " + userHandle);
            try {
                ISpacesManager proxyService = bindSpacesManager();
                return proxyService.getNotificationCount(userHandle.getIdentifier());
            } catch (RemoteException e) {
                Log.e(TAG, "getNotificationCount - error communicating with SpacesManagerService", e);
            } finally {
                unBind();
            }
            // -1 on failure; a count from the service is returned unchanged.
            return -1;
        }
    }

    /**
     * Sets the notification timer interval.
     * @param interval, time in ms.
     */
    public void setNotificationUpdateTimer(long interval) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "setNotificationUpdateTimer - " + interval);
            try {
                ISpacesManager service = bindSpacesManager();
                service.setNotificationUpdateTimer(interval);
            } catch (RemoteException e) {
                Log.e(TAG, "setNotificationUpdateTimer - error communicating with SpacesManagerService", e);
            } finally {
                unBind();
            }
        }
    }

    /**
     * Gets the notification timer interval.
     * @return time in ms or -1 if communication with service fails.
     */
    public long getNotificationUpdateTimer() {
        synchronized (this) {
            if (DBG) Log.d(TAG, "getNotificationUpdateTimer");
            try {
                ISpacesManager service = bindSpacesManager();
                return service.getNotificationUpdateTimer();
            } catch (RemoteException e) {
                Log.e(TAG, "getNotificationUpdateTimer - error communicating with SpacesManagerService", e);
            } finally {
                unBind();
            }
            return -1;
        }
    }

    /** @hide */
    public void provisionSpace(String provisioningUri, UserHandle userHandle) {
        synchronized (this) {
            if (DBG) {
                Log.d(TAG, "provisionSpace: " + userHandle.getIdentifier() + " with URI: " + provisioningUri);
            }
            try {
                ISpacesManager proxyService = bindSpacesManager();
                proxyService.provisionSpace(provisioningUri, userHandle.getIdentifier());
            } catch (RemoteException e) {
                Log.e(TAG, "provisionSpace - error communicating with SpacesManagerService", e);
            } finally {
                unBind();
            }
        }
    }

    /**
     * One instance is created per bind. It passes the binder proxy from the thread that receives
     * onServiceConnected to the caller blocked in waitConnectEvent. Because each bind gets a fresh
     * queue, an event left over from an earlier bind never reaches a later caller.
     */
    private class SpacesManagerConnection implements ServiceConnection {

        /**
         * Bounded queue. Only the first proxy is ever taken, so extra connect events for the same
         * connection have nowhere to go once five are queued.
         */
        private BlockingQueue<ISpacesManager> mQueue
                = new LinkedBlockingQueue<ISpacesManager>(5);

        public SpacesManagerConnection() {
        }

        /**
         * Blocks with no timeout until the first connect event for this connection is queued. The
         * caller, and the monitor it holds on the manager, waits that long.
         */
        public ISpacesManager waitConnectEvent() throws RemoteException {
            try {
                return mQueue.take();
            } catch (Exception e) {
                String message;
                if (e instanceof InterruptedException) {
                    message = "waitConnection - interrupted.";
                } else {
                    message = "waitConnection - encountered exception.";
                }
                Log.e(TAG, message, e);
                throw new RemoteException(message);
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            try {
                if (DBG) Log.d(TAG, "onServiceConnected - connected to service");
                // There is one producer, this callback, so checking capacity before put means put
                // never blocks the callback thread. When the queue is full, the event is dropped
                // instead.
                if (mQueue.remainingCapacity() > 0) {
                    mQueue.put(ISpacesManager.Stub.asInterface(iBinder));
                } else {
                    Log.w(TAG, "onServiceConnected - queue is full. Discarding service connect event");
                }
            } catch (InterruptedException e) {
                Log.e(TAG, "onServiceConnected - failed to add connection to queue.", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (DBG) Log.d(TAG, "onServiceDisconnected - disconnected from service");
        }
    }

    /**
     * Disconnect from the remote Spaces manager service.
     * Each SpacesManager instance maintains its own connection so
     * disconnects won't affect other instances.
     */
    private void unBind() {
        // Called from every finally block, including after a refused bind. In that case
        // bindSpacesManager has already set mConnection to null, so nothing is unbound. After a
        // failed wait, mConnection is still set and is unbound here.
        if (mConnection != null) {
            try {
                // Will null the connection on success and failure.
                mContext.unbindService(mConnection);
                if (DBG) Log.d(TAG, "unbound from service");
            } catch (IllegalArgumentException e) {
                // Context.unbindService throws IllegalArgumentException for a connection it does
                // not have registered. That case is logged, and the field is cleared either way.
                Log.w(TAG, "unBind - can not unbind, already unbound.");
            } finally {
                mConnection = null;
            }
        }
    }

    /**
     * Bind to the remote Spaces manager service.
     * The bind is performed synchronously and will return after connected or failed.
     *
     * @return reference to the service.
     * @throws android.os.RemoteException if the service could not be bound.
     */
    private ISpacesManager bindSpacesManager() throws RemoteException {
        // The caller must hold the lock on this, because mConnection is overwritten. The intent
        // action is the interface name, and the target package is fixed, so only that package's
        // service can match.
        if (DBG) Log.d(TAG, "bindSpacesManager - attempting to bind to service");
        Intent intent = new Intent(ISpacesManager.class.getName());
        intent.setPackage("com.lorvadex.android.ssm.service");

        boolean isBound;

        // A new connection per bind, so its queue holds only events from this bind.
        mConnection = new SpacesManagerConnection();

        // true means only that the bind request was accepted. The proxy is not available until
        // waitConnectEvent returns.
        isBound = bindServiceLocal(intent, mConnection, Context.BIND_AUTO_CREATE);

        if (!isBound) {
            // Unbound and cleared before throwing so that the caller's finally unBind has nothing to unbind.
            unBind();
            throw new RemoteException("Could not bind to SpacesManagerService");
        }
        return mConnection.waitConnectEvent();
    }

    private boolean bindServiceLocal(Intent service,
                                ServiceConnection conn, int flags) {
        // Compatibility path. It calls bindService(Context, Intent, ServiceConnection, int) on a
        // fresh instance of the loaded class. Only a Boolean result counts. Any other result, or a
        // reflection failure, falls through to false without trying the ActivityManagerNative
        // path.
        if (mSpaceCompatClazz != null) {
            Method bindSvcMethod;
            try {
                bindSvcMethod = mSpaceCompatClazz.getDeclaredMethod("bindService", Context.class, Intent.class, ServiceConnection.class, int.class);
                Object res = bindSvcMethod.invoke(mSpaceCompatClazz.newInstance(), mContext, service, conn, flags);
                if (res instanceof Boolean) {
                    return (boolean)res;
                } else {
                    Log.wtf(TAG, "Got a result from Space Compat but it is not a boolean: " + res.toString());
                }
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException | NoSuchMethodException e) {
                Log.e(TAG, "Could not invoke Space Compat bindService", e);
            }
        } else {
            // Reflective path. It registers the connection with this app's LoadedApk using
            // sServiceHandler, so onServiceConnected runs on the shared HandlerThread. It then
            // asks the activity manager to bind for the calling process's own user.
            Method bindSvcMethod = null;
            try {
                Object res;
                final UserHandle user = android.os.Process.myUserHandle();
                ActivityThread mainThread = ActivityThread.currentActivityThread();
                LoadedApk packageInfo = mainThread.getApplication().mLoadedApk;
                // A null token means the binding is not tied to an activity.
                IBinder activityToken = null;

                // Thrown unchecked, and not caught below, because IllegalArgumentException is not
                // in the catch list. bindSpacesManager always passes a new non-null connection.
                if (conn == null) {
                    throw new IllegalArgumentException("connection is null");
                }
                IServiceConnection serviceDispatcher = packageInfo.getServiceDispatcher(conn, mContext,
                        sServiceHandler, flags);
                Class cls = ActivityManagerNative.getDefault().getClass();
                // API 23 and later take the calling package name before the user id, giving eight
                // parameters. API 22 and earlier take seven. The parameter types must match
                // exactly, otherwise getDeclaredMethod throws NoSuchMethodException and the bind
                // reports false.
                if (Build.VERSION.SDK_INT > 22) {
                    bindSvcMethod = cls.getDeclaredMethod("bindService", IApplicationThread.class, IBinder.class, Intent.class, String.class,
                            IServiceConnection.class, int.class, String.class, int.class);
                    res = bindSvcMethod.invoke(ActivityManagerNative.getDefault(),
                            mainThread.getApplicationThread(), activityToken, service, service.resolveTypeIfNeeded(mContext.getContentResolver()),
                            serviceDispatcher, flags, mContext.getPackageName(), user.getIdentifier());
                } else {
                    bindSvcMethod = cls.getDeclaredMethod("bindService", IApplicationThread.class, IBinder.class, Intent.class, String.class,
                            IServiceConnection.class, int.class, int.class);
                    res = bindSvcMethod.invoke(ActivityManagerNative.getDefault(),
                            mainThread.getApplicationThread(), activityToken, service, service.resolveTypeIfNeeded(mContext.getContentResolver()),
                            serviceDispatcher, flags, user.getIdentifier());
                }
                // The activity manager returns an int here. Nonzero is treated as bound and 0 as
                // not bound.
                if (res instanceof Integer) {
                    return ((int)res) != 0;
                } else {
                    Log.wtf(TAG, "Got a result from ActivityManagerNative but it is not an integer: " + res.toString());
                }
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                Log.e(TAG, "Could not invoke failover bindService", e);
            }
        }
        return false;
    }

    /**
     * Gets the maximum number of Spaces allowed on this device.
     *
     * @return the max number of spaces supported on this device.
     */
    public static int getMaxSupportedSpaces() {
        // Static and does not bind. It reports the platform's user limit unchanged.
        return UserManager.getMaxSupportedUsers();
    }

    /**
     * Sets the user string for the given user or space as specified by the userHandle.
     *
     * @param userHandle - Handle for the user or space to set the string for.
     * @param userString - String to set.
     */
    public void setSpaceUserString(UserHandle userHandle, String userString) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "setSpaceUserString - setting user defined string for " + userHandle);
            try {
                ISpacesManager service  = bindSpacesManager();
                service.setSpaceUserString(userHandle.getIdentifier(), userString);
            } catch (RemoteException e) {
                Log.e(TAG, "setSpaceUserString - error communicating with SpacesManagerService");
            } finally {
                unBind();
            }
        }
    }

    /**
     * Gets the user string for the given user or space as specified by the userHandle.
     *
     * @param userHandle - Handle for the user or space to get the string for.
     * @return userString as set by the user or null
     */
    public String getSpaceUserString(UserHandle userHandle) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "getSpaceUserString - get user defined string for " + userHandle);
            try {
                ISpacesManager service  = bindSpacesManager();
                return service.getSpaceUserString(userHandle.getIdentifier());
            } catch (RemoteException e) {
                Log.e(TAG, "getSpaceUserString - error communicating with SpacesManagerService");
            } finally {
                unBind();
            }
            return null;
        }
    }

    /**
     * Deletes all the user data for the given user or space as specified by the userHandle.
     *
     * @param userHandle - space or user whose data should be wiped.
     */
    public void deleteSpaceUserData(UserHandle userHandle) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "deleteSpaceUserData - deleting space user data for user " + userHandle);
            try {
                ISpacesManager service  = bindSpacesManager();
                service.deleteSpaceUserData(userHandle.getIdentifier());
            } catch (RemoteException e) {
                Log.e(TAG, "deleteSpaceUserData - error communicating with SpacesManagerService");
            } finally {
                unBind();
            }
        }
    }

    /**
     * Returns the SS version for the current device.
     *
     * @return the version name.
     */
    public static String getSsVersion() {
        // ro.ss.version wins when set and non-empty. persist.sys.ss_version is read only
        // otherwise. For example, with neither property set the result is "Unknown Version", and
        // with only the persist property set to "2.1" the result is "2.1".
        String spacesVersion = SystemProperties.get("ro.ss.version", "");
        if(TextUtils.isEmpty(spacesVersion)) {
            spacesVersion = SystemProperties.get("persist.sys.ss_version", "Unknown Version");
        }
        return spacesVersion;
    }

    /**
     * Method to set a device policy receiver as an active space admin for the current space.
     * Nothing is done if the receiver is already an active admin.
     *
     * @param policyReceiver The ComponentName object identifying the admin controller
     */
    public void setActiveSpaceAdmin(ComponentName policyReceiver) {
        DevicePolicyManager dpm = (DevicePolicyManager)mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Checked in this process before any bind. An already active admin causes no service call
        // at all, and the lock is taken only when a bind follows.
        if (!dpm.isAdminActive(policyReceiver)) {
            synchronized (this) {
                if (DBG) Log.d(TAG, "setActiveSpaceAdmin - setting active admin for current user");
                try {
                    ISpacesManager proxyService  = bindSpacesManager();
                    proxyService.setActiveSpaceAdmin(policyReceiver.getPackageName(), policyReceiver.getClassName());
                } catch (RemoteException e) {
                    Log.e(TAG, "setActiveSpaceAdmin - error communicating with SpacesManagerService", e);
                } finally {
                    unBind();
                }
            }
        }
    }

    /**
     * Set skip hints in service.
     * @param skipHints
     */
    public void setSkipHints(boolean skipHints) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "setSkipHints - skip hints: " + String.valueOf(skipHints));
            try {
                ISpacesManager proxyService  = bindSpacesManager();
                proxyService.setSkipHints(skipHints);
            } catch (RemoteException e) {
                Log.e(TAG, "setSkipHints - error communicating with SpacesManagerService", e);
            } finally {
                unBind();
            }
        }
    }

    /**
     * Set user Setup complete in service
     */
    public void setUserSetupComplete(boolean complete) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "setUserSetupComplete - user setup complete: " + String.valueOf(complete));
            try {
                ISpacesManager proxyService  = bindSpacesManager();
                proxyService.setUserSetupComplete(complete);
            } catch (RemoteException e) {
                Log.e(TAG, "setUserSetupComplete - error communicating with SpacesManagerService", e);
            } finally {
                unBind();
            }
        }
    }

    /**
     * Indicates if a given space attribute is modifiable via the UI.
     * @param userHandle
     *          The UserHandle to check the attribute for.
     * @param key
     *          String identifier for restriction attribute
     * @return true if the user can modify that restriction and false if not.
     */
    public boolean isSpaceAttributeModifiable(UserHandle userHandle, String key) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "isSpaceAttributeModifiable - for user " + userHandle + " and restriction " + key);
            try {
                ISpacesManager service = bindSpacesManager();
                return service.isSpaceAttributeModifiable(userHandle.getIdentifier(), key);
            } catch (RemoteException e) {
                Log.e(TAG, "isSpaceAttributeModifiable - error communicating with SpacesManagerService");
            } finally {
                unBind();
            }
            // Default to modifiable
            return true;
        }
    }

    /**
     * Sets the specified package as the device owner.
     *
     * @param packageName
     * @return true on success and false otherwise.
     */
    public boolean setDeviceOwner(String packageName) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "setDeviceOwner - setting package " + packageName + "as device owner");
            try {
                ISpacesManager proxyService  = bindSpacesManager();
                return proxyService.setDeviceOwner(packageName);
            } catch (RemoteException e) {
                Log.e(TAG, "setDeviceOwner - error communicating with SpacesManagerService", e);
            } finally {
                unBind();
            }
            return false;
        }
    }

    /**
     * Determines if we are zero integration are not.
     * Note: Please refrain from using this if possible. Only valid usage would be when
     *       referencing ZIT specific resources.
     * @return true if we are zero integration and false otherwise.
     */
    public static boolean isZeroIntegration() {
        // Decided by reflection alone, with no binding. If UserInfo has a public field
        // SS_FLAG_SPACE, the result is false; if not, it is true. getField sees public fields
        // only, inherited ones included.
        try {
            Class userClass = UserInfo.class;
            userClass.getField("SS_FLAG_SPACE");
            return false;
        } catch (NoSuchFieldException nsfe) {
            return true;
        }
    }

    /** @hide */
    public void lockSpace(UserHandle space) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "lockSpace - lock space userHandle: " + space.getIdentifier());
            try {
                ISpacesManager service  = bindSpacesManager();
                service.lockSpace(space.getIdentifier());
            } catch (RemoteException e) {
                Log.e(TAG, "lockSpace - error communicating with SpacesManagerService");
            } finally {
                unBind();
            }
        }
    }

    /** @hide */
    public boolean isSpacePendingLock(UserHandle space) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "isSpacePendingLock - is space pending lock: " + space.getIdentifier());
            try {
                ISpacesManager service  = bindSpacesManager();
                return service.isSpacePendingLock(space.getIdentifier());
            } catch (RemoteException e) {
                Log.e(TAG, "isSpacePendingLock - error communicating with SpacesManagerService");
            } finally {
                unBind();
            }
            return false;
        }
    }

    /** @hide */
    public void blockSpace(long when, UserHandle space) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "blockSpace - blocking userHandle: " + space.getIdentifier());
            try {
                ISpacesManager service  = bindSpacesManager();
                service.blockSpace(when, space.getIdentifier());
            } catch (RemoteException e) {
                Log.e(TAG, "blockSpace - error communicating with SpacesManagerService");
            } finally {
                unBind();
            }
        }
    }

    /** @hide */
    public long getSpaceBlockTime(UserHandle space) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "getSpaceBlocked - get space blocked userHandle: " + space.getIdentifier());
            try {
                ISpacesManager service  = bindSpacesManager();
                return service.getSpaceBlockTime(space.getIdentifier());
            } catch (RemoteException e) {
                Log.e(TAG, "getSpaceBlocked - error communicating with SpacesManagerService");
            } finally {
                unBind();
            }
            return -1;
        }
    }


    /**
     * Add a device wide space restriction.
     *
     * @param restrictionKey The user restriction represented by a string constant in the
     * <code>UserManager</code> interfaces class.
     * @hide
     */
    public void addDeviceWideSpaceRestriction(String restrictionKey) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "addDeviceWideSpaceRestriction - adding " + restrictionKey + " restriction as device wide");
            try {
                ISpacesManager service = bindSpacesManager();
                // Same service call as addSpaceRestriction, with UserUtils.ALL_USERS's identifier
                // passed as the space.
                service.addSpaceRestriction(restrictionKey, UserUtils.ALL_USERS.getIdentifier());
            } catch (RemoteException e) {
                Log.e(TAG, "addDeviceWideSpaceRestriction - error communicating with SpacesManagerService", e);
            } finally {
                unBind();
            }
        }
    }

    /**
     *  Removes a device wide setting.
     *  @param restrictionKey, the setting to clear.
     */
    public void clearDeviceWideSpaceRestriction(String restrictionKey) {
        synchronized (this) {
            if (DBG) Log.d(TAG, String.format("clearDeviceWideSpaceRestriction - clearing device wide restriction: %s", restrictionKey));
            try {
                ISpacesManager service = bindSpacesManager();
                service.clearSpaceRestriction(restrictionKey, UserUtils.ALL_USERS.getIdentifier());
            } catch (RemoteException e) {
                Log.e(TAG, "clearDeviceWideSpaceRestriction - error communicating with SpacesManagerService", e);
            } finally {
                unBind();
            }
        }
    }

    /**
     * Checks if a specific device wide spaces restriction has been set.
     * @param restrictionKey, the setting to check.
     * @return true if the restriction is set and false otherwise.
     * @throws RuntimeException if communication with the service fails.
     * @hide
     */
    public boolean hasDeviceWideSpaceRestriction(String restrictionKey) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "hasDeviceWideSpaceRestriction - checking for device wide Space restriction: " + restrictionKey);
            try {
                ISpacesManager service = bindSpacesManager();
                return service.hasSpaceRestriction(restrictionKey, UserUtils.ALL_USERS.getIdentifier());
            } catch (RemoteException e) {
                Log.e(TAG, "hasDeviceWideSpaceRestriction - error communicating with SpacesManagerService", e);
            } finally {
                unBind();
            }
            // As in hasSpaceRestriction, this is reached only after a RemoteException, and finally
            // has already unbound.
            throw new RuntimeException("Cannot determine if space has restriction " + restrictionKey + " due to an error.");
        }
    }

    /**
     * Returns an intent that can be used to show the space information page in settings.
     *
     * @param spaceHandle The UserHandle to fetch the info intent for.
     * @return The space information page intent to be used.
     */
    public static Intent getSpaceDetailsIntent(UserHandle spaceHandle) {
        Intent actionIntent = new Intent("com.lorvadex.android.intent.action.ACTION_LAUNCH_SETTINGS");
        // ":android:show_fragment" is the PreferenceActivity extra key for the fragment to open
        // first. The value is interpreted by the receiving settings activity.
        actionIntent.putExtra(":android:show_fragment", "fragment_details");
        // Sent as an int identifier, not a UserHandle, so the receiver must read it with
        // getIntExtra.
        actionIntent.putExtra("com.lorvadex.android.intent.EXTRA_USER_HANDLE", spaceHandle.getIdentifier());
        return actionIntent;
    }

    public static Intent getSpaceAppManagementIntent(UserHandle spaceHandle) {
        Intent actionIntent = new Intent("com.lorvadex.android.intent.action.ACTION_LAUNCH_APP_MANAGEMENT");
        actionIntent.putExtra("com.lorvadex.android.intent.EXTRA_USER_HANDLE", spaceHandle.getIdentifier());
        return actionIntent;
    }

    public static Intent getSpaceContactManagementIntent() {
        Intent actionIntent = new Intent("com.lorvadex.android.intent.action.ACTION_LAUNCH_CONTACT_MANAGEMENT");
        return actionIntent;
    }

    public static Intent getSpaceSetupWizardIntent(UserHandle spaceHandle) {
        Intent actionIntent = new Intent("com.lorvadex.android.intent.action.ACTION_LAUNCH_SETUP_WIZARD");
        actionIntent.putExtra("com.lorvadex.android.intent.EXTRA_USER_HANDLE", spaceHandle.getIdentifier());
        return actionIntent;
    }

    /**
     * Set the space timeout on sleep for the given space handle.
     *
     * @param space the space for which to set the timeout delay.
     * @param delay the delay
     */
    public void setSpaceExitOnSleepDelay(UserHandle space, long delay) {
        synchronized (this) {
            try {
                ISpacesManager service = bindSpacesManager();
                service.setSpaceExitOnSleepDelay(space.getIdentifier(), delay);
            } catch (RemoteException re) {
                Log.e(TAG, "setSpaceExitOnSleepDelay - error communicating with SpacesManagerService", re);
            } finally {
                unBind();
            }
        }
    }

    /**
     * Get the currently set timeout delay for the specified space.
     *
     * @param space the space for which to get the timeout delay
     * @return the current configured timeout interval or 0l if com failed.
     */
    public long getSpaceExitOnSleepDelay(UserHandle space) {
        synchronized (this) {
            try {
                ISpacesManager service = bindSpacesManager();
                return service.getSpaceExitOnSleepDelay(space.getIdentifier());
            } catch (RemoteException re) {
                Log.e(TAG, "getSpaceExitOnSleepDelay - error communicating with SpacesManagerService", re);
            } finally {
                unBind();
            }
            // 0L on communication failure.
            return 0L;
        }
    }


    /**
     * Requests the import of contacts specified by the lookup keys in the {@link String[]}
     * from fromSpace into toSpace.
     *
     * @param uids
     *         A <code>String[]</code> of lookUp keys.
     *
     * @param callback
     *         Optional callback instance to get notified about import events.
     *         Can be null.
     *
     * @throws RuntimeException if communication with the service fails.
     */
    public void startContactImporter(final String[] uids,
                                     final UserHandle fromSpace,
                                     final UserHandle toSpace,
                                     final ContactImporterCallback callback) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "startContactImporter - ");
            try {
                ISpacesManager service = bindSpacesManager();
                // The handler is created on the calling thread and bound to that thread's Looper,
                // so import events are delivered there. A calling thread without a Looper makes
                // the Handler constructor throw. No Messenger is sent when callback is null.
                service.startContactImporter(uids,
                            fromSpace.getIdentifier(),
                            toSpace.getIdentifier(),
                            callback != null ? new Messenger(new ContactImporterHandler(callback)) : null);
            } catch (RemoteException e) {
                Log.e(TAG, "startContactImporter - error communicating with SpacesManagerService", e);
                // Unlike most methods here, failure is rethrown unchecked. The finally block still
                // unbinds first.
                throw new RuntimeException("Cannot start background service to import contacts due to an error.");
            } finally {
                unBind();
            }
        }
    }

    /**
     * Set space authentication details
     *
     * @param space the space to set authentication details for
     * @param authenticatorId the id of the authenticator
     * @param token the current authentication data
     * @param authData the authentication data to be set
     *
     */
    public void setSpaceAuth(UserHandle space, int authenticatorId, String token, String authData) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "setSpaceAuth: " + space);
            try {
                ISpacesManager service = bindSpacesManager();
                service.setSpaceAuth(space.getIdentifier(), authenticatorId, token, authData);
            } catch (RemoteException e) {
                Log.e(TAG, "setSpaceAuth - error communicating with SpacesManagerService");
            } finally {
                unBind();
            }
        }
    }

    /**
     * Clear any existing space authentication details for the given space.
     *
     * @param space the space to clear the authentication data for
     * @param authenticatorId the id of the authenticator
     * @param token the authentication data of the space
     */
    public void clearSpaceAuth(UserHandle space, int authenticatorId, String token) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "clearSpaceAuth: " + space);
            try {
                ISpacesManager service = bindSpacesManager();
                service.clearSpaceAuth(space.getIdentifier(), authenticatorId, token);
            } catch (RemoteException e) {
                Log.e(TAG, "clearSpaceAuth - error communicating with SpacesManagerService");
            } finally {
                unBind();
            }
        }
    }

    /**
     * Checks if authentication data matches for the specified space handle.
     *
     * @param space the space to check the supplied authentication data for
     * @param authenticatorId the id of the authenticator
     * @param authData the authentication data to check
     *
     * @return true when the supplied authData matches the set authData for the space
     */
    public boolean checkSpaceAuth(UserHandle space, int authenticatorId, String authData) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "checkSpaceAuth: " + space);
            try {
                ISpacesManager service = bindSpacesManager();
                return service.checkSpaceAuth(space.getIdentifier(), authenticatorId, authData);
            } catch (RemoteException e) {
                Log.e(TAG, "checkSpaceAuth - error communicating with SpacesManagerService");
            } finally {
                unBind();
            }
            return false;
        }
    }

    /**
     * Provide the specified space authentication data in order to start it if
     * authentication succeed.
     *
     * @param space the space to start
     * @param authenticatorId the id of the authenticator
     * @param authData the authData used to start the space
     *
     * @return the operation status, or -1 if communication with the service fails
     */
    public int startSpaceUsingAuth(UserHandle space, int authenticatorId, String authData) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "startSpaceUsingAuth: " + space);
            try {
                ISpacesManager service = bindSpacesManager();
                return service.startSpaceUsingAuth(space.getIdentifier(), authenticatorId, authData);
            } catch (RemoteException e) {
                Log.e(TAG, "startSpaceUsingAuth - error communicating with SpacesManagerService");
            } finally {
                unBind();
            }
            return -1;
        }
    }

    /**
     * Provide the specified space authentication data in order to switch it if
     * authentication succeed.
     *
     * @param space the space to switch to
     * @param authenticatorId the id of the authenticator
     * @param authData the authentication data to switch the space with
     *
     * @return true when the space was switched and false otherwise
     */
    public boolean switchSpaceUsingAuth(UserHandle space, int authenticatorId, String authData) {
        synchronized (this) {
            if (DBG) Log.d(TAG, "switchSpaceUsingAuth: " + space);
            try {
                ISpacesManager service = bindSpacesManager();
                return service.switchSpaceUsingAuth(space.getIdentifier(), authenticatorId, authData);
            } catch (RemoteException e) {
                Log.e(TAG, "switchSpaceUsingAuth - error communicating with SpacesManagerService");
            } finally {
                unBind();
            }
            return false;
        }
    }

    /**
     * Retrieves the user handle of the current active space
     *
     * @return user handle of the current space
     */
    public UserHandle getCurrentSpace() {
        synchronized (this) {
            try {
                ISpacesManager service = bindSpacesManager();
                return service.getCurrentSpace();
            } catch (RemoteException e) {
                Log.e(TAG, "getCurrentSpace - error communicating with SpacesManagerService");
            } finally {
                unBind();
            }
            return null;
        }
    }

    /**
     * Checks if packageName requires any missing space features.
     * If communication with the service fails FEATURES_MISSING is reported.
     *
     * @return FEATURES_PRESENT when required space features are present and FEATURES_MISSING
     *         otherwise.
     *
     * @see #FEATURES_MISSING
     * @see #FEATURES_PRESENT
     */
    public int checkRequiredFeatures(String packageName) {
        synchronized (this) {
            try {
                ISpacesManager service = bindSpacesManager();
                return service.checkRequiredFeatures(packageName);
            } catch (RemoteException e) {
                Log.e(TAG, "clearSpaceAuth - error communicating with SpacesManagerService");
            } finally {
                unBind();
            }
            // Any communication failure reports the features as missing.
            return FEATURES_MISSING;
        }
    }

    /**
     * Shows an AlertDialog indicating that this activity requires Multi-Space technology.
     * The given Activity will be finished when the used closes the Dialog (via positive button
     * press or cancelation of the Dialog).
     *
     * @param activity The Activity that we are handling.
     * @param error The error code for that you want to show a dialog.
     */
    public void showMissingFeatureDialog(final Activity activity, int error) {
        // Synchronized. It binds like the other methods and unbinds in finally, and it builds
        // the dialog from the service bundle before unbinding. The dialog needs the given
        // activity's window, so call it where that activity can show dialogs.
        synchronized (this) {
        try {
            ISpacesManager service = bindSpacesManager();
            Bundle dialogBundle = service.getMissingFeatureDialogBundle();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Both the text and the button label come from the service bundle. A missing key gives
            // null text. Either closing path, cancel or the positive button, finishes the
            // activity.
            builder.setMessage(dialogBundle.getString("dialog_key_message"))
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            activity.finish();
                        }
                    })
                    .setPositiveButton(dialogBundle.getString("dialog_key_positive"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    activity.finish();
                                }
                            });
            builder.create().show();
        } catch (RemoteException rem) {
            Log.e(TAG, "clearSpaceAuth - error communicating with SpacesManagerService");
        } finally {
            unBind();
        }
        }
    }

    /**
     * Receives import events from the service through the Messenger passed to
     * startContactImporter. msg.obj must be a Bundle. Codes 1, 2 and 3 are mapped to the callback,
     * and any other code is ignored. It runs on the looper of the thread that called
     * startContactImporter.
     */
    private class ContactImporterHandler extends Handler {
        private final ContactImporterCallback mCallback;

        public ContactImporterHandler(ContactImporterCallback callback) {
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // import progress
                case 3: {
                    Bundle b = (Bundle) msg.obj;
                    mCallback.onImportProgressChanged(b.getFloat("progress"));
                    break;
                }
                // import error
                case 2: {
                    Bundle b = (Bundle) msg.obj;
                    mCallback.onImportError(b.getString("message"));
                    break;
                }
                // import success
                case 1: {
                    // Each string is parsed into a Uri in order, so the array passed to the
                    // callback has the same length and order. An empty array gives an empty Uri
                    // array.
                    String[] uriStrings = ((Bundle) msg.obj).getStringArray("uris");
                    Uri[] uris = new Uri[uriStrings.length];
                    for (int i = 0; i < uriStrings.length; i++)
                        uris[i] = Uri.parse(uriStrings[i]);

                    mCallback.onImportSuccess(uris);
                    break;
                }
            }
            super.handleMessage(msg);
        }
    }

}
