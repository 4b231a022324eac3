// Stand-in for the vendor backup framework's miui.app.backup.FullBackupAgent: a BackupAgent whose
// backup is one data stream plus a list of attached files. The backup service calls
// onFullBackup with the stream to write, then copies each attached file; on restore it hands the
// data stream to onDataRestore and each attached file, with its path, to onAttachRestore.
package miui.app.backup;

import android.app.backup.BackupAgent;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.os.ParcelFileDescriptor;

import java.util.ArrayList;
import java.util.List;

public class FullBackupAgent extends BackupAgent {
    private final List<String> mAttachedFiles = new ArrayList<>();

    public int onFullBackup(ParcelFileDescriptor data, int version) {
        return 0;
    }

    public int onDataRestore(BackupMeta meta, ParcelFileDescriptor data) {
        return 0;
    }

    public int onAttachRestore(BackupMeta meta, ParcelFileDescriptor file, String path) {
        return 0;
    }

    public int getVersion(int version) {
        return 0;
    }

    protected void addAttachedFile(String path) {
        mAttachedFiles.add(path);
    }

    /** The files that the last onFullBackup attached, in order. */
    public List<String> getAttachedFiles() {
        return mAttachedFiles;
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) {
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) {
    }
}
