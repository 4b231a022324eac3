package services;

/** What AppDataBackupService is to its BackupManager. */
public interface BackupCallback {
}
