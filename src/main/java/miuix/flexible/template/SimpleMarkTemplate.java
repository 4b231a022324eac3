/*
 * Hands every child its own layout parameters, with no lookup table.
 */
package miuix.flexible.template;

import android.view.View;

public class SimpleMarkTemplate extends AbstractMarkTemplate {
    @Override
    public LayoutParams getLayoutParams(View child) {
        return getChildViewLayoutParamsSafe(child);
    }
}
