package com.lorvadex.android.ssm.cache;

import android.graphics.Bitmap;
import android.os.UserHandle;
import android.util.Log;
import android.util.LruCache;
import android.util.SparseArray;

import com.lorvadex.android.ssm.SystemUtils;

/**
 * Cache for the space main icon. Uses a LRU cache.
 */
public class SpaceIconLruCache {

  private static final String TAG = SpaceIconLruCache.class.getSimpleName();
  private static final boolean DEBUG = SystemUtils.isDebug();

  private LruCache<String, Bitmap> mIconCache;
  // Maps a userID to a spaceHash
  private SparseArray<String> mSpaceHashes;

  /**
   * Holder idiom: the shared instance is built on the first getInstance() call.
   */
  static class SingletonHolder {
    static final SpaceIconLruCache INSTANCE = new SpaceIconLruCache();
  }

  public SpaceIconLruCache() {
    // sizeOf is not overridden, so 10 counts entries: at most ten bitmaps, least recently used
    // evicted first.
    mIconCache = new LruCache<>(10);
    mSpaceHashes = new SparseArray<>();
  }

  public static SpaceIconLruCache getInstance() {
    return SingletonHolder.INSTANCE;
  }

  /**
   * Cache a bitmap icon for the space identified by the userHandle and the spaceHash.
   *
   * @param userHandle
   * @param spaceHash
   * @param bitmap
   */
  public static void put(UserHandle userHandle, String spaceHash, Bitmap bitmap) {
    getInstance().putCacheSpaceIcon(userHandle, spaceHash, bitmap);
  }

  public void putCacheSpaceIcon(UserHandle userHandle, String hash, Bitmap bitmap) {
    if (DEBUG) {
      Log.d(TAG, String.format("putCacheSpaceIcon - user: %d, hash: %s   %s",
            userHandle.getIdentifier(), hash, bitmap == null ? "bitmap is null" : "bitmap is not null"));
    }

    // A null bitmap or null hash leaves both maps unchanged.
    if (bitmap == null) {
      Log.w(TAG, "Not caching null icon Bitmap for hash: " + hash);
    } else if (hash == null) {
      if (DEBUG) {
        Log.d(TAG, "putCacheSpaceIcon - null hash key");
      }
    } else {
      String oldHash = mSpaceHashes.get(userHandle.getIdentifier());
      // Each user keeps one hash; a put with the user's current hash changes nothing while its icon
      // is still cached, even if the bitmap differs.
      if (hash.equals(oldHash) && mIconCache.get(hash) != null) {
        if (DEBUG) {
          Log.w(TAG, "putCacheSpaceIcon - hash == oldHash not updating cache");
        }
      } else {
        // Drops the user's previous icon so replaced hashes do not occupy cache slots; a null
        // oldHash is ignored.
        removeCachedSpaceIcon(oldHash);
        if (DEBUG) {
          Log.d(TAG, String.format("putCacheSpaceIcon - User: %d Hash: %s", userHandle.getIdentifier(), hash));
        }
        mSpaceHashes.put(userHandle.getIdentifier(), hash);
        mIconCache.put(hash, bitmap);
      }
    }
  }

  /**
   * Removes the cached icon for the hash.
   *
   * @param hash
   * @return Bitmap If it was already in the cache.
   */
  public Bitmap removeCachedSpaceIcon(String hash) {
    if (hash == null) {
      return null;
    }

    if (DEBUG) {
      Log.d(TAG, String.format("removeCachedSpaceIcon - Hash: %s", hash));
    }
    return mIconCache.remove(hash);
  }

  /**
   * Get from the cache a bitmap icon for the space identified by the userHandle and the spaceHash.
   *
   * @param userHandle
   * @param spaceHash
   * @return Bitmap
   */
  public static Bitmap get(UserHandle userHandle, String spaceHash) {
    return getInstance().getCachedSpaceIcon(userHandle, spaceHash);
  }

  public Bitmap getCachedSpaceIcon(UserHandle userHandle, String hash) {
    Bitmap spaceIcon = null;

    if (DEBUG) {
      Log.d(TAG, String.format("getCachedSpaceIcon - user: %d hash: %s", userHandle.getIdentifier(), hash));
    }

    if (hash != null) {
      String oldHash = mSpaceHashes.get(userHandle.getIdentifier());
      spaceIcon = mIconCache.get(hash);
      // A hit needs the hash to be the user's recorded one and the bitmap not yet evicted.
      if (hash.equals(oldHash) && spaceIcon != null) {
        if (DEBUG) {
          Log.d(TAG, String.format("getCachedSpaceIcon - Cache hit! User: %d  Hash: %s", userHandle.getIdentifier(), hash));
        }
      } else {
        // On a miss the user's recorded icon is dropped too, but the recorded hash stays in
        // mSpaceHashes.
        removeCachedSpaceIcon(oldHash);
        spaceIcon = null;
        if (DEBUG) {
          Log.d(TAG, "getCachedSpaceIcon - no icon returning null");
        }
      }
    }
    return spaceIcon;
  }
}
