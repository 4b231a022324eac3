package com.miui.securitycore.net;

import android.content.Context;
import android.os.SystemProperties;
import android.util.Log;

import com.miui.securitycore.net.bean.ADShowAppResult;
import com.miui.securitycore.net.bean.AirSpaceInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The app's web calls. The server of the app's own requests is the system property
 * {@value #PROP_SERVER}; it defaults to this machine.
 */
public class WebApiAccessHelper {
    private static final String TAG = "WebApiAccessHelper";
    public static final String PROP_SERVER = "persist.sys.securitycore.server";
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8080";
    private static final int TIMEOUT = 10000;

    public static String getServer() {
        return SystemProperties.get(PROP_SERVER, DEFAULT_SERVER);
    }

    /** Whether the second-space guide shows the recommended apps; never null. */
    public static ADShowAppResult checkShowAppList(Context context) {
        String url = getServer() + "/securityspace/showapp?pkg=" + context.getPackageName();
        return new ADShowAppResult(request(url, null));
    }

    /** The air space an invite link points to; never null. */
    public static AirSpaceInfo getAirSpaceInfo(String inviteUrl) {
        return new AirSpaceInfo(request(inviteUrl, null));
    }

    /** Posts the user-auth JSON that asks the space server to recover a space's password. */
    public static String recoverySpace(String url, String jsonBody) {
        return request(url, jsonBody);
    }

    /** GET, or POST of a JSON body when body is not null; the response body, or null on failure. */
    private static String request(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "request failed: " + conn.getResponseCode());
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } catch (Exception e) {
            Log.w(TAG, "request failed", e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
