/*
 * Sets up an activity whose action bar holds one fragment-backed tab per index, using the tab
 * count, labels and fragment descriptions that subclasses supply. onCreate first builds the tabs,
 * then clears the action bar display options and calls the subclass customization hook, then
 * selects a tab if the launching intent asks for a valid index. Helpers post work to this
 * activity's handler or register idle handlers on its message queue.
 */
package com.miui.common.base.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import com.miui.common.base.asyn.UiRunnable;

import miui.app.ActionBar;
import miui.app.Activity;

public abstract class BaseTabFragmentActivity extends Activity {

    public static final String VISIBLE_ITEM_INDEX_KEY_NAME = "VisibleItemIndex";
    protected static final String FRAGMENT_TAG = "tag-";

    protected android.app.Activity mActivity;
    protected Context mContext;
    protected ActionBar mMiuiActionBar;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * posted runnables run on that thread.
     */
    private Handler mUIHandler = new Handler();
    /**
     * Idle handlers added here run when this queue has no pending messages; one that returns true
     * stays registered.
     */
    private MessageQueue mMsgQueue = Looper.myQueue();

    protected void postOnUiThread(UiRunnable uiRunnable) {
        mUIHandler.post(uiRunnable);
    }

    protected void postOnIdleUiThread(MessageQueue.IdleHandler idleHandler) {
        mMsgQueue.addIdleHandler(idleHandler);
    }

    /* Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mActivity = this;
        this.mContext = this.getApplicationContext();
        // Tabs must exist before the selection below, which indexes into them.
        this.initFragmentTabs();
        this.customizeActionBar();

        final Intent intent = getIntent();
        if (intent != null) {
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                // For example, an extra of 2 with three tabs selects the third tab, while a
                // missing extra (default -1) or a value of 3 is ignored and the default tab stays
                // selected.
                final int visibleItemIndex = extras.getInt(VISIBLE_ITEM_INDEX_KEY_NAME, -1);
                if (visibleItemIndex >= 0 && visibleItemIndex < this.getTabCount()) {
                    this.mMiuiActionBar.setSelectedNavigationItem(visibleItemIndex);
                }
            }
        }
    }

    private void initFragmentTabs() {
        this.mMiuiActionBar = getActionBar();
        this.mMiuiActionBar.setFragmentViewPagerMode(this, getFragmentManager());

        // Each tab gets the tag "tag-" plus its index, so the first tab is "tag-0".
        for (int i = 0; i < this.getTabCount(); i++) {
            final String text = this.getTabText(i);
            final android.app.ActionBar.Tab tab = this.mMiuiActionBar.newTab().setText(text);
            final FragmentTabInfo fragmentInfo = this.getFragmentTabInfo(i);
            this.mMiuiActionBar.addFragmentTab(FRAGMENT_TAG + i, tab, fragmentInfo.clazz, fragmentInfo.args,
                    fragmentInfo.hasActionMenu);
        }

    }

    private void customizeActionBar() {
        ActionBar actionBar = getActionBar();
        // Remove Title
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        onCustomizeActionBar(actionBar);
    }

    public static class FragmentTabInfo {
        public Class<? extends Fragment> clazz;
        public Bundle args;
        public boolean hasActionMenu;

        public FragmentTabInfo(Class<? extends Fragment> clazz, Bundle args, boolean hasActionMenu) {
            this.clazz = clazz;
            this.args = args;
            this.hasActionMenu = hasActionMenu;
        }
    }

    protected abstract String getTabText(int tabIndex);

    /**
     * Must return non-null for every index from 0 up to getTabCount(), because its fields are read
     * directly.
     */
    protected abstract FragmentTabInfo getFragmentTabInfo(int tabIndex);

    protected abstract int getTabCount();

    protected abstract void onCustomizeActionBar(ActionBar actionBar);
}
