/*
 * Stores the gesture service's proxy and bound flag on the tutorial activity when the service
 * binds, then registers the activity, and clears the proxy when the service drops.
 */
package connection;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.miui.aon.ContactlessGestureTutorialActivity;

import remote.AonService;

/** 0: the tutorial's connection to the outside gesture service; once bound, it registers for gestures. */
public class AonServiceConnection implements ServiceConnection {
    public final int type;
    public final ContactlessGestureTutorialActivity activity;

    public AonServiceConnection(int type, ContactlessGestureTutorialActivity activity) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The proxy and flag are set before registerListener, so the activity already holds the
        // service when it registers.
        this.activity.aonService = AonService.Stub.asInterface(service);
        this.activity.serviceBound = true;
        ContactlessGestureTutorialActivity.registerListener(this.activity);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // serviceBound stays true here; the binding itself remains until unbindService, and
        // Android can reconnect it later.
        this.activity.aonService = null;
        this.activity.isChecked = false;
    }
}
