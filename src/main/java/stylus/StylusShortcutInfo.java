package stylus;

/** One stylus pinch shortcut: the gesture and the app or function it starts. */
public class StylusShortcutInfo {
    public String gesture;
    public String packageName;
    public String className;

    @Override
    public String toString() {
        return "StylusShortcutInfo{gesture=" + gesture + ", packageName=" + packageName + ", className=" + className + "}";
    }
}
