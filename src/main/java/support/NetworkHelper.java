/*
 * Sends form-encoded POST requests to the enterprise server and parses each reply as a JSON
 * object. The base address comes from a system property, with a built-in default ending in a
 * slash. The request path is appended to that base as is.
 */
package support;

import android.os.SystemProperties;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Calls to the enterprise activation server. Its address is the enterprise portal; the setting
 * persist.sys.ent_server_url points the calls elsewhere.
 */
public class NetworkHelper {
    public static final String TAG = "EntNetwork";

    public static String serverUrl() {
        return SystemProperties.get("persist.sys.ent_server_url", "https://portal.example/");
    }

    /** POSTs the form fields (name, value, ...) to the server path and returns its JSON answer. */
    public static JSONObject post(String path, String... fields) throws IOException, JSONException {
        StringBuilder body = new StringBuilder();
        // Fields come as name/value pairs, and a trailing name without a value is dropped. Only
        // values are URL-encoded, and a null value is sent empty. For example, ("a", "x y", "b")
        // gives a=x+y.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
        }
        // The path is joined to the base with no separator added, so a base without a trailing
        // slash changes the address.
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl() + path).openConnection();
        try {
            // Connecting and each read may take up to 15 seconds.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 throws an IOException carrying the code.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                in.transferTo(answer);
            }
            // The whole body is decoded as UTF-8 and must be a JSON object, otherwise a
            // JSONException is thrown.
            return new JSONObject(answer.toString("UTF-8"));
        } finally {
            // disconnect runs on success and on every exception.
            connection.disconnect();
        }
    }
}
