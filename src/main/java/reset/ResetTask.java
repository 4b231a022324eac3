package reset;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * Resets this app's data and settings on a demo device: its preferences, files and databases
 * are deleted, so it starts again as installed.
 */
public class ResetTask implements Runnable {
    private final Context mContext;
    private final int mKind;

    public ResetTask(Context context, int kind) {
        mContext = context;
        mKind = kind;
    }

    @Override
    public void run() {
        Log.i("ResetTask", "reset app data and settings");
        String[] prefs = new File(mContext.getDataDir(), "shared_prefs").list();
        if (prefs != null) {
            for (String name : prefs) {
                mContext.deleteSharedPreferences(name.replaceFirst("\\.xml$", ""));
            }
        }
        for (String name : mContext.fileList()) {
            mContext.deleteFile(name);
        }
        for (String name : mContext.databaseList()) {
            mContext.deleteDatabase(name);
        }
    }
}
