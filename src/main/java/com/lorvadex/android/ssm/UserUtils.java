package com.lorvadex.android.ssm;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.os.UserHandle;

/**
 * Provides useful functions for SpaceManager
 * @hide
 */
public class UserUtils
{
  private static final String TAG = UserUtils.class.getSimpleName();

  /**
   * @hide Magic user id for the current user.
   */
  public static final int USER_CURRENT = -2;

  /**
   * @hide User id of the owner space.
   */
  public static final int USER_OWNER = 0;

  /**
   * @hide
   */
  public static final UserHandle ALL_USERS = UserHandle.ALL;

  private UserUtils() {}

  /**
   * @return the SpaceId of the current foreground space.
   */
  public static int currentUserId() {
    // This is the foreground user, which can differ from myUserId() when this process runs in a
    // background space.
    return ActivityManager.getCurrentUser();
  }

  public static UserHandle myUserHandle() {
    return new UserHandle(UserHandle.myUserId());
  }

  public static int myUserId() {
    return UserHandle.myUserId();
  }

  /**
   * Returns the UserHandle associated with `userId`.
   * @param userId
   * @return The UserHandle for the given `userId`.
   */
  public static UserHandle getUserHandleFor(int userId) {
    return new UserHandle(userId);
  }

  /**
   * Returns the UserId associated with `userHandle`.
   * @param userHandle
   * @return The UserId for the given `userHandle`.
   */
  public static int getUserIdFor(UserHandle userHandle) {
    return userHandle.getIdentifier();
  }

  /**
   * Gets the SpaceId part of a uid.
   * @param uid
   * @return SpaceId associated with this uid.
   */
  public static int getUserId(int uid) {
    // The user id is the uid divided by the per-user range of 100000: uid 1010045 gives 10.
    return UserHandle.getUserId(uid);
  }

  /**
   * @return True if this app is running as user 0.
   */
  public static boolean myUserIsOwner() {
    // Checks the process's own user; currentUserIsOwner checks the foreground user instead.
    return (myUserId() == USER_OWNER);
  }

  /**
   * @return True if the current user id corresponds to the Owner space.
   */
  public static boolean currentUserIsOwner() {
    return (currentUserId() == USER_OWNER);
  }

  /**
   * @return UserHandle of the Owner space
   */
  public static UserHandle getOwnerHandle() {
    return getUserHandleFor(USER_OWNER);
  }

  /**
   * @return the UserHandle of the calling application.
   */
  public static UserHandle getCallingUserHandle() {
    // Inside a Binder call this is the caller's user; otherwise it is this process's.
    return android.os.Binder.getCallingUserHandle();
  }

  /**
   * @return Device owner package name for this device.
   */
  public static String getDeviceOwner(Context context) {
    DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    // Null when no device owner is set.
    return dpm.getDeviceOwner();
  }
}
