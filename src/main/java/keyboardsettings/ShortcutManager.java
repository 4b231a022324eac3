package keyboardsettings;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the custom keyboard shortcuts in the preference file keyboard_shortcuts, one entry per
 * id: "keyCode|enabled|name|text". A key code holds the modifiers' meta state in its high 32
 * bits and the key in its low 32 bits.
 */
public class ShortcutManager {
    private static ShortcutManager instance;
    private final SharedPreferences store;

    private ShortcutManager(Context context) {
        store = context.getApplicationContext().getSharedPreferences("keyboard_shortcuts", Context.MODE_PRIVATE);
    }

    public static synchronized ShortcutManager getInstance(Context context) {
        if (instance == null) instance = new ShortcutManager(context);
        return instance;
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
        store.edit().putString(String.valueOf(info.id), info.keyCode + "|" + enabled + "|"
                + info.name + "|" + (info.text == null ? "" : info.text)).apply();
    }

    public void setEnabled(long id, boolean enabled) {
        ShortcutInfo info = get(id);
        if (info != null) save(info, enabled ? 1 : 0);
    }

    public boolean isEnabled(long id) {
        String value = store.getString(String.valueOf(id), null);
        return value != null && value.split("\\|", 4)[1].equals("1");
    }

    public ShortcutInfo get(long id) {
        return parse(String.valueOf(id), store.getString(String.valueOf(id), null));
    }

    public void remove(long id) {
        store.edit().remove(String.valueOf(id)).apply();
    }

    /** A new id for a shortcut that has no key combination yet. */
    public long newUnboundId() {
        long id = -1;
        while (store.contains(String.valueOf(id))) id--;
        return id;
    }

    /** All saved shortcuts, by id. */
    public List<ShortcutInfo> getAll() {
        List<ShortcutInfo> list = new ArrayList<>();
        for (Map.Entry<String, ?> entry : store.getAll().entrySet()) {
            ShortcutInfo info = parse(entry.getKey(), String.valueOf(entry.getValue()));
            if (info != null) list.add(info);
        }
        list.sort((a, b) -> Long.compare(a.id, b.id));
        return list;
    }

    /** Parses a stored entry; null when it is missing or malformed. */
    static ShortcutInfo parse(String id, String value) {
        if (value == null) return null;
        String[] parts = value.split("\\|", 4);
        if (parts.length < 4) return null;
        try {
            ShortcutInfo info = new ShortcutInfo();
            info.id = Long.parseLong(id);
            info.keyCode = Long.parseLong(parts[0]);
            info.name = parts[2];
            info.text = parts[3];
            return info;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
