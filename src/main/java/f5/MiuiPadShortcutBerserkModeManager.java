package f5;

/** Listens to a seek bar on behalf of its host (a w4.ShortcutBerserkModeHost). */
public class MiuiPadShortcutBerserkModeManager {
    public Object host;

    public MiuiPadShortcutBerserkModeManager(Object host) {
        this.host = host;
    }
}
