package w4;

/** Holds a value chosen on a seek bar until the drag ends, then commits it. */
public class ShortcutBerserkModeHost {
    public int pendingValue;
    public int committedValue;

    public void commit(int value) {
        committedValue = value;
    }
}
