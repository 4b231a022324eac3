/*
 * Immutable record of one backup job; BackupManager skips the copy, logging it not done, when
 * either path is null.
 */
package services;

public class BackupTask {
    public final String packageName;
    public final String srcPath;
    public final String outPath;
    public final int backupId;

    public BackupTask(String packageName, String srcPath, String outPath, int backupId) {
        this.packageName = packageName;
        this.srcPath = srcPath;
        this.outPath = outPath;
        this.backupId = backupId;
    }
}
