package observers;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.miui.enterprise.settings.EntActivationInputActivity;

/**
 * Watches a setting for its owner, by selector. 4: the scanner's code in the global setting
 * miuiScannerCodeResult goes the way of a scan result.
 */
public class SettingsObserver extends ContentObserver {
    public final Object owner;
    public final int type;

    public SettingsObserver(Object owner, Handler handler, int type) {
        super(handler);
        this.owner = owner;
        this.type = type;
    }

    @Override
    public final void onChange(boolean selfChange) {
        if (this.type == 4) {
            EntActivationInputActivity activity = (EntActivationInputActivity) this.owner;
            String code = Settings.Global.getString(activity.getContentResolver(), "miuiScannerCodeResult");
            if (!TextUtils.isEmpty(code)) {
                Settings.Global.putString(activity.getContentResolver(), "miuiScannerCodeResult", null);
                activity.onActivityResult(0, -1, new Intent().putExtra("result", code));
            }
        }
    }
}
