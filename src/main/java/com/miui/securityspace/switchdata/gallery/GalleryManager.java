/*
 * Moves photos between the owner's and the current user's storage trees and calls the gallery
 * content provider for them. loadAllPhotosOfUser queries the provider's media table for one user,
 * turns each row into a file URI and keeps only those under /storage/emulated. switchPhotos takes
 * such URIs and checks free space, then copies each file into the matching directory under the
 * other root. It can also remove each source through delete, and it ends by asking the media
 * scanner to index the directories it touched. The methods share only the Context passed to the
 * constructor.
 */
package com.miui.securityspace.switchdata.gallery;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;

import com.miui.securityspace.switchdata.DataMigrateCompat;
import com.miui.securityspace.switchdata.SwitchDataConstants;
import com.miui.securityspace.switchdata.file.SwitchFileTools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import miui.os.FileUtils;
import miui.securityspace.CrossUserUtils;

public class GalleryManager {
    /**
     * Column positions within PICKABLE_PROJECTION: index 2 is microthumbfile, 3 is thumbnailFile
     * and 4 is localFile, so these must stay in step with that array.
     */
    protected static final int INDEX_MICRO_THUMBNAIL = 2;
    protected static final int INDEX_THUMBNAIL = 3;
    protected static final int INDEX_FILE_PATH = 4;
    protected static final String[] PICKABLE_PROJECTION = new String[]{"_id", "sha1", "microthumbfile", "thumbnailFile", "localFile", "serverType"};
    private static final String TAG = "GalleryManager";
    /**
     * URI below appends DIRECTORY to this base to address the media table that loadAllPhotosOfUser
     * queries.
     */
    public static final Uri AUTHORITY_URI = Uri.parse("content://com.miui.gallery.cloud.provider");
    public static final String AUTHORITY = "com.miui.gallery.cloud.provider";
    public static final String DIRECTORY = "media";
    public static final Uri URI = AUTHORITY_URI.buildUpon().appendPath(DIRECTORY).build();
    /**
     * loadAllPhotosOfUser builds its query with a literal equal to this name, set to true.
     */
    public static final String PARAM_REMOVE_DUPLICATE_ITEMS = "remove_duplicate_items";
    private Context mContext;

    public GalleryManager(Context context) {
        mContext = context;
    }

    /**
     * Result codes, plus method names and Bundle keys for the provider's call() interface; within
     * this class only RESULT_CODE_ILLEGAL_ARGUMENT and the Delete keys are used.
     */
    public interface Operation {
        int RESULT_CODE_ILLEGAL_ARGUMENT = -100;
        int RESULT_CODE_UNKNOWN = -101;
        int RESULT_CODE_NOT_FOUND = -102;
        int RESULT_CODE_EXIST = -103;
        int RESULT_CODE_SHA1_CONFLICT = -104;
        int RESULT_CODE_FILE_CONFLICT = -105;
        int RESULT_CODE_CLOUD_SPACE_FULL = -106;
        int RESULT_CODE_TYPE_NOT_SUPPORT = -107;
        int RESULT_CODE_TYPE_TOO_LARGE = -108;
        String EXTRA_SHOULD_REQUEST_SYNC = "should_request_sync";

        interface AddToAlbum {
            String METHOD = "add_to_album";
            String RESULT_IDS = "ids";
            String EXTRA_OPERATION_TYPE = "extra_type";
            String EXTRA_SRC_TYPE = "extra_src_type";
            String EXTRA_SRC_MEDIA_IDS = "extra_src_media_ids";
            String EXTRA_SRC_URIS = "extra_src_uris";
            String EXTRA_DUPLICATED = "extra_duplicated";
            int EXTRA_OPERATION_TYPE_COPY = 0;
            int EXTRA_OPERATION_TYPE_MOVE = 1;
            int EXTRA_SRC_TYPE_ID = 0;
            int EXTRA_SRC_TYPE_URI = 1;
        }

        interface CreateAlbum {
            String METHOD = "create_album";
            String RESULT_ID = "id";
        }

        interface Delete {
            String METHOD = "delete";
            String EXTRA_IDS = "extra_ids";
            String EXTRA_PATHS = "extra_paths";
            String EXTRA_DUPLICATED = "extra_duplicated";
            String RESULT_COUNT = "count";
            String DELETE_BY = "delete_by";
            int DELETE_BY_IDS = 0;
            int DELETE_BY_PATHS = 1;
        }

        interface ForceTop {
            String METHOD = "force_top";
            String EXTRA_ALBUM_ID = "album_id";
        }

        interface UnforceTop {
            String METHOD = "unforce_top";
            String EXTRA_ALBUM_ID = "album_id";
        }

        interface SetAlbumAttributes {
            String METHOD = "set_album_attributes";
            String EXTRA_ALBUM_ID = "album_id";
            String EXTRA_SET = "set";
            String EXTRA_ATTRIBUTES_BIT = "attributes_bit";
        }

        interface AddRemoveSecret {
            String METHOD = "add_remove_secret";
            String RESULT_IDS = "ids";
            String EXTRA_OPERATION_TYPE = "operation_type";
            String EXTRA_SRC_IDS = "extra_src_media_ids";
            String EXTRA_SRC_URIS = "extra_src_uris";
            int OPERATTION_TYPE_ADD = 1;
            int OPERATION_TYPE_REMOVE = 2;
        }
    }


    /**
     * Copies the set into an array because MediaScannerConnection.scanFile takes String[]; no MIME
     * types or completion callback are passed, so nothing reports when the scan finishes.
     */
    public void scanSwitchedMedia(Set<String> paths) {
        String[] pathArray = new String[paths.size()];
        int i = 0;
        for (String path : paths) {
            pathArray[i] = path;
            ++i;
        }
        MediaScannerConnection.scanFile(this.mContext, pathArray, null, null);
    }

    /**
     * Sends one folder-scan broadcast per path to the given user; switchPhotos uses this when the
     * copies land in the owner's tree rather than the current user's.
     */
    public void scanSwitchedMediaAsUser(Set<String> paths, UserHandle userHandle) {
        for (String path : paths) {
            Intent intent = new Intent("miui.intent.action.MEDIA_SCANNER_SCAN_FOLDER");
            intent.setData(Uri.fromFile(new File(path)));
            mContext.sendBroadcastAsUser(intent, userHandle);
        }
    }

    /**
     * Deletes gallery items by file path through the provider's delete call: DELETE_BY 1 selects
     * DELETE_BY_PATHS, and the count comes back in the result Bundle as a long that is narrowed to
     * int. For userId 0 the URI is tagged with user 0; any other value leaves the URI untagged.
     */
    public int delete(int userId, String... paths) {
        ContentResolver contentResolver = mContext.getContentResolver();
        Bundle extras = new Bundle();
        extras.putInt(Operation.Delete.DELETE_BY, 1);
        extras.putStringArray(Operation.Delete.EXTRA_PATHS, paths);
        Uri uri = AUTHORITY_URI;
        if (userId == 0) {
            uri = CrossUserUtils.addUserIdForUri(uri, 0);
        }
        return (int) contentResolver.call(uri, Operation.Delete.METHOD, null, extras).getLong(Operation.Delete.RESULT_COUNT);
    }

    public ArrayList<Uri> loadAllPhotosOfUser(int userId) {
        Cursor cursor = null;
        ArrayList<Uri> allPhotos = new ArrayList();
        // The user id is attached only when loading another user's media; for the calling user the
        // plain URI is queried.
        Uri uri = URI.buildUpon().appendQueryParameter("remove_duplicate_items", String.valueOf(true)).build();
        int currentUserId = UserHandle.myUserId();
        if (userId != currentUserId) {
            uri = CrossUserUtils.addUserIdForUri(uri, userId);
        }
        Log.d(TAG, uri.toString());

        try {
            cursor = mContext.getContentResolver().query(uri, PICKABLE_PROJECTION, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Falls back from the original file to the thumbnail and then to the micro
                    // thumbnail, so a row whose localFile is empty but whose thumbnailFile is set
                    // still yields a URI; rows with all three empty are logged and skipped.
                    String path = cursor.getString(INDEX_FILE_PATH);
                    if (TextUtils.isEmpty(path)) {
                        path = cursor.getString(INDEX_THUMBNAIL);
                        if (TextUtils.isEmpty(path)) {
                            path = cursor.getString(INDEX_MICRO_THUMBNAIL);
                        }
                    }

                    if (TextUtils.isEmpty(path)) {
                        Log.e(TAG, "file path not fount, skip");
                    } else {
                        allPhotos.add(Uri.fromFile(new File(path)));
                    }
                }
            }
        } catch (Exception e) {
            // A failure during the query or iteration is only logged; photos gathered before it
            // are still filtered and returned.
            Log.i(TAG, "loadAllPhotosOfUser", e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Log.i(TAG, "loadAllPhotosOfUser close cursor", e);
                }
            }
        }

        return filterLoadedPhotos(allPhotos);
    }

    /**
     * Keeps only URIs whose resolved path starts with /storage/emulated, preserving order: a file
     * URI for /storage/emulated/0/DCIM/a.jpg is kept, while one on another volume is dropped.
     */
    public ArrayList<Uri> filterLoadedPhotos(ArrayList<Uri> allPhotos) {
        ArrayList<Uri> loadedPhotos = new ArrayList();

        for (Uri uri : allPhotos) {
            if (DataMigrateCompat.getPathFromUri(mContext, uri).startsWith("/storage/emulated")) {
                loadedPhotos.add(uri);
            }
        }

        return loadedPhotos;
    }

    /**
     * Copies each photo into the other user's tree and returns 0, or a negative code.
     * RESULT_CODE_ILLEGAL_ARGUMENT means type was not 0 or 1, and -11 means the volume check
     * failed. -7 means a target file could not be created or copied, and -6 means deleteSrcFile
     * was set and removing a source deleted nothing. It stops at the first such failure, and files
     * copied before it stay in place.
     */
    public int switchPhotos(List<Uri> photos, int type, boolean deleteSrcFile) {
        Log.d(TAG, photos.toString());
        HashSet<String> scanPathSet = new HashSet();
        String rootFrom;
        String rootTo;
        // type 0 copies from the owner into the current user, type 1 the other way round
        if (type == 0) {
            rootFrom = SwitchDataConstants.ROOT_USER_OWNER;
            rootTo = SwitchDataConstants.ROOT_USER_CURRENT;
        } else {
            if (type != 1) {
                return Operation.RESULT_CODE_ILLEGAL_ARGUMENT;
            }

            rootFrom = SwitchDataConstants.ROOT_USER_CURRENT;
            rootTo = SwitchDataConstants.ROOT_USER_OWNER;
        }

        List<String> pathList = new ArrayList();

        for (Uri uri : photos) {
            pathList.add(DataMigrateCompat.getPathFromUri(mContext, uri));
        }

        // Free space is checked once for the whole list against the destination user: the current
        // user for type 0, the owner for type 1.
        if (!SwitchFileTools.isVolumeEnoughForSwitch(pathList, type == 0 ? UserHandle.myUserId() : UserHandle.USER_OWNER)) {
            return -11;
        } else {
            for (String srcPath : pathList) {
                File srcFile = new File(srcPath);
                // Sources that no longer exist are skipped without affecting the result.
                if (!srcFile.exists()) {
                    continue;
                }

                String fileName = FileUtils.getFileName(srcPath);
                // Mirrors the source path under the other root, then cuts off the file name.
                // Example: srcPath is rootFrom + "/DCIM/a.jpg". The replace leaves "/DCIM/a.jpg",
                // prefixing gives rootTo + "/DCIM/a.jpg", and cutting at the last "a.jpg" leaves
                // rootTo + "/DCIM/".
                String filePathTo = rootTo + srcPath.replace(rootFrom, "");
                filePathTo = filePathTo.substring(0, filePathTo.lastIndexOf(fileName));
                // The directory is recorded for scanning before it is created, so it is scanned
                // even if mkdirs fails and the file is skipped without an error code.
                scanPathSet.add(filePathTo);
                File dirPathTo = new File(filePathTo);
                if (FileUtils.mkdirs(dirPathTo, -1, -1, -1)) {
                    File fileTo = new File(filePathTo + "/" + fileName);
                    // An existing target is not treated as a conflict; copyFile below is still
                    // called on it.
                    if (!fileTo.exists()) {
                        try {
                            if (!fileTo.createNewFile()) {
                                return -7;
                            }
                        } catch (IOException e) {
                            Log.d(TAG, "can not create new file");
                            e.printStackTrace();
                            return -7;
                        }
                    }

                    if (!FileUtils.copyFile(new File(srcPath), fileTo)) {
                        return -7;
                    }

                    // The source is removed through the gallery provider only after its copy
                    // succeeded, with type passed as the user id argument of delete.
                    if (deleteSrcFile && delete(type, new String[]{srcPath}) < 1) {
                        return -6;
                    }
                }
            }

            // Scanning follows the destination: a scan from this context for files copied into the
            // current user, a broadcast to the owner for files copied there.
            if (type == 0) {
                scanSwitchedMedia(scanPathSet);
            } else {
                scanSwitchedMediaAsUser(scanPathSet, UserHandle.OWNER);
            }

            return 0;
        }
    }
}
