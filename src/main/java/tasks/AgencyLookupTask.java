/*
 * Looks up an agency name on a background thread and passes it, or null, to the listener's
 * onAgencyName on the main thread.
 */
package tasks;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import prefs.PreferenceChangeListener;
import support.NetworkHelper;

/** Asks the activation server for the name of the agency a licence code belongs to; null when unknown. */
public class AgencyLookupTask extends AsyncTask<String, Void, String> {
    public final PreferenceChangeListener callback;

    public AgencyLookupTask(PreferenceChangeListener callback) {
        this.callback = callback;
    }

    @Override
    protected final String doInBackground(String... licence) {
        try {
            JSONObject answer = NetworkHelper.post("api/agency", "licence", licence[0]);
            // Only a code of 0 counts as success; a missing code reads as -1 and fails. With code
            // 0 but no name, the null fallback is returned, so the listener still gets null.
            return answer.optInt("code", -1) == 0 ? answer.optString("name", null) : null;
        } catch (IOException | JSONException e) {
            // Network and parse failures end the same way as an unknown licence: a null name.
            Log.w(NetworkHelper.TAG, "agency lookup failed: " + e);
            return null;
        }
    }

    @Override
    protected final void onPostExecute(String agencyName) {
        this.callback.onAgencyName(agencyName);
    }
}
