package buildinfo;

/** What the application learns at its start about the build it runs on. */
public class BuildInfo {
    public static String baseName;
    public static String carrier;
    public static String channel;
    public static String versionCode;
    public static boolean alpha;
    public static boolean dev;
}
