/*
 * Feeds a list view one row per entry string, and each row's CheckedTextView is checked only when
 * its position equals the index fixed at construction. A checked index outside the array, such as
 * -1, leaves every row unchecked.
 */
package com.miui.securityspace.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.miui.securitycore.R;

/**
 * The single-choice rows of the app flag dialog; the row of the current flag is checked.
 */
public class SwitchAppDialogAdapter extends BaseAdapter {

    private final Context mContext;
    private final String[] mEntries;
    /**
     * Fixed for the adapter's life; moving the check needs a new adapter.
     */
    private final int mCheckedItem;

    public SwitchAppDialogAdapter(Context context, String[] entries, int checkedItem) {
        mContext = context;
        mEntries = entries;
        mCheckedItem = checkedItem;
    }

    @Override
    public int getCount() {
        return mEntries.length;
    }

    @Override
    public String getItem(int position) {
        return mEntries[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when offered, otherwise a new one is inflated against parent
        // without attaching, since the list attaches it itself. Both text and check state are set
        // every time, so a reused row never keeps an earlier row's check.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.listitem_switch_app_dialog, parent, false);
        CheckedTextView text = view.findViewById(R.id.title);
        text.setText(mEntries[position]);
        text.setChecked(position == mCheckedItem);
        return view;
    }
}
