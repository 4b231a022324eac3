package broadcast;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * A receiver that closes its owner. Kind 19: the XSpace user was removed, so
 * XSpaceUninstallService stops.
 */
public class CloseReceiver extends BroadcastReceiver {
    private final int mKind;
    private final Object mOwner;

    public CloseReceiver(int kind, Object owner) {
        mKind = kind;
        mOwner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mKind == 19 && Intent.ACTION_USER_REMOVED.equals(intent.getAction())) {
            Log.i("XSpaceService", "XSpace user removed");
            ((Service) mOwner).stopSelf();
        }
    }
}
