package com.miui.common.base.ui;

import android.app.Activity;

/**
 * A BaseFragment that can cover itself with a loading dialog (LoadingManager).
 */
public abstract class LoadingFragment extends BaseFragment {
    private LoadingManager mLoadingManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mLoadingManager = new LoadingManager(activity);
    }

    public void showLoadingView() {
        mLoadingManager.showLoadingView();
    }

    /** The flag only spaces the vendor's loading layout; the dialog is the same. */
    public void showLoadingView(boolean showSpace) {
        mLoadingManager.showLoadingView();
    }

    public void hideLoadingView() {
        mLoadingManager.hideLoadingView();
    }

    public void setLoadingText(int textId) {
        mLoadingManager.setLoadingText(textId);
    }

    public void setAllowBackWhileLoading(boolean allowBack) {
        mLoadingManager.setAllowBack(allowBack);
    }
}
