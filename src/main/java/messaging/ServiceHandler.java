/*
 * Runs on the given looper and answers the settings requests of MiuiInputSettingsService's
 * clients. Each message first makes sure the service holds a SettingsManager and an InputSettings,
 * then stores the client's replyTo as the service's messenger. It then looks the data key up in
 * InputSettings and builds a reply carrying the request's what. The reply is sent only when the
 * request names a replyTo.
 */
package messaging;

import android.app.Service;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.miui.miinput.service.MiuiInputSettingsService;

import settings.InputSettings;
import settings.SettingsManager;

/**
 * Serves MiuiInputSettingsService's clients. Each request is answered to its replyTo with the same
 * what: MSG_GET_ALL gets every input setting in the data bundle; MSG_GET gets data "key" and
 * "value"; MSG_SET writes data "key" = "value" and answers arg1 1 (written) or 0 (unknown key).
 */
public class ServiceHandler extends Handler {
    public static final int MSG_GET_ALL = 1;
    public static final int MSG_GET = 2;
    public static final int MSG_SET = 3;
    private final MiuiInputSettingsService service;

    public ServiceHandler(Service service, Looper looper, int kind) {
        super(looper);
        this.service = (MiuiInputSettingsService) service;
    }

    @Override
    public void handleMessage(Message msg) {
        // These are created on the first message handled and kept on the service, so later
        // messages reuse them.
        if (service.settingsManager == null) {
            service.settingsManager = new SettingsManager(service);
            service.inputSettings = new InputSettings();
        }
        // The service keeps the replyTo of the latest request, which is null if that request
        // carried none.
        service.messenger = msg.replyTo;
        SettingsManager manager = service.settingsManager;
        Message reply = Message.obtain(null, msg.what);
        Bundle data = msg.peekData();
        // A request without a data bundle gives a null key, and that null is passed to indexOf as
        // it is.
        String key = data != null ? data.getString("key") : null;
        int index = InputSettings.indexOf(key);
        switch (msg.what) {
            case MSG_GET_ALL:
                reply.setData(InputSettings.read(manager));
                break;
            case MSG_GET:
                // An unknown key leaves the reply without data, so the client gets the same what
                // with nothing in it.
                if (index >= 0) {
                    Bundle out = new Bundle();
                    out.putString("key", key);
                    // The default handed to get is the DEFAULTS entry at the index that indexOf
                    // found for this key.
                    out.putString("value", manager.get(key, InputSettings.DEFAULTS[index]));
                    reply.setData(out);
                }
                break;
            case MSG_SET:
                // Because of the &&, put is called only for a known key; arg1 is 1 only if put
                // returns true.
                reply.arg1 = index >= 0 && manager.put(key, data.getString("value")) ? 1 : 0;
                break;
            default:
                // Unrecognised what values go to Handler's own handling and get no reply.
                super.handleMessage(msg);
                return;
        }
        // A request without replyTo is still carried out, so a MSG_SET still writes, but nothing
        // is sent back.
        if (msg.replyTo == null) return;
        try {
            msg.replyTo.send(reply);
        } catch (RemoteException e) {
            // A failed send is only logged, and the handler goes on serving later messages.
            Log.e("ServiceHandler", "reply failed", e);
        }
    }
}
