// Stand-in for the vendor framework's android.security.MiuiLockPatternUtils: the framework's
// LockPatternUtils plus the vendor's bluetooth-unlock flag, kept in Settings.Secure.
package android.security;

import android.content.Context;
import android.os.UserHandle;
import android.provider.Settings;

import com.android.internal.widget.LockPatternUtils;

public class MiuiLockPatternUtils extends LockPatternUtils {

    private final Context mContext;

    public MiuiLockPatternUtils(Context context) {
        super(context);
        mContext = context;
    }

    public boolean getBluetoothUnlockEnabled() {
        return Settings.Secure.getIntForUser(mContext.getContentResolver(),
                "bluetooth_unlock_status", 0, UserHandle.myUserId()) != 0;
    }
}
