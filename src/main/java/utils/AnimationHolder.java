package utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AnimationHolder {
    /**
     * The digest of data under the given algorithm ("SHA-1" ...), as lower-case hex; null when
     * the algorithm is unknown.
     */
    public static String digest(String data, String algorithm) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * A display density as a scale: false, the device's stable density (the one the framework's
     * dimensions were made for); true, the density the context's resources use now.
     */
    public static float getDensity(android.content.Context context, boolean current) {
        if (current) {
            return context.getResources().getDisplayMetrics().density;
        }
        return android.util.DisplayMetrics.DENSITY_DEVICE_STABLE / 160f;
    }
}
