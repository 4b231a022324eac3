package shortcut;

/**
 * One keyboard shortcut: a key code with meta state that starts an app or a system function.
 */
public class ShortcutInfo {
    public static final int TYPE_APP = 0;
    public static final int TYPE_FUNCTION = 1;

    public int type;
    public long keyCode;
    public String packageName;
    public String className;
    public String function;
    public boolean enable = true;

    @Override
    public String toString() {
        return "ShortcutInfo{type=" + type + ", keyCode=" + keyCode + ", packageName=" + packageName
                + ", className=" + className + ", function=" + function + "}";
    }
}
