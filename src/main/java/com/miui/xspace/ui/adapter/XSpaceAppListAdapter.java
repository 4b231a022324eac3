/*
 * Flattens a map of headers to app lists into one row list, mRows, which backs every count, view
 * type and view lookup. buildRows rebuilds that list on construction and on each
 * notifyDataSetChanged, so callers change the map and then notify. Header rows and app rows use
 * separate view types, so a recycled convertView is never of the other kind. Toggling an app's
 * switch goes to the listener, which decides what the change does.
 */
package com.miui.xspace.ui.adapter;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.common.expandableview.PinnedHeaderListView;
import com.miui.securitycore.R;
import com.miui.xspace.model.AppListHeader;
import com.miui.xspace.model.XSpaceAppInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The dual-apps list: each non-empty group as a header row followed by its apps, groups in the
 * order of their priority. Each app row has a switch that is on when the app is cloned.
 */
public class XSpaceAppListAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_APP = 1;

    public interface OnAppCheckedListener {
        void onAppChecked(CompoundButton button, boolean isChecked, XSpaceAppInfo info);
    }

    private final Activity mActivity;
    /**
     * Held by reference, not copied, so edits to the map show only after notifyDataSetChanged.
     */
    private final Map<AppListHeader, List<XSpaceAppInfo>> mGroups;
    private final OnAppCheckedListener mListener;
    private final PackageManager mPackageManager;
    /**
     * Rows in display order: each AppListHeader followed by its XSpaceAppInfo entries.
     */
    private final List<Object> mRows = new ArrayList<>();

    public XSpaceAppListAdapter(Activity activity, Map<AppListHeader, List<XSpaceAppInfo>> groups, OnAppCheckedListener listener) {
        mActivity = activity;
        mGroups = groups;
        mListener = listener;
        mPackageManager = activity.getPackageManager();
        buildRows();
    }

    private void buildRows() {
        mRows.clear();
        List<AppListHeader> headers = new ArrayList<>(mGroups.keySet());
        // Ascending priority puts a lower number first; e.g. priorities 2 and 1 put the priority-1
        // group on top. Equal priorities keep the map's iteration order, since List.sort is
        // stable.
        headers.sort(Comparator.comparingInt(AppListHeader::getPriority));
        for (AppListHeader header : headers) {
            List<XSpaceAppInfo> apps = mGroups.get(header);
            // Missing or empty groups add no row, so no header appears without apps under it.
            if (apps != null && !apps.isEmpty()) {
                mRows.add(header);
                mRows.addAll(apps);
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilding before the super call makes the list read the new rows when it redraws.
        buildRows();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mRows.size();
    }

    @Override
    public Object getItem(int position) {
        return mRows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mRows.get(position) instanceof AppListHeader ? TYPE_HEADER : TYPE_APP;
    }

    @Override
    public boolean isEnabled(int position) {
        // No row is clickable; app rows react only through their switch.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object row = mRows.get(position);
        if (row instanceof AppListHeader) {
            return bindHeader((AppListHeader) row, convertView, parent);
        }
        final XSpaceAppInfo info = (XSpaceAppInfo) row;
        View view = convertView != null ? convertView
                : LayoutInflater.from(mActivity).inflate(R.layout.listitem_xspace_app, parent, false);
        ((TextView) view.findViewById(R.id.title)).setText(info.getLabel());
        ImageView icon = view.findViewById(R.id.icon);
        try {
            icon.setImageDrawable(mPackageManager.getApplicationIcon(info.getPkgName()));
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to the default icon when the package manager cannot find the package.
            icon.setImageResource(R.drawable.icon_app_default);
        }
        CompoundButton button = view.findViewById(R.id.sliding_button);
        // Clears a recycled view's listener before setChecked, else setting the state would fire
        // the previous row's listener with the wrong app.
        button.setOnCheckedChangeListener(null);
        button.setChecked(info.isEnabled());
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reports only a real change against the model, so a switch set back to the stored
                // state does not call the listener again.
                if (isChecked != info.isEnabled()) {
                    mListener.onAppChecked(buttonView, isChecked, info);
                }
            }
        });
        return view;
    }

    private View bindHeader(AppListHeader header, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mActivity).inflate(R.layout.listitem_header_view, parent, false);
        ((TextView) view.findViewById(R.id.header_title)).setText(header.getHeaderTitle());
        return view;
    }

    @Override
    public View getPinnedHeaderView(int position, View convertView, ViewGroup parent) {
        // Walks back from the position to the nearest header, the header of the section it falls
        // in; e.g. rows [H1, a, b, H2, c] give H1 for position 2 and H2 for position 4.
        for (int i = position; i >= 0; i--) {
            if (mRows.get(i) instanceof AppListHeader) {
                return bindHeader((AppListHeader) mRows.get(i), convertView, parent);
            }
        }
        // buildRows starts every non-empty row list with a header, so this is reached only when no
        // header lies at or before the position.
        return null;
    }
}
