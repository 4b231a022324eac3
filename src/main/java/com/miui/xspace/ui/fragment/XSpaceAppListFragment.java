/*
 * Shows the installed third-party apps in three groups (already enabled in the second space,
 * recommended, and the rest), and lets the user turn each one on or off there. initView binds to
 * XSpaceService. Once connected, the fragment registers a listener and builds the groups on a
 * worker thread, then publishes them to the list on the UI thread. A toggle sends enableApp to the
 * remote manager, and the result comes back through the listener. The listener updates the item,
 * shows a toast, clears the busy flag and schedules a delayed save of the set of enabled packages.
 */
package com.miui.xspace.ui.fragment;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.common.appcache.AppCacheManager;
import com.miui.common.appcache.AppInfo;
import com.miui.common.base.asyn.ThreadPool;
import com.miui.common.base.asyn.UiRunnable;
import com.miui.common.base.ui.LoadingFragment;
import com.miui.common.expandableview.PinnedHeaderListView;
import com.miui.securitycore.R;
import com.miui.securitycore.analytics.AnalyticsHelper;
import com.miui.securitycore.config.SecurityCoreConfig;
import com.miui.securitycore.utils.PreSetAppsUtil;
import com.miui.securityspace.utils.NotificationHelper;
import com.miui.xspace.XSpaceCompat;
import com.miui.xspace.constant.XSpaceApps;
import com.miui.xspace.model.AppListHeader;
import com.miui.xspace.model.XSpaceAppInfo;
import com.miui.xspace.service.IXSpaceListener;
import com.miui.xspace.service.IXSpaceManager;
import com.miui.xspace.service.XSpaceService;
import com.miui.xspace.ui.adapter.XSpaceAppListAdapter;
import com.miui.xspace.ui.dialog.MessageDialog;
import com.miui.xspace.utils.XSpaceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import miui.app.AlertDialog;

public class XSpaceAppListFragment extends LoadingFragment implements
        XSpaceAppListAdapter.OnAppCheckedListener {
    /**
     * Intent extra read after the list loads: if the launching intent carries a package name under
     * this key, that package is enabled at once without a user tap.
     */
    public static final String PARAM_INTENT_KEY_PACKAGENAME = "param_key_packagename";

    /**
     * Set when a toggle starts, and cleared by resetState or by dismissing the uninstall dialog;
     * while it is set, any further toggle is flipped back and ignored.
     */
    private boolean mIsBusy = false;
    private PinnedHeaderListView mListView;
    private TextView mEmptyView;
    private XSpaceAppListAdapter mAdapter;
    private AppCacheManager mAppCacheManager;
    /**
     * Maps each header to the same list instances held in the three fields below, so changes made
     * to those lists or their items reach the adapter once notifyDataSetChanged runs.
     */
    private Map<AppListHeader, List<XSpaceAppInfo>> mAppGroupList = new HashMap<AppListHeader, List<XSpaceAppInfo>>();
    private List<XSpaceAppInfo> mEnabledApps = new ArrayList<XSpaceAppInfo>();
    private List<XSpaceAppInfo> mIntroduceApps = new ArrayList<XSpaceAppInfo>();
    private List<XSpaceAppInfo> mDisabledApps = new ArrayList<XSpaceAppInfo>();
    private IXSpaceManager mXSpaceManager;
    private AlertDialog mAlertDialog;
    /**
     * Package names known to be enabled in the second space. The initial load and install
     * callbacks add to it, removals take from it, and MSG_SAVE_PKGS writes the whole set.
     */
    private Set<String> mXSpaceAppSetToSave = new HashSet<String>();
    /**
     * Created with no Looper argument, so it runs on the looper of the thread that constructs the
     * fragment; it is used only to delay and coalesce saves of mXSpaceAppSetToSave.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_SAVE_PKGS:
                XSpaceUtil.saveXSpaceExistedAppList(mAppContext,
                        mXSpaceAppSetToSave);
                break;
            }
        }
    };

    private static final int MSG_SAVE_PKGS = 1;

    /**
     * Filled once in the static block from two lists; initAppList drops any package in it.
     */
    private static final List<String> XSPACE_APP_BLACK_LIST = new ArrayList<String>();

    static {
        XSPACE_APP_BLACK_LIST.addAll(PreSetAppsUtil.GOOGLE_FRAMEWORK_APPS);
        XSPACE_APP_BLACK_LIST.addAll(XSpaceApps.XSPACE_FILTER_APPS);
    }

    @Override
    protected int onCreateViewLayout() {
        return R.layout.fragment_xspace_app_list;
    }

    @Override
    protected void initView() {
        mListView = (PinnedHeaderListView) findViewById(R.id.list);
        mEmptyView = (TextView) findViewById(android.R.id.empty);
        mListView.setEmptyView(mEmptyView);
        // The list is not loaded here; loading waits for onServiceConnected, because
        // classification asks the bound manager which apps are enabled.
        mAppCacheManager = AppCacheManager.getInstance(mActivity);
        Intent intent = new Intent(mAppContext, XSpaceService.class);
        mAppContext.bindService(intent, mServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        // unbindService runs unconditionally because initView always binds; the listener is
        // unregistered only when a manager was obtained.
        super.onDestroy();
        // the service may not have connected yet
        if (mXSpaceManager != null) {
            try {
                mXSpaceManager.unregisterXSpaceListener(mXSpaceListener);
            } catch (RemoteException e) {
            }
        }
        mAppContext.unbindService(mServiceConnection);
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The listener is registered before initAppList, and a failed registration is ignored,
            // so the list still loads even when no callbacks will arrive.
            mXSpaceManager = IXSpaceManager.Stub.asInterface(service);
            try {
                mXSpaceManager.registerXSpaceListener(mXSpaceListener);
            } catch (RemoteException e) {
            }

            initAppList();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                // Remote errors during unregistering are ignored; mXSpaceManager keeps its last
                // value after a disconnect.
                mXSpaceManager.unregisterXSpaceListener(mXSpaceListener);
            } catch (RemoteException e) {
            }
        }
    };

    /**
     * These callbacks run on binder threads, so each one that touches views or the lists posts its
     * work to the UI thread.
     */
    private IXSpaceListener mXSpaceListener = new IXSpaceListener.Stub() {

        @Override
        public void onAppRemoved(final String pkgName) throws RemoteException {
            postOnUiThread(new UiRunnable(mActivity) {

                @Override
                protected void runOnUiThread() {
                    setAppEnabled(pkgName, false);
                }
            });
        }

        @Override
        public void onAppInstalled(final String pkgName) throws RemoteException {
            postOnUiThread(new UiRunnable(mActivity) {

                @Override
                protected void runOnUiThread() {
                    setAppEnabled(pkgName, true);
                }
            });
        }

        @Override
        public void onError(String errorMsg) throws RemoteException {
            // Any install error shows the same failure toast and clears the busy state, whichever
            // package failed.
            postOnUiThread(new UiRunnable(mActivity) {

                @Override
                protected void runOnUiThread() {
                    postToast(R.string.xspace_install_failed);
                    resetState();
                }
            });
        }

        @Override
        public void onProfileCreated(int userId) throws RemoteException {

        }

        @Override
        public void onProfileRemoved(int userId) throws RemoteException {

        }

        @Override
        public void onProfileCreate() throws RemoteException {
            // The dialog cannot be cancelled by the user; only hideLoadingView dismisses it,
            // usually through resetState after the install callback.
            postOnUiThread(new UiRunnable(mActivity) {
                @Override
                protected void runOnUiThread() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            mActivity);
                    View view = mActivity.getLayoutInflater().inflate(
                            R.layout.xspace_loading_dialog, null);
                    mAlertDialog = builder.setCancelable(false).setView(view)
                            .show();
                }
            });

        }
    };

    private void initAppList() {
        // The loading view is shown only once the declaration has been shown; otherwise the worker
        // still runs, but without the loading view.
        if (SecurityCoreConfig.hasShownXspaceDeclare()) {
            setLoadingText(R.string.xspace_loading_msg);
            showLoadingView();
        }

        ThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                List<PackageInfo> allPkgs = mAppCacheManager
                        .getInstalledPkgList();
                final List<XSpaceAppInfo> enabledApps = new ArrayList<XSpaceAppInfo>();
                final List<XSpaceAppInfo> introduceApps = new ArrayList<XSpaceAppInfo>();
                final List<XSpaceAppInfo> disabledApps = new ArrayList<XSpaceAppInfo>();
                final Set<String> enabledPkgs = new HashSet<String>();
                // Example: a non-system package with an icon, outside the black list, not reported
                // enabled, and listed in XSPACE_INTRODUCE_APPS goes to introduceApps; the same
                // package without that listing goes to disabledApps.
                for (PackageInfo pkg : allPkgs) {
                    // blacklist apps, system apps and apps without icon should be filtered
                    if (XSPACE_APP_BLACK_LIST.contains(pkg.packageName)
                            || XSpaceUtil.isSystemApp(pkg.applicationInfo)
                            || !XSpaceCompat.pkgHasIcon(mAppContext, pkg.packageName)) {
                        continue;
                    }

                    AppInfo appInfo = mAppCacheManager.getAppInfo(pkg.applicationInfo);
                    try {
                        // With no manager, no app counts as enabled. A RemoteException from
                        // isAppEnabled skips that app, so it appears in none of the groups.
                        if (mXSpaceManager != null
                                && mXSpaceManager.isAppEnabled(appInfo.getPkgName())) {
                            enabledApps.add(new XSpaceAppInfo(appInfo, true));
                            enabledPkgs.add(appInfo.getPkgName());
                        } else if (XSpaceApps.XSPACE_INTRODUCE_APPS.contains(pkg.packageName)) {
                            introduceApps
                                    .add(new XSpaceAppInfo(appInfo, false));
                        } else {
                            disabledApps.add(new XSpaceAppInfo(appInfo, false));
                        }
                    } catch (RemoteException e) {
                    }
                }

                postOnUiThread(new UiRunnable(getActivity()) {

                    @Override
                    protected void runOnUiThread() {
                        // The field lists are cleared and refilled rather than replaced, so the
                        // map below and any adapter keep pointing at the same instances. The save
                        // set is added to, not cleared.
                        mEnabledApps.clear();
                        mEnabledApps.addAll(enabledApps);
                        mIntroduceApps.clear();
                        mIntroduceApps.addAll(introduceApps);
                        mDisabledApps.clear();
                        mDisabledApps.addAll(disabledApps);
                        mXSpaceAppSetToSave.addAll(enabledPkgs);
                        AppListHeader enabledHeader = new AppListHeader(
                                getString(R.string.xspace_header),
                                0);
                        AppListHeader installHeader = new AppListHeader(
                                getString(R.string.xspace_introduce),
                                1);
                        AppListHeader disableHeader = new AppListHeader(
                                getString(R.string.xspace_chocie),
                                2);
                        mAppGroupList.clear();
                        mAppGroupList.put(disableHeader, mDisabledApps);
                        mAppGroupList.put(installHeader, mIntroduceApps);
                        mAppGroupList.put(enabledHeader, mEnabledApps);
                        // A new adapter is built on every load, and the map is passed with the
                        // fragment as the checked-item listener.
                        mAdapter = new XSpaceAppListAdapter(mActivity, mAppGroupList,
                                XSpaceAppListFragment.this);
                        mListView.setAdapter(mAdapter);
                        hideLoadingView();
                        Intent intent = getActivity().getIntent();
                        if (intent != null) {
                            NotificationHelper.getInstance(mAppContext)
                                    .cancelNotification(10003);
                            String pkgName = intent.getStringExtra(PARAM_INTENT_KEY_PACKAGENAME);
                            if (pkgName != null) {
                                // This calls enableApp directly rather than onAppChecked, so
                                // mIsBusy is not set for this request.
                                enableApp(true, new XSpaceAppInfo(pkgName));
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    protected int onCustomizeActionBar(ActionBar actionBar) {
        return 0;
    }

    @Override
    public void showLoadingView() {
        super.showLoadingView();
        // The empty view is detached while loading so the empty text does not show over the
        // loading view.
        mListView.setEmptyView(null);
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoadingView() {
        super.hideLoadingView();
        // Restores the empty view and also dismisses the dialog raised by onProfileCreate, so any
        // path that hides loading closes it too.
        mListView.setEmptyView(mEmptyView);
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    @Override
    public void onAppChecked(final CompoundButton button,
            final boolean isChecked, final XSpaceAppInfo info) {
        // A second toggle while one is pending is undone at once by flipping the button back.
        if (mIsBusy) {
            button.setChecked(!isChecked);
            return;
        }

        mIsBusy = true;
        // Turning an app off needs confirmation. The switch is put back on until the positive
        // button is pressed, and only then is the removal sent and the switch turned off.
        if (!isChecked) {
            button.setChecked(true);
            new MessageDialog(mActivity) {
                @Override
                protected void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        enableApp(isChecked, info);
                        button.setChecked(false);
                    }
                }

                @Override
                protected void onPrepareBuild(android.app.AlertDialog.Builder builder) {
                    // Any dismissal, including after the positive button, clears mIsBusy; the
                    // removal result still arrives later through the listener.
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mIsBusy = false;
                        }
                    });
                }
            }.buildShowDialog(
                    getResources().getString(R.string.xspace_uninstall_dialog_title),
                    getResources()
                            .getString(R.string.xspace_uninstall_dialog_content));
        } else {
            // Turning an app on has no dialog. mIsBusy stays set until a listener callback calls
            // resetState.
            enableApp(isChecked, info);
        }
    }

    /**
     * mXSpaceManager must already be connected here. The request is one-way: the outcome arrives
     * later through onAppInstalled, onAppRemoved or onError.
     */
    private void enableApp(boolean isChecked, XSpaceAppInfo info) {
        if (isChecked) {
            setLoadingText(R.string.xspace_installing);
        } else {
            setLoadingText(R.string.xspace_uninstalling);
        }
        try {
            // The loading view is shown only when the space already exists; otherwise
            // onProfileCreate raises its own dialog while the space is created.
            if (mXSpaceManager.isXSpaceCreated()) {
                showLoadingView();
            }
            mXSpaceManager.enableApp(info.getPkgName(), isChecked);
        } catch (RemoteException e) {
            // If the remote call fails, the busy flag is cleared and the loading view is hidden,
            // so the user can try again.
            resetState();
        }
    }

    /**
     * Builds a probe from the package name alone and relies on XSpaceAppInfo.equals for indexOf.
     * The groups are searched in the order enabled, recommended, then the rest; the first match
     * wins, or null if there is none.
     */
    private XSpaceAppInfo getAppinfoItem(String pkgName) {
        XSpaceAppInfo appInfo = new XSpaceAppInfo(pkgName);
        XSpaceAppInfo resultItem = null;

        int index = mEnabledApps.indexOf(appInfo);
        if (index >= 0) {
            resultItem = mEnabledApps.get(index);
        } else {
            index = mIntroduceApps.indexOf(appInfo);
            if (index >= 0) {
                resultItem = mIntroduceApps.get(index);
            } else {
                index = mDisabledApps.indexOf(appInfo);
                if (index >= 0) {
                    resultItem = mDisabledApps.get(index);
                }
            }
        }

        return resultItem;
    }

    /**
     * Only the item's flag changes; the item stays in its group until the next full load. If the
     * package is not listed, nothing happens, and mIsBusy stays as it was.
     */
    private void setAppEnabled(String pkgName, boolean isEnabled) {
        XSpaceAppInfo itemInfo = getAppinfoItem(pkgName);

        if (itemInfo != null) {
            itemInfo.setEnabled(isEnabled);
            if (isEnabled) {
                mXSpaceAppSetToSave.add(pkgName);
                postToast(R.string.xspace_install_completed);
            } else {
                // The removal toast appears only for packages that were in the save set, so a
                // removal of an app not known as enabled passes without a message.
                if (mXSpaceAppSetToSave.contains(pkgName)) {
                    postToast(R.string.xspace_uninstall_completed);
                    mXSpaceAppSetToSave.remove(pkgName);
                }
            }
            resetState();
            // Replacing any pending save with a new one after 1000 ms merges bursts. For example,
            // callbacks 300 ms apart lead to a single save about 1000 ms after the second one.
            if (mHandler.hasMessages(MSG_SAVE_PKGS)) {
                mHandler.removeMessages(MSG_SAVE_PKGS);
            }
            mHandler.sendEmptyMessageDelayed(MSG_SAVE_PKGS, 1000);
            AnalyticsHelper.trackChangeXSpaceApp(pkgName, isEnabled);
        }
    }

    /**
     * Shared end point for every finished, failed or errored request: it clears the busy flag,
     * refreshes the list if the adapter exists, and hides the loading view.
     */
    private void resetState() {
        mIsBusy = false;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        hideLoadingView();
    }

    private void postToast(final int id) {
        // The 500 ms delay lets the loading view close before the toast appears. The runnable is
        // bound to the fragment rather than the activity.
        postOnUiDelayed(new UiRunnable(this) {

            @Override
            protected void runOnUiThread() {
                Toast.makeText(mActivity, getResources().getString(id),
                        Toast.LENGTH_SHORT).show();
            }
        }, 500L);
    }
}
