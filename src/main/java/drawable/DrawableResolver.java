package drawable;

public class DrawableResolver {
    /** The SHA-1 digest of the device id, set once at the application's start. */
    public static String deviceHash;

    public static void setDeviceHash(String hash) {
        deviceHash = hash;
    }
}
