/*
 * Reads and writes the stylus pinch shortcut list as a whole through the security manager's system
 * data file calls, with no cached copy. getShortcuts parses the file again on each call and hands
 * each ShortcutInfo element to the parser. Elements the parser rejects are dropped. saveShortcuts
 * rebuilds the entire file from the given list.
 */
package stylus;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.android.internal.util.XmlUtils;

import miui.security.SecurityManager;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import stylusbackup.StylusShortcutParser;

/**
 * The stylus pinch shortcuts, kept in the system data file
 * /data/system/miui_stylus_pinch_shortcut.xml as ShortcutInfo elements under ShortcutInfos.
 */
public class StylusShortcutManager {
    public static final String FILE = "/data/system/miui_stylus_pinch_shortcut.xml";
    private final Context mContext;
    private final SecurityManager mSecurityManager;

    public StylusShortcutManager(Context context) {
        mContext = context;
        mSecurityManager = new SecurityManager(context);
    }

    public List<StylusShortcutInfo> getShortcuts() {
        List<StylusShortcutInfo> list = new ArrayList<>();
        String xml = mSecurityManager.readSystemDataStringFile(FILE);
        // A null read gives an empty list, not null.
        if (xml == null) {
            return list;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            XmlUtils.beginDocument(parser, "ShortcutInfos");
            StylusShortcutParser stylusParser = new StylusShortcutParser(mContext);
            while (true) {
                XmlUtils.nextElement(parser);
                // Parsing ends at the document end or at the first element that is not
                // ShortcutInfo.
                if (parser.getEventType() == XmlPullParser.END_DOCUMENT || !"ShortcutInfo".equals(parser.getName())) {
                    break;
                }
                StylusShortcutInfo info = stylusParser.parseShortcutInfo(parser);
                // The parser returns null for an element lacking gesture or packageName, and that
                // element is skipped.
                if (info != null) {
                    list.add(info);
                }
            }
        } catch (Exception e) {
            // Any parse error returns the shortcuts gathered before it.
            Log.e("StylusShortcutManager", "can not read " + FILE, e);
        }
        return list;
    }

    public void saveShortcuts(List<StylusShortcutInfo> list) {
        try {
            StringWriter writer = new StringWriter();
            XmlSerializer out = Xml.newSerializer();
            out.setOutput(writer);
            out.startDocument("UTF-8", true);
            out.startTag(null, "ShortcutInfos");
            for (StylusShortcutInfo info : list) {
                out.startTag(null, "ShortcutInfo");
                // gesture and packageName are written for every entry, and both are needed for the
                // entry to be read back; className is written only when set.
                out.attribute(null, "gesture", info.gesture);
                out.attribute(null, "packageName", info.packageName);
                if (info.className != null) {
                    out.attribute(null, "className", info.className);
                }
                out.endTag(null, "ShortcutInfo");
            }
            out.endTag(null, "ShortcutInfos");
            out.endDocument();
            // The list replaces the file's previous contents entirely; an empty list writes an
            // empty ShortcutInfos element.
            mSecurityManager.putSystemDataStringFile(FILE, writer.toString());
        } catch (Exception e) {
            // A failed write is only logged, so the caller is not told.
            Log.e("StylusShortcutManager", "can not write " + FILE, e);
        }
    }
}
