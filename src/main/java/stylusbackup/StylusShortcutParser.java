/*
 * Turns the current ShortcutInfo start tag into a StylusShortcutInfo by reading its attributes,
 * without moving the parser.
 */
package stylusbackup;

import android.content.Context;

import org.xmlpull.v1.XmlPullParser;

import stylus.StylusShortcutInfo;

/** Reads stylus shortcuts from their XML form; an element without gesture or app is skipped. */
public class StylusShortcutParser {
    public final Context context;

    public StylusShortcutParser(Context context) {
        this.context = context;
    }

    public StylusShortcutInfo parseShortcutInfo(XmlPullParser parser) {
        String gesture = parser.getAttributeValue(null, "gesture");
        String packageName = parser.getAttributeValue(null, "packageName");
        // Without both required attributes the element yields null and the caller drops it;
        // className may stay null.
        if (gesture == null || packageName == null) {
            return null;
        }
        StylusShortcutInfo info = new StylusShortcutInfo();
        info.gesture = gesture;
        info.packageName = packageName;
        info.className = parser.getAttributeValue(null, "className");
        return info;
    }
}
