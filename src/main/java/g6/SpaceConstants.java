package g6;

public class SpaceConstants {
    /** Guards the per-user notification counts of the space-switch notification. */
    public static final Object lock = new Object();
}
