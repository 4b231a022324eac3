// Stand-in for the vendor platform's miui.securityspace.XSpaceConstant: the package sets the
// dual-apps (XSpace) user is built around.
package miui.securityspace;

import java.util.Arrays;
import java.util.Collection;

public class XSpaceConstant {
    /** Packages that every XSpace user holds, so that the apps cloned into it can run. */
    public static final Collection<String> REQUIRED_APPS = Arrays.asList(
            "com.android.providers.downloads", "com.android.providers.media", "com.android.documentsui");

    /** The Google services that cloned apps may depend on. */
    public static final Collection<String> GMS_RELATED_APPS = Arrays.asList(
            "com.google.android.gms", "com.google.android.gsf", "com.android.vending");
}
