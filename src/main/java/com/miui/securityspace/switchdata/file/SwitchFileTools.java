/*
 * Copies the files behind a list of URIs between the owner's storage root and the current user's
 * root. The code checks free space on the target first, optionally deletes each source after it is
 * copied, and then asks GalleryManager to rescan every folder that received a file. The remaining
 * helpers compute sizes, free space and formatted sizes, and handle recursive deletes.
 */
package com.miui.securityspace.switchdata.file;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.os.UserHandle;
import android.util.Log;

import com.miui.securityspace.switchdata.DataMigrateCompat;
import com.miui.securityspace.switchdata.SwitchDataConstants;
import com.miui.securityspace.switchdata.gallery.GalleryManager;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import miui.os.FileUtils;

public class SwitchFileTools {

    private static final String TAG = "SwitchFileTools";

    /**
     * Decimal base for the size formatters, so 1,500 bytes shows as 1 KB, not as 1,024-based
     * units.
     */
    private static final long UNIT = 1000;
    public static final long B = 1;
    public static final long KB = 1000;
    public static final long MB = KB * 1000;
    public static final long GB = MB * 1000;
    public static final long TB = GB * 1000;

    public static final String SELF_DIR = ".";
    public static final String PARENT_DIR = "..";

    /**
     * mode 0 copies from the owner root to the current user root, mode 1 the other way.
     */
    public static int switchFiles(
            Context context, List<Uri> uris, int mode, boolean deleteSrc) {

        // 0 means every path was copied and, if asked, deleted; negative values are the error
        // codes returned below.
        int result = 0;
        // A null list or a mode other than 0 or 1 returns -100 before touching any files.
        if (uris == null || mode != 0 && mode != 1) {
            // invalid parameter
            return -100;
        }

        String srcRootDir;
        String destRootDir;
        if (mode == 0) {
            srcRootDir = SwitchDataConstants.ROOT_USER_OWNER;
            destRootDir = SwitchDataConstants.ROOT_USER_CURRENT;
        } else {
            srcRootDir = SwitchDataConstants.ROOT_USER_CURRENT;
            destRootDir = SwitchDataConstants.ROOT_USER_OWNER;
        }

        List<String> paths = new ArrayList<String>();
        for (Uri uri : uris) {
            paths.add(DataMigrateCompat.getPathFromUri(context, uri));
        }

        // The space check targets the destination side: the current user for mode 0 and the owner
        // for mode 1.
        int targetUserId =
                mode == 0 ? UserHandle.myUserId() : UserHandle.USER_OWNER;
        if (!isVolumeEnoughForSwitch(paths, targetUserId)) {
            // storage not enough
            result = -11;
        } else {

            // Shared across all paths so that each destination folder is rescanned once, even if
            // many files land in it.
            Set<String> folderPaths = new HashSet<String>();

            for (String path : paths) {
                File file = new File(path);
                // A path is deleted only after its own copy succeeds, so a failed copy never loses
                // its source.
                if (!loadAndCreateFile(path, srcRootDir, destRootDir, folderPaths)) {
                    // copy failed
                    scanFolder(context, mode, deleteSrc, folderPaths);
                    // Folders already filled before the failure are still scanned, so the files
                    // that did get copied become visible.
                    return -10;
                } else {
                    // copy succeed
                    if (deleteSrc) {
                        if (!deleteFolder(file)) {
                            // deleting the source failed
                            scanFolder(context, mode, deleteSrc, folderPaths);
                            return -9;
                        }
                    }
                }
            }

            // Success path: one scan covering everything copied.
            scanFolder(context, mode, deleteSrc, folderPaths);
        }
        return result;
    }

    /**
     * Recursively mirrors srcPath under destRootDir. It stops at the first failure and records
     * each folder that received a file in folderPaths.
     */
    public static boolean loadAndCreateFile(String srcPath, String srcRootDir, String destRootDir,
            Set<String> folderPaths) {

        // the path is already decoded (DataMigrateCompat), as are the children's paths below
        String path = srcPath;

        File srcFile = new File(path);
        // A source that no longer exists is skipped and counts as success.
        if (!srcFile.exists()) {
            return true;
        }

        if (srcFile.isDirectory()) {

            // Every occurrence of srcRootDir is removed; with root "/a" and path "/a/DCIM" the
            // relative part is "/DCIM" and the target is destRootDir + "/DCIM".
            String folderName = path.replace(srcRootDir, "");
            String folder = destRootDir + folderName;

            if (!makeDirectories(folder)) {
                return false;
            }

            File[] files = srcFile.listFiles();
            // listFiles returns null when the directory can't be read, which fails the whole copy.
            if (files == null) {
                return false;
            }
            for (File file : files) {
                if (!loadAndCreateFile(file.getAbsolutePath(), srcRootDir, destRootDir, folderPaths)) {
                    return false;
                }
            }

            return true;

        } else {

            String destFilePath = path.replace(srcRootDir, destRootDir);

            // folder path
            String folderPath = destFilePath.substring(0,
                    destFilePath.length() - (getFileName(srcFile).length() + 1));

            if (!makeDirectories(folderPath)) {
                return false;
            }

            // createNewFile swallows IOException, so existence is checked instead of trusting the
            // call.
            File destFile = createNewFile(destFilePath);

            if (!destFile.exists()) {
                return false;
            }

            if (!copyFile(srcFile, destFile)) {
                return false;
            }

            // Only folders that received a file are recorded; empty directories are created but
            // never scanned.
            folderPaths.add(folderPath);

            return true;
        }

    }

    /**
     * Mode 0 scans the destination for the current user and, when sources were deleted, the source
     * side for the owner; mode 1 does the reverse.
     */
    public static void scanFolder(
            Context context, int switchMode, boolean deleteSrc,
            Set<String> folderPaths) {

        if (folderPaths != null && folderPaths.size() > 0) {

            GalleryManager galleryManager = new GalleryManager(context);

            if (switchMode == 0) {

                galleryManager.scanSwitchedMedia(folderPaths);

                if (deleteSrc) {
                    galleryManager.scanSwitchedMediaAsUser(folderPaths, UserHandle.OWNER);
                }

            } else if (switchMode == 1) {

                galleryManager.scanSwitchedMediaAsUser(folderPaths, UserHandle.OWNER);

                if (deleteSrc) {
                    galleryManager.scanSwitchedMedia(folderPaths);
                }
            }
        }

    }

    public static String getFileName(String filePath) {
        return FileUtils.getFileName(filePath);
    }

    public static String getFileName(File file) {
        return FileUtils.getFileName(file.getAbsolutePath());
    }

    public static boolean makeDirectories(String path) {
        File folder = new File(path);
        return FileUtils.mkdirs(folder, -1, -1, -1);
    }


    /**
     * Returns the File even if creation failed; callers must check exists().
     */
    public static File createNewFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return file;

    }


    /**
     * delete a file or directory path is passing in
     */
    public static boolean deleteFolder(File file){
        return deleteFolder(file.getAbsolutePath());
    }
    /**
     * delete a file or directory path is passing in
     */
    public static boolean deleteFolder(String filePath) {

        File file = new File(filePath);

        if (!file.exists())
            return false;

        if (file.isFile()) {
            return deleteFile(filePath);
        } else {
            return deleteDirectory(filePath);
        }

    }

    public static boolean deleteFile(String filePath) {

        File file = new File(filePath);

        return file.isFile() && file.exists() && file.delete();
    }

    /**
     * Depth-first delete that stops at the first child that can't be removed and deletes the
     * directory itself only when all children are gone.
     */
    public static boolean deleteDirectory(String filePath) {

        boolean flag = false;

        // The trailing separator is added only to build the File; child paths come from
        // getAbsolutePath.
        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator;
        }

        File dirFile = new File(filePath);

        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return flag;
        }
        flag = true;
        File[] files = dirFile.listFiles();

        for (File file : files) {

            if (file.isFile()) {

                flag = deleteFile(file.getAbsolutePath());
                if (!flag) {
                    break;
                }
            } else {

                flag = deleteDirectory(file.getAbsolutePath());

                if (!flag)
                    break;
            }

        }

        return flag && dirFile.delete();

    }

    public static boolean copyFile(File srcFile, File newFile) {
        return FileUtils.copyFile(srcFile, newFile);
    }

    /**
     * URL-decodes as UTF-8, so "%20" and "+" both become spaces; the input comes back unchanged if
     * UTF-8 is reported as unsupported.
     */
    public static String encodedFilePath(String originPath) {
        try {
            originPath = URLDecoder.decode(originPath, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.d(TAG, "can not encode " + originPath + " with UTF-8");
            e.printStackTrace();
        }
        return originPath;
    }

    /**
     * Sums the sizes of all paths and requires more than 100 MB (100,000,000 bytes) to be left
     * afterwards; with 600 MB free and 450 MB to move, 150 MB remains and the result is true.
     */
    public static boolean isVolumeEnoughForSwitch(List<String> files, int userId) {

        boolean result = false;

        long freeSize = getExternalStorageDirectoryAvailableSizeForUser(userId);

        long switchSize = 0;
        for (String file : files) {
            switchSize += pathCalcSize(file);
        }

        // Free space of 0 also covers an unmapped user id or a StatFs failure, so the switch is
        // refused.
        if (freeSize <= 0 || switchSize < 0) {
            return result;
        } else {
            Log.d(TAG, getFormatIntSizeMaxM(freeSize) + "\n" + getFormatIntSizeMaxM(switchSize));
            // keep more than 100 MB free after the switch
            result = (freeSize - switchSize) > 100 * MB ? true
                    : false;
        }

        return result;

    }

    /**
     * @param dirPath directory want to calculate size
     * @return total size of the dir
     */
    public static long pathCalcSize(String dirPath) {

        if (dirPath == null || dirPath.isEmpty()) {
            return 0;
        }

        Queue<String> dirPathQue = new LinkedList<String>();
        File file = new File(dirPath);
        long totalSize = 0;

        if (file != null) {

            if (file.isFile()) {
                totalSize = file.length();
            } else {

                dirPathQue.add(dirPath);

                while (!dirPathQue.isEmpty()) {

                    File dirFile = new File(dirPathQue.remove());

                    if (dirFile.isDirectory()) {

                        File[] files = dirFile.listFiles();

                        // Unreadable or empty directories add nothing.
                        if (files == null || files.length == 0) {
                            continue;
                        }

                        for (int i = 0; i < files.length; ++i) {

                            if (files[i].isFile()) {
                                totalSize += files[i].length();
                            } else if (files[i].isDirectory()) {

                                if (files[i].equals(PARENT_DIR) || files[i].equals(SELF_DIR)) {
                                    continue;
                                }

                                dirPathQue.add(files[i].getPath());
                            }
                        }
                    }
                }
            }
        }
        return totalSize;
    }

    /**
     * Only the owner id and SwitchDataConstants.USER_CURRENT map to a root; any other id yields 0.
     */
    public static long getExternalStorageDirectoryAvailableSizeForUser(
            int userId) {
        String path = "";
        if (userId == UserHandle.USER_OWNER) {
            path = SwitchDataConstants.ROOT_USER_OWNER;
        } else if (userId == SwitchDataConstants.USER_CURRENT) {
            path = SwitchDataConstants.ROOT_USER_CURRENT;
        } else {
            return 0;
        }

        return getStorageDirectoryAvailableSize(path);
    }

    public static long getExternalStorageDirectoryAvailableSize() {
        long result = 0;
        if (isExternalStorageWritable()) {

            File path = Environment.getExternalStorageDirectory();
            result = getStorageDirectoryAvailableSize(path.getPath());
        }

        return result;

    }

    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * @param directory the directory to calculate available size
     * @return the available size of the directory
     */
    public static long getStorageDirectoryAvailableSize(String directory) {

        long size = 0;

        try {

            StatFs statfs = new StatFs(directory);

            long blocSize = statfs.getBlockSize();

            long availaBlock = statfs.getAvailableBlocks();

            size = availaBlock * blocSize;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }


    /**
     * Returns the number part of the size, truncated: 999,999 gives 999 (KB) and 1,500,000 gives 1
     * (MB).
     */
    public static int getFormatIntSizeMaxM(long size) {

        int number = 0;
        if (size < UNIT) {
            number = (int) size;
        } else if (size < UNIT * UNIT) {
            number = (int) (size / UNIT);
        } else {
            number = (int) (size / (UNIT * UNIT));
        }

        return number;

    }

    /**
     * Uses the same thresholds as getFormatIntSizeMaxM, so the two calls pair up into one value
     * and unit.
     */
    public static String getFormatIntSuffixMaxM(long size) {

        String suffix = "B";

        if (size < UNIT) {
            suffix = "B";
        } else if (size < UNIT * UNIT) {
            suffix = "KB";
        } else {
            suffix = "MB";
        }

        return suffix;

    }

    /**
     * Combines number and unit in one string, e.g. 2,500,000 becomes "2MB"; sizes never move past
     * MB.
     */
    public static String getFormatMaxM(long size) {

        String result = "";
        int number = 0;

        if (size < UNIT) {
            number = (int) size;
        } else if (size < UNIT * UNIT) {
            number = (int) (size / UNIT);
        } else {
            number = (int) (size / (UNIT * UNIT));
        }

        if (size < UNIT) {
            result = number + "B";
        } else if (size < UNIT * UNIT) {
            result = number + "KB";
        } else {
            result = number + "MB";
        }

        return result;

    }

}
