package appinfo;

import android.content.pm.ApplicationInfo;

import com.miui.xspace.utils.XSpaceUtil;

import java.util.ArrayList;

public class XSpaceAppUtils {
    /** Apps picked for the dual-apps report; filled by nobody yet. */
    public static ArrayList<String> apps = new ArrayList<>();

    public static boolean isSystemApp(ApplicationInfo info) {
        return XSpaceUtil.isSystemApp(info);
    }
}
