package searchsource;

import android.content.Context;
import android.os.UserHandle;
import android.provider.Settings;

import com.miui.securitycore.R;

import java.util.List;

import searchitem.SearchItem;

/**
 * Rows that depend on the state of the device the provider runs on: once the owner has a second
 * space, the way into it.
 */
public class ContextSearchSource extends SearchSource {
    private final Context mContext;

    public ContextSearchSource(Context context) {
        mContext = context;
    }

    @Override
    protected void addItems(Context context, List<SearchItem> items) {
        if (UserHandle.myUserId() == UserHandle.USER_SYSTEM && Settings.Secure.getInt(
                mContext.getContentResolver(), "second_user_id", UserHandle.USER_NULL) != UserHandle.USER_NULL) {
            items.add(item(mContext, R.string.switch_to_second_space, R.string.path_sspace, R.string.keywords_sspace,
                    R.drawable.private_space_setting, "com.miui.securityspace.ui.activity.PrivateSpaceMainActivity"));
        }
    }
}
