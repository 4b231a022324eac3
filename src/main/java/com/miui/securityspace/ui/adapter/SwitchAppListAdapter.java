/*
 * Binds each UserApplicationInfo in the given list to a row that shows its icon, its app name and
 * a summary string. The summary is picked from the switch_apps_entries array, using the app's
 * install flag as the index. The list is kept by reference, so later changes to it appear once the
 * view redraws.
 */
package com.miui.securityspace.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.securitycore.R;
import com.miui.securityspace.switchdata.app.UserApplicationInfo;

import java.util.List;

/**
 * The second space's app list: icon, name and the app's current install flag.
 */
public class SwitchAppListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<UserApplicationInfo> mApps;
    private final String[] mEntries;

    public SwitchAppListAdapter(Context context, List<UserApplicationInfo> apps) {
        mContext = context;
        mApps = apps;
        // Loaded once here; every bound row indexes into this array by install flag.
        mEntries = context.getResources().getStringArray(R.array.switch_apps_entries);
    }

    @Override
    public int getCount() {
        return mApps.size();
    }

    @Override
    public UserApplicationInfo getItem(int position) {
        return mApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when offered; the icon, title and summary are all rebound so
        // nothing from a previous app stays.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.listitem_switch_app, parent, false);
        UserApplicationInfo info = getItem(position);
        ((ImageView) view.findViewById(R.id.icon)).setImageDrawable(info.getIcon());
        ((TextView) view.findViewById(R.id.title)).setText(info.getAppName());
        // A flag outside the array gives a blank summary instead of an exception: with three
        // entries, flags 0 to 2 pick a string, while 3 or -1 set null.
        int flag = info.getInstallFlag();
        ((TextView) view.findViewById(R.id.summary)).setText(
                flag >= 0 && flag < mEntries.length ? mEntries[flag] : null);
        return view;
    }
}
