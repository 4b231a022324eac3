/*
 * Runs the enterprise activation request on a background thread and passes the result to the
 * ActivationCallback on the main thread. Any I/O or JSON failure is logged and becomes null, so
 * onResult must accept a null answer.
 */
package tasks;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import activation.ActivationCallback;
import support.NetworkHelper;

/** Activates enterprise mode with the agency and licence codes; the server's answer, or null when unreachable. */
public class ActivationTask extends AsyncTask<String, Void, JSONObject> {
    public final ActivationCallback callback;
    public final int type;

    public ActivationTask(ActivationCallback callback, int type) {
        this.callback = callback;
        this.type = type;
    }

    @Override
    protected final JSONObject doInBackground(String... codes) {
        try {
            // codes[0] must be the agency code and codes[1] the licence code; fewer than two
            // arguments throws ArrayIndexOutOfBoundsException, which is not caught here.
            return NetworkHelper.post("api/activate", "agency", codes[0], "licence", codes[1]);
        } catch (IOException | JSONException e) {
            Log.w(NetworkHelper.TAG, "activation failed: " + e);
            return null;
        }
    }

    @Override
    protected final void onPostExecute(JSONObject answer) {
        this.callback.onResult(answer);
    }
}
