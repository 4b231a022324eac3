package com.miui.securityspace;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.UserInfo;
import android.os.RemoteException;
import android.os.UserHandle;
import android.os.UserManager;
import android.security.AndroidKeyStoreMaintenance;
import android.util.Log;

import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockscreenCredential;
import com.lorvadex.android.ssm.SpaceIntent;

/**
 * The space back-end of the app: users are created, started, switched and removed through the
 * framework's UserManager and ActivityManager, and lock state is read from the lock settings.
 */
public class SpaceManagerWrapper {
    private static final String TAG = "SpaceManagerWrapper";

    private final Context mContext;
    private final UserManager mUserManager;

    public SpaceManagerWrapper(Context context) {
        mContext = context;
        mUserManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
    }

    /**
     * Creates the second space: a full secondary user named "security space" (SpaceService removes
     * any other user of that name). Returns null when the system refuses.
     */
    public UserHandle createUser() {
        return createSpace("security space");
    }

    private UserHandle createSpace(String name) {
        UserInfo info = mUserManager.createUser(name, 0);
        return info == null ? null : info.getUserHandle();
    }

    public int getSpaceInfoId(UserHandle user) {
        return user == null ? UserHandle.USER_NULL : user.getIdentifier();
    }

    /** Starts the space's user in the background, so its services run before it is shown. */
    public void startSpace(UserHandle user) {
        try {
            ActivityManager.getService().startUserInBackground(user.getIdentifier());
        } catch (RemoteException e) {
            Log.e(TAG, "startSpace", e);
        }
    }

    public void switchUser(int userId) {
        ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE)).switchUser(userId);
    }

    public boolean removeSpace(UserHandle user) {
        return mUserManager.removeUser(user);
    }

    public UserHandle getUserHandleFor(int userId) {
        return UserHandle.of(userId);
    }

    /** Whether the user has a lock screen credential. */
    public boolean isSecure(int userId) {
        return ((KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE))
                .isDeviceSecure(userId);
    }

    /** The DevicePolicyManager.PASSWORD_QUALITY_* of the user's stored credential. */
    public int getActivePasswordQuality(int userId) {
        return new LockPatternUtils(mContext).getActivePasswordQuality(userId);
    }

    /** Removes the calling user's lock screen credential. */
    public void closePassword() {
        new LockPatternUtils(mContext).setLockCredential(LockscreenCredential.createNone(),
                LockscreenCredential.createNone(), UserHandle.myUserId());
    }

    /** Tells the key store that the calling user's credential is gone. */
    public void onUserPasswordChanged() {
        AndroidKeyStoreMaintenance.onUserPasswordChanged(UserHandle.myUserId(), null);
    }

    public static ContentResolver getContentResolverForUser(Context context, UserHandle user) {
        return context.createContextAsUser(user, 0).getContentResolver();
    }

    public static boolean needsEcryptfsMount(int userId) {
        return false;
    }

    /**
     * Run as the second space's user: a new secondary user may not call or text by default, but
     * the second space belongs to the owner, so both are allowed there.
     */
    public void setUserRestriction(UserManager userManager) {
        userManager.setUserRestriction(UserManager.DISALLOW_OUTGOING_CALLS, false);
        userManager.setUserRestriction(UserManager.DISALLOW_SMS, false);
    }

    public static String getServerUrlToRecovery(int userIdToRecovery, ContentResolver resolver) {
        return "";
    }

    public  static String getRegIdToRecovery(int userIdToRecovery, ContentResolver resolver) {
        return "";
    }

    public boolean isProvinced(int useId) {
        return false;
    }

    public void forceSscmConnection(int action, String[] secrets) {
    }

    /**
     * An air space is a secondary user under the given name. Once it exists, this app is told that
     * the space is authorized, as the spaces service tells it of a space it has set up.
     */
    public UserHandle createAirSpace(String userName, String serverUrl) {
        UserHandle space = createSpace(userName);
        if (space != null) {
            mContext.sendBroadcast(new Intent(SpaceIntentConstants.ACTION_SPACE_AUTHORIZED)
                    .setPackage(mContext.getPackageName()));
        }
        return space;
    }

    /** The space settings' details page for the space. */
    public Intent getSpaceDetailsIntent(UserHandle user) {
        Intent intent = new Intent("com.lorvadex.android.intent.action.ACTION_LAUNCH_SETTINGS");
        intent.putExtra(":android:show_fragment", SpaceIntent.FRAGMENT_DETAILS);
        intent.putExtra(SpaceIntent.EXTRA_USER_HANDLE, user.getIdentifier());
        return intent;
    }

    public static class SpaceIntentConstants {
        public static String ACTION_PROVISION_SPACE = "com.lorvadex.android.intent.ACTION_PROVISION_SPACE";
        public static String ACTION_SPACE_RECOVERED = "com.lorvadex.android.intent.ACTION_SPACE_RECOVERED";
        public static String ACTION_SPACE_REMOVED = SpaceIntent.ACTION_SPACE_REMOVED;
        public static String ACTION_SPACE_STOPPED = SpaceIntent.ACTION_SPACE_STOPPED;
        public static String ACTION_SPACE_AUTHORIZED = SpaceIntent.ACTION_SPACE_AUTHORIZED;
        public static String ACTION_PROVISION_UPDATE = "com.lorvadex.android.intent.ACTION_PROVISION_UPDATE";
        public static String EXTRA_PROVISION_RECOVERY_KEY = "com.lorvadex.android.intent.EXTRA_PROVISION_RECOVERY_KEY";
        public static String EXTRA_PROVISION_USER_AUTH = "com.lorvadex.android.intent.EXTRA_PROVISION_USER_AUTH";
        public static String EXTRA_SUCCESS = "com.lorvadex.android.intent.EXTRA_SUCCESS";
        public static String ACTION_SPACE_REMOVING = SpaceIntent.ACTION_SPACE_REMOVING;
    }
}
