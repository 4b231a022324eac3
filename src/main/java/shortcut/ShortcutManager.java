/*
 * Keeps one process-wide, in-memory table of keyboard shortcuts keyed by key code. The table is
 * loaded once from a system data file through the security manager, when the instance is first
 * requested. Each update changes the table and then writes the whole table back to the file.
 * Reading parses children of ShortcutInfos until the first element that is not a ShortcutInfo.
 * Writing serializes every entry in map order.
 */
package shortcut;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.android.internal.util.XmlUtils;

import keyboard.KeyboardShortcutParser;

import miui.security.SecurityManager;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The keyboard shortcuts, keyed by key code, kept in the system data file
 * /data/system/miuishortcuts.xml as ShortcutInfo elements under ShortcutInfos.
 */
public class ShortcutManager {
    public static final String FILE = "/data/system/miuishortcuts.xml";
    /**
     * Created lazily under the class lock in getInstance and never cleared.
     */
    private static ShortcutManager sInstance;
    private final SecurityManager mSecurityManager;
    /**
     * Insertion order is kept, so the file lists shortcuts in the order they were loaded or first
     * added; a later put for the same key code replaces the value but keeps its position.
     */
    private final Map<Long, ShortcutInfo> mShortcuts = new LinkedHashMap<>();

    private ShortcutManager(Context context) {
        mSecurityManager = new SecurityManager(context);
        load();
    }

    public static synchronized ShortcutManager getInstance(Context context) {
        if (sInstance == null) {
            // The application context is used, so the singleton holds no activity.
            sInstance = new ShortcutManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /** Whether a shortcut of this type can run on this device: apps and system functions. */
    public static boolean isSupported(int type) {
        return type == ShortcutInfo.TYPE_APP || type == ShortcutInfo.TYPE_FUNCTION;
    }

    /** A copy, so that callers may update shortcuts while going through it. */
    public Map<Long, ShortcutInfo> getShortcuts() {
        // The copy is shallow: the ShortcutInfo objects are shared, so changing one changes the
        // stored entry, which the next save writes out.
        return new LinkedHashMap<>(mShortcuts);
    }

    /** Mode 0 sets the shortcut of its key; mode 2 resets that key, dropping its shortcut. */
    public void updateShortcut(ShortcutInfo info, int mode) {
        // Any mode other than 2 counts as a set; either way the full file is rewritten.
        if (mode == 2) {
            mShortcuts.remove(info.keyCode);
        } else {
            mShortcuts.put(info.keyCode, info);
        }
        save();
    }

    private void load() {
        String xml = mSecurityManager.readSystemDataStringFile(FILE);
        // A null read leaves the table empty.
        if (xml == null) {
            return;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            // If the root is not ShortcutInfos this throws, and the catch below logs it with
            // nothing loaded.
            XmlUtils.beginDocument(parser, "ShortcutInfos");
            while (true) {
                XmlUtils.nextElement(parser);
                // Reading stops at the document end or at the first element of another name, so
                // ShortcutInfo elements after that are ignored.
                if (parser.getEventType() == XmlPullParser.END_DOCUMENT || !"ShortcutInfo".equals(parser.getName())) {
                    break;
                }
                ShortcutInfo info = KeyboardShortcutParser.parseShortcutInfo(parser);
                // For duplicate key codes in the file, the last element's values win, kept at the
                // first one's position.
                mShortcuts.put(info.keyCode, info);
            }
        } catch (Exception e) {
            // A parse error partway through keeps the shortcuts read before it.
            Log.e("ShortcutManager", "can not read " + FILE, e);
        }
    }

    private void save() {
        try {
            StringWriter writer = new StringWriter();
            XmlSerializer out = Xml.newSerializer();
            out.setOutput(writer);
            out.startDocument("UTF-8", true);
            out.startTag(null, "ShortcutInfos");
            for (ShortcutInfo info : mShortcuts.values()) {
                out.startTag(null, "ShortcutInfo");
                // type, keyCode and enable are written for every entry; the three string
                // attributes are written only when set.
                out.attribute(null, "type", String.valueOf(info.type));
                out.attribute(null, "keyCode", String.valueOf(info.keyCode));
                if (info.packageName != null) {
                    out.attribute(null, "packageName", info.packageName);
                }
                if (info.className != null) {
                    out.attribute(null, "className", info.className);
                }
                if (info.function != null) {
                    out.attribute(null, "function", info.function);
                }
                out.attribute(null, "enable", String.valueOf(info.enable));
                out.endTag(null, "ShortcutInfo");
            }
            out.endTag(null, "ShortcutInfos");
            out.endDocument();
            // The file's previous contents are replaced by the whole document in one call.
            mSecurityManager.putSystemDataStringFile(FILE, writer.toString());
        } catch (Exception e) {
            // On failure the in-memory table keeps the change even though the file does not.
            Log.e("ShortcutManager", "can not write " + FILE, e);
        }
    }
}
