package config;

/** The build the app runs on (user, userdebug or eng). */
public class AppConfig {
    public static String value = android.os.Build.TYPE;
}
