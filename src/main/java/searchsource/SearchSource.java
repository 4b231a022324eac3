package searchsource;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import searchitem.SearchItem;

/** Search rows of one part of the app, built on demand and dropped by release(). */
public abstract class SearchSource {
    private List<SearchItem> mItems;

    protected abstract void addItems(Context context, List<SearchItem> items);

    public Collection<SearchItem> getItems(Context context) {
        if (mItems == null) {
            mItems = new ArrayList<SearchItem>();
            addItems(context, mItems);
        }
        return mItems;
    }

    public void release() {
        mItems = null;
    }

    /** A row that opens the given screen of this app. */
    protected static SearchItem item(Context context, int titleRes, int pathRes, int keywordsRes,
            int iconRes, String targetClass) {
        SearchItem item = new SearchItem();
        item.title = context.getString(titleRes);
        item.summaryOn = context.getString(pathRes);
        item.keywords = context.getString(keywordsRes);
        item.iconResId = iconRes;
        item.intentAction = "android.intent.action.MAIN";
        item.intentTargetPackage = context.getPackageName();
        item.intentTargetClass = targetClass;
        item.extras = "";
        return item;
    }
}
