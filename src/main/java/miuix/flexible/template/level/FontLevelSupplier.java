/*
 * Reduces the display font level for a context to two values, normal or large, for template
 * layouts.
 */
package miuix.flexible.template.level;

import android.content.Context;

import level.LevelSupplier;

import util.DisplayUnitUtils;

public class FontLevelSupplier implements LevelSupplier {
    private final Context mContext;

    public static final int LEVEL_NORMAL = 1;
    public static final int LEVEL_LARGE = 2;

    public FontLevelSupplier(Context context) {
        mContext = context;
    }

    @Override
    public int getLevel() {
        // Any reported level other than LEVEL_NORMAL becomes LEVEL_LARGE, so 0 or 3 both yield 2.
        return DisplayUnitUtils.getFontLevel(mContext) != LEVEL_NORMAL ? LEVEL_LARGE : LEVEL_NORMAL;
    }
}
