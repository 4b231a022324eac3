package utils;

/** Told when the user confirms cloning a package; the tag names the dialog that asked. */
public interface DualDialogCallback {
    void onConfirm(String packageName, String dialogTag);
}
