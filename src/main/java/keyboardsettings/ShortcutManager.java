package keyboardsettings;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the custom keyboard shortcuts as app shortcuts of shortcut.ShortcutManager (the system
 * data file that the backup saves), keyed by id: the picked app's package and class, and whether
 * it is on; the name is the app's label. A key code holds the modifiers' meta state in its high
 * 32 bits and the key in its low 32 bits.
 */
public class ShortcutManager {
    private final Context context;

    private ShortcutManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ShortcutManager getInstance(Context context) {
        return new ShortcutManager(context);
    }

    private shortcut.ShortcutManager store() {
        return shortcut.ShortcutManager.getInstance(context);
    }

    public static long keyCodeOf(int metaState, int keyCode) {
        return ((long) (metaState & (KeyEvent.META_META_ON | KeyEvent.META_CTRL_ON | KeyEvent.META_ALT_ON | KeyEvent.META_SHIFT_ON)) << 32) | keyCode;
    }

    /** A key with at least one of Meta, Ctrl and Alt, the key itself being no modifier. */
    public static boolean isValidKeyCode(long keyCode) {
        int key = (int) keyCode;
        int meta = (int) (keyCode >>> 32);
        return key > 0 && !KeyEvent.isModifierKey(key)
                && (meta & (KeyEvent.META_META_ON | KeyEvent.META_CTRL_ON | KeyEvent.META_ALT_ON)) != 0;
    }

    /**
     * Saves the shortcut; enabled 1 turns it on, 0 off. A shortcut's id is its key combination
     * (a negative id while it has none), so a new combination moves it to that id.
     */
    public void save(ShortcutInfo info, int enabled) {
        if (isValidKeyCode(info.keyCode) && info.keyCode != info.id) {
            remove(info.id);
            info.id = info.keyCode;
        }
        ComponentName app = ComponentName.unflattenFromString(info.text);
        shortcut.ShortcutInfo entry = new shortcut.ShortcutInfo();
        entry.type = shortcut.ShortcutInfo.TYPE_APP;
        entry.keyCode = info.id;
        entry.packageName = app.getPackageName();
        entry.className = app.getClassName();
        entry.enable = enabled == 1;
        store().updateShortcut(entry, 0);
    }

    public void setEnabled(long id, boolean enabled) {
        ShortcutInfo info = get(id);
        if (info != null) save(info, enabled ? 1 : 0);
    }

    public boolean isEnabled(long id) {
        shortcut.ShortcutInfo entry = store().getShortcuts().get(id);
        return entry != null && entry.enable;
    }

    public ShortcutInfo get(long id) {
        return toInfo(store().getShortcuts().get(id));
    }

    public void remove(long id) {
        shortcut.ShortcutInfo entry = new shortcut.ShortcutInfo();
        entry.keyCode = id;
        store().updateShortcut(entry, 2);
    }

    /** A new id for a shortcut that has no key combination yet. */
    public long newUnboundId() {
        long id = -1;
        while (store().getShortcuts().containsKey(id)) id--;
        return id;
    }

    /** All saved shortcuts, by id. */
    public List<ShortcutInfo> getAll() {
        List<ShortcutInfo> list = new ArrayList<>();
        for (shortcut.ShortcutInfo entry : store().getShortcuts().values()) {
            ShortcutInfo info = toInfo(entry);
            if (info != null) list.add(info);
        }
        list.sort((a, b) -> Long.compare(a.id, b.id));
        return list;
    }

    /** A stored app shortcut as the screens show it; null when it is missing or no app shortcut. */
    private ShortcutInfo toInfo(shortcut.ShortcutInfo entry) {
        if (entry == null || entry.type != shortcut.ShortcutInfo.TYPE_APP) return null;
        ComponentName app = new ComponentName(entry.packageName, entry.className);
        ShortcutInfo info = new ShortcutInfo();
        info.id = info.keyCode = entry.keyCode;
        info.text = app.flattenToString();
        PackageManager pm = context.getPackageManager();
        try {
            info.name = String.valueOf(pm.getActivityInfo(app, 0).loadLabel(pm));
        } catch (PackageManager.NameNotFoundException e) {
            info.name = entry.packageName;
        }
        return info;
    }
}
