/*
 * Reads one theme attribute at a time from the context's theme, falling back to the given default
 * when the attribute is unset.
 */
package theme;

import android.content.Context;
import android.content.res.TypedArray;

/** Values of the context's theme attributes. */
public class ThemeUtils {
    public static int getInt(Context context, int attr, int def) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            // The TypedArray is recycled in finally, so it is released even if reading throws.
            return a.getInt(0, def);
        } finally {
            a.recycle();
        }
    }

    /**
     * The argument order differs from getInt: the attribute comes before the context.
     */
    public static boolean getBoolean(int attr, Context context, boolean def) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getBoolean(0, def);
        } finally {
            a.recycle();
        }
    }
}
