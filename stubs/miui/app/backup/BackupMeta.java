// Stand-in for the vendor backup framework's miui.app.backup.BackupMeta: what the backup service
// knows about a backup set. Agents only pass it on.
package miui.app.backup;

public class BackupMeta {
    public int version;
    public String packageName;
}
