package com.lorvadex.android.ssm;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.RemoteException;
import android.os.UserHandle;
import android.util.Log;

import java.util.ArrayList;

/**
 * Wrapper for ContentResolver operations that can take SpaceId
 * @hide
 */
public class SpacesContentResolver {

  private static final String TAG = SpacesContentResolver.class.getSimpleName();

  private ContentResolver mContentResolver;

  /**
   * Every call below goes through this resolver; the space is chosen by rewriting the URI and,
   * where the platform call takes one, by passing the user id.
   */
  public SpacesContentResolver(ContentResolver contentResolver) {
    mContentResolver = contentResolver;
  }

  public ContentResolver getContentResolver() {
    return mContentResolver;
  }

  public final Cursor query(Uri uri, UserHandle userHandle,
      String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    return query(uri, userHandle, projection, selection, selectionArgs,
        sortOrder, null);
  }

  public final Cursor query(Uri uri, UserHandle userHandle,
      String[] projection, String selection, String[] selectionArgs,
      String sortOrder, CancellationSignal cancellationSignal)
  {
    // userHandle must be non-null; getIdentifier is read on every call.
    return getContentResolver().query(
        uriForSpace(uri, userHandle.getIdentifier()),
        projection, selection, selectionArgs, sortOrder, cancellationSignal);
  }

  public final Uri insert(Uri uri, UserHandle userHandle, ContentValues values)
  {
    return getContentResolver().insert(
        uriForSpace(uri, userHandle.getIdentifier()),
        values);
  }

  public final int bulkInsert(Uri uri, UserHandle userHandle,
      ContentValues[] values)
  {
    return getContentResolver().bulkInsert(
        uriForSpace(uri, userHandle.getIdentifier()),
        values);
  }

  public final int update(Uri uri, UserHandle userHandle, ContentValues values,
      String selection, String[] selectionArgs)
  {
    return getContentResolver().update(
        uriForSpace(uri, userHandle.getIdentifier()),
        values, selection, selectionArgs);
  }

  public final int delete(Uri uri, UserHandle userHandle, String selection,
      String[] selectionArgs) {
    return getContentResolver().delete(
        uriForSpace(uri, userHandle.getIdentifier()),
        selection, selectionArgs);
  }

  public ContentProviderResult[] applyBatch(String authority,
      ArrayList<ContentProviderOperation> operations)
      throws RemoteException, OperationApplicationException
  {
    // Neither the authority nor the operations' URIs are rewritten, so the batch runs against
    // whatever the operations name.
    return getContentResolver().applyBatch(authority, operations);
  }

  public final Bundle call(Uri uri, UserHandle userHandle, String method,
      String arg, Bundle extras)
  {
    return getContentResolver().call(
        uriForSpace(uri, userHandle.getIdentifier()),
        method, arg, extras);
  }

  public final void registerContentObserver(Uri uri, UserHandle userHandle,
      boolean notifyForDescendents, ContentObserver observer)
  {
    // The observer is tied to the space both through the rewritten URI and through the user id
    // argument.
    getContentResolver().registerContentObserver(
        uriForSpace(uri, userHandle.getIdentifier()),
        notifyForDescendents, observer, userHandle.getIdentifier());
  }

  public final void unregisterContentObserver(ContentObserver observer)
  {
    getContentResolver().unregisterContentObserver(observer);
  }

  public void notifyChange(Uri uri, UserHandle userHandle,
      ContentObserver observer)
  {
    // Unlike the overload below, no user id is passed, so only the URI rewrite selects the space.
    getContentResolver().notifyChange(uriForSpace(uri, userHandle.getIdentifier()),
        observer);
  }

  /** @hide */
  public void notifyChange(Uri uri, UserHandle userHandle,
      ContentObserver observer, boolean syncToNetwork)
  {
    getContentResolver().notifyChange(uriForSpace(uri, userHandle.getIdentifier()),
        observer, syncToNetwork, userHandle.getIdentifier());
  }

  /**
   * @hide
   * Requests a sync for the given account and authority in the given space.
   */
  public static void requestSyncAsSpace(Account account, String authority,
      UserHandle userHandle, Bundle extras)
  {
    // Sync requests take the user id directly; no URI is involved.
    ContentResolver.requestSyncAsUser(account, authority, userHandle.getIdentifier(),
        extras);
  }

  /**
   * @hide
   * Cancels a sync for the given account and authority in the given space.
   */
  public static void cancelSyncAsSpace(Account account, String authority,
      UserHandle userHandle)
  {
    ContentResolver.cancelSyncAsUser(account, authority, userHandle.getIdentifier());
  }

  /**
   * @hide
   * Inserts SpaceId@ before the authority of the UriString for a given UserHandle
   * @param uriString the UriString to add the space information, must be formatted
   *              {scheme}:{scheme-specific-part}#{fragment}
   * @param userHandle UserHandle of the space to add in the UriString
   * @return uri with SpaceId information, or null on failure
   */
  public static Uri uriForSpace (String uriString, UserHandle userHandle) {
    // Null or empty input, a null userHandle, or any failure while rewriting yields null instead
    // of an exception.
    if (uriString == null || uriString.length() == 0) {
      return null;
    }
    try {
      return uriForSpace(uriString, userHandle.getIdentifier());
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * @hide
   * Inserts SpaceId@ before the authority of the Uri for a given UserHandle.
   * @param uri the Uri to add the space information.
   * @param userHandle UserHandle of the space to add in the Uri.
   * @return uri with SpaceId information, or null on failure.
   */
  public static Uri uriForSpace (Uri uri, UserHandle userHandle) {
    if (uri == null) {
      return null;
    }
    try {
      return uriForSpace(uri, userHandle.getIdentifier());
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * @hide
   * Inserts SpaceId@ before the authority of the UriString for a given SpaceId
   * @param uriString the UriString to add the space information, must be formatted
   *              {scheme}:{scheme-specific-part}#{fragment}
   * @param userId SpaceId of the space to add in the UriString
   * @return uri with SpaceId information, or null on failure
   */
  public static Uri uriForSpace (String uriString, int userId) {

    if (uriString == null || uriString.length() == 0) {
      return null;
    }

    try {
      return uriForSpace(Uri.parse(uriString), userId);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * @hide
   * Inserts SpaceId@ before the authority of the Uri for a given SpaceId.
   * An existing SpaceId is replaced.
   * @param uri the Uri to add the space information.
   * @param userId SpaceId of the space to add in the Uri.
   * @return uri with SpaceId information, or null if it has no authority.
   */
  public static Uri uriForSpace (Uri uri, int userId) {
    // Called directly, a Uri without authority makes indexOf throw; the three overloads above turn
    // that into null.
    if (uri == null) {
      return null;
    }

    String uriString = uri.toString();
    StringBuilder uriStringBuilder = new StringBuilder(uriString);

    int authIndex = uriString.indexOf(uri.getAuthority());

    if (authIndex == -1) {
      // Falls through to return null.
      Log.d(TAG, "No authority in URI String?!?");
    }
    else {
      int atIndex = uri.getAuthority().indexOf('@');
      if (atIndex != -1) {
        uriStringBuilder.delete(authIndex, authIndex + atIndex);
        uriStringBuilder.insert(authIndex, userId);
      }
      else {
        uriStringBuilder.insert(authIndex, userId + "@");
      }
      return Uri.parse(uriStringBuilder.toString());
    }
    return null;
  }
}
