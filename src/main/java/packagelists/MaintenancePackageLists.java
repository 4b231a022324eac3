package packagelists;

import java.util.ArrayList;
import java.util.Arrays;

/** The apps the maintenance user must not have, and the system apps it gets installed. */
public class MaintenancePackageLists {
    public static final ArrayList<String> removePackages = new ArrayList<>(Arrays.asList(
            "com.android.contacts", "com.android.mms", "com.android.email", "com.android.calendar",
            "com.android.browser", "com.android.providers.downloads.ui"));
    public static final ArrayList<String> installPackages = new ArrayList<>(Arrays.asList(
            "com.android.settings", "com.android.camera", "com.android.dialer"));
}
