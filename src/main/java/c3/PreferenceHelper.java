package c3;

import java.util.ArrayList;

/** The rows bound so far; kept for the views that look it up while binding. */
public class PreferenceHelper {
    public static final ArrayList list = new ArrayList();
}
