package reset;

import android.content.Context;
import android.util.Log;

import settings.InputSettings;
import settings.SettingsManager;

/** Resets this app's input settings to their defaults (kind 1: the tablet's reset from the home manager). */
public class ResetDataTask implements Runnable {
    private final Context context;
    private final int kind;

    public ResetDataTask(Context context, int kind) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.kind = kind;
    }

    @Override
    public void run() {
        SettingsManager manager = new SettingsManager(context);
        for (int i = 0; i < InputSettings.KEYS.length; i++) {
            manager.put(InputSettings.KEYS[i], InputSettings.DEFAULTS[i]);
        }
        Log.i("ResetDataTask", "input settings reset, kind " + kind);
    }
}
