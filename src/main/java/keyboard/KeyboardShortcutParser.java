/*
 * Turns the attributes of the XML element at the parser's current position into one
 * shortcut.ShortcutInfo, with a default for each absent attribute; parseShortcutInfo is static and
 * needs no instance.
 */
package keyboard;

import android.content.Context;

import org.xmlpull.v1.XmlPullParser;

import shortcut.ShortcutInfo;

/** Reads keyboard shortcuts from their XML form, one ShortcutInfo element each. */
public class KeyboardShortcutParser {
    public final Object context;
    public final int kind;

    public KeyboardShortcutParser(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    public static ShortcutInfo parseShortcutInfo(XmlPullParser parser) {
        ShortcutInfo info = new ShortcutInfo();
        String type = parser.getAttributeValue(null, "type");
        String keyCode = parser.getAttributeValue(null, "keyCode");
        // A missing type gives -1 and a missing keyCode gives 0; a value that is not a number
        // makes parseInt or parseLong throw NumberFormatException.
        info.type = type == null ? -1 : Integer.parseInt(type);
        info.keyCode = keyCode == null ? 0 : Long.parseLong(keyCode);
        info.packageName = parser.getAttributeValue(null, "packageName");
        info.className = parser.getAttributeValue(null, "className");
        info.function = parser.getAttributeValue(null, "function");
        // The shortcut is enabled unless the attribute is exactly "false", so an absent attribute
        // or "FALSE" counts as enabled.
        info.enable = !"false".equals(parser.getAttributeValue(null, "enable"));
        return info;
    }
}
