// Stand-in for the vendor platform's miui.util.FeatureParser: the device feature table, read from
// /system/etc/device_features/<device>.xml (<bool name="...">true</bool> entries). A device
// without that file has no features.
package miui.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

public class FeatureParser {
    public static final int TYPE_BOOL = 1;
    private static HashMap<String, Boolean> sBooleans;

    private static synchronized HashMap<String, Boolean> booleans() {
        if (sBooleans == null) {
            sBooleans = new HashMap<>();
            File file = new File("/system/etc/device_features", android.os.Build.DEVICE + ".xml");
            try (InputStream in = new FileInputStream(file)) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, null);
                for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                    if (type == XmlPullParser.START_TAG && "bool".equals(parser.getName())) {
                        String name = parser.getAttributeValue(null, "name");
                        sBooleans.put(name, Boolean.parseBoolean(parser.nextText().trim()));
                    }
                }
            } catch (Exception e) {
                // no table: no features
            }
        }
        return sBooleans;
    }

    public static boolean getBoolean(String name, boolean defaultValue) {
        Boolean value = booleans().get(name);
        return value != null ? value : defaultValue;
    }

    /**
     * Only <bool> entries are loaded into the table here, so any type other than TYPE_BOOL gives
     * false, whereas the vendor parser also reads integer and string entries and can answer for
     * those types.
     */
    public static boolean hasFeature(String name, int type) {
        return type == TYPE_BOOL && booleans().containsKey(name);
    }
}
