/*
 * Builds at most one search row for a fixed type, passed in at construction. The row is made
 * through SearchSource's item() helper and cached by its getItems until release().
 */
package searchsource;

import android.content.Context;

import com.miui.securitycore.R;

import java.util.List;

import searchitem.SearchItem;

/** Type 0: dual apps; type 1: second space. */
public class TypedSearchSource extends SearchSource {
    private final int mType;

    public TypedSearchSource(int type) {
        mType = type;
    }

    @Override
    protected void addItems(Context context, List<SearchItem> items) {
        // Any type other than 0 or 1 adds nothing, so getItems then returns an empty list.
        if (mType == 0) {
            items.add(item(context, R.string.resource_xspace, R.string.path_xspace, R.string.keywords_xspace,
                    R.drawable.xspace, "com.miui.xspace.ui.activity.XSpaceSettingActivity"));
        } else if (mType == 1) {
            items.add(item(context, R.string.resource_sspace, R.string.path_sspace, R.string.keywords_sspace,
                    R.drawable.private_space_setting, "com.miui.securityspace.ui.activity.PrivateSpaceMainActivity"));
        }
    }
}
