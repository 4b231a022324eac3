/*
 * Builds a list screen on top of the loading fragment. onCreateView2 fills the header and footer
 * frames with whatever views the subclass returns, then binds the subclass adapter to the list and
 * links the empty text view. The empty view is unlinked while the loading view shows and relinked
 * when loading hides, so the placeholder does not appear during a load. The setters and
 * getListView rely on fields that are set only once onCreateView2 has run.
 */
package com.miui.securitycore.ui.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miui.common.base.ui.LoadingFragment;
import com.miui.securitycore.R;

/**
 * A fragment with a commonly used ListView. You can customize the header and
 * footer using the <code>onCreateHeaderView()</code> and
 * <code>onCreateFooterView()</code>.
 *
 */
public abstract class ListFragment extends LoadingFragment {

    protected ListView mList;

    protected TextView mEmptyView;

    protected ListAdapter mAdapter;


    @Override
    protected int onCreateViewLayout() {
        return R.layout.listfragment_root;
    }

    @Override
    protected void onCreateView2(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        FrameLayout headerLayout = (FrameLayout) findViewById(R.id.header_layout);
        View header = onCreateHeaderView(inflater, headerLayout);
        // A null return leaves the frame empty, and a view that already has a parent is skipped
        // because ViewGroup throws when a child is added twice.
        if (header != null && header.getParent() == null) {
            headerLayout.addView(header);
        }

        FrameLayout footerLayout = (FrameLayout) findViewById(R.id.footer_layout);
        View footer = onCreateFooterView(inflater, footerLayout);
        if (footer != null && footer.getParent() == null) {
            footerLayout.addView(footer);
        }
        mList = (ListView) findViewById(android.R.id.list);
        mEmptyView = (TextView) findViewById(android.R.id.empty);
        mAdapter = onCreateListAdapter();
        // A null adapter is allowed: ListView then counts as empty and shows mEmptyView.
        mList.setAdapter(mAdapter);
        mList.setEmptyView(mEmptyView);
    }


    abstract protected ListAdapter onCreateListAdapter();


    abstract protected View onCreateHeaderView(LayoutInflater inflater, ViewGroup container);


    abstract protected View onCreateFooterView(LayoutInflater inflater, ViewGroup container);

    /**
     * Set text for placeholder.
     */
    public void setEmptyText(CharSequence text) {
        mEmptyView.setText(text);
    }

    /**
     * Set text for place holder.
     */
    public void setEmptyText(int resid) {
        mEmptyView.setText(resid);
    }

    /**
     * Set custom icon for place holder.
     */
    public void setEmptyImage(Drawable drawable) {
        // The drawable goes above the text, and its bounds must already be set because
        // setCompoundDrawables does not size it.
        mEmptyView.setCompoundDrawables(null, drawable, null, null);
    }

    public void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    
    public ListView getListView() {
        return mList;
    }

    @Override
    public void showLoadingView() {
        super.showLoadingView();
        // Detaching the empty view stops ListView from switching it back to visible while data is
        // still loading.
        mList.setEmptyView(null);
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingView(boolean showSpace) {
        super.showLoadingView(showSpace);
        mList.setEmptyView(null);
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoadingView() {
        super.hideLoadingView();
        mList.setEmptyView(mEmptyView);
    }

}
