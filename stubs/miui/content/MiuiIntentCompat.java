// Stand-in for the vendor platform's Intent.getMiuiFlags(): the vendor's own launch flags, which
// intents on stock Android never carry.
package miui.content;

import android.content.Intent;

public class MiuiIntentCompat {
    public static int getMiuiFlags(Intent intent) {
        return 0;
    }
}
