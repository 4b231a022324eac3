/*
 * Runs the deactivation request off the main thread and hands the outcome to the callback on the
 * main thread.
 */
package support;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;

import java.io.IOException;

import callback.TaskCallback;

/** Tells the activation server that this device leaves enterprise mode; true when it agreed. */
public class EnterpriseTask extends AsyncTask<Void, Void, Boolean> {
    public final TaskCallback callback;
    public final int type;

    public EnterpriseTask(TaskCallback callback, int type) {
        this.callback = callback;
        this.type = type;
    }

    @Override
    protected final Boolean doInBackground(Void... none) {
        try {
            // Success means the server answered with JSON whose code is 0; a missing code reads as
            // -1 and counts as failure.
            return NetworkHelper.post("api/deactivate").optInt("code", -1) == 0;
        } catch (IOException | JSONException e) {
            // Network, HTTP-status and JSON errors all report false instead of throwing.
            Log.w(NetworkHelper.TAG, "deactivation failed: " + e);
            return false;
        }
    }

    @Override
    protected final void onPostExecute(Boolean done) {
        this.callback.onResult(done);
    }
}
