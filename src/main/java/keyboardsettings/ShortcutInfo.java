package keyboardsettings;

/** One keyboard shortcut: its id, what it opens (name, text) and its key combination. */
public class ShortcutInfo {
    public String name;
    public String text;
    public long id;
    public long keyCode;
}
