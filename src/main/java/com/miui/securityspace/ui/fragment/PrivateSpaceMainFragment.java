/*
 * A fragment that lets the user create, enter or remove a second space user through the
 * ISpaceService binder of SecondSpaceService. onCreate binds that service, registers receivers for
 * the user-removed and user-background broadcasts, and reads the account that removal will later
 * check. When the service connects, the binder is stored, and the button label and delete icon are
 * refreshed from whether the recorded second space user still exists. The main button either
 * creates the user on ThreadPool and then switches to it, or starts SwitchUserService to enter a
 * space that already exists. The action-bar delete icon opens a confirm dialog whose positive
 * button may first require account credentials.
 */
package com.miui.securityspace.ui.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.miui.common.base.asyn.ThreadPool;
import com.miui.common.base.asyn.UiRunnable;
import com.miui.common.base.ui.BaseFragment;
import com.miui.securitycore.R;
import com.miui.securitycore.analytics.AnalyticsHelper;
import com.miui.securityspace.privace.PrivacyContactsSyncManager;
import com.miui.securityspace.service.ISpaceService;
import com.miui.securityspace.service.SecondSpaceService;
import com.miui.securityspace.service.SwitchUserService;
import com.miui.securityspace.ui.widget.CommonDialog;
import com.miui.securityspace.utils.FingerprintUtils;
import com.miui.securityspace.utils.ShortcutHelper;
import com.miui.securityspace.utils.SpaceUtils;

import java.io.IOException;

import miui.R$drawable;
import miui.accounts.ExtraAccountManager;
import miui.app.ProgressDialog;

public class PrivateSpaceMainFragment extends BaseFragment implements View.OnClickListener {
    private static final String BTN_TAG = "del_icon";
    /**
     * Holds the account read in onCreate; when null, removal proceeds without a credential check.
     */
    private Account mAccount;
    private Button mButton;
    private ProgressDialog mCreateSpaceDialog;
    private ProgressDialog mDialog;
    private BroadcastReceiver mRemoveUserReceiver = new RemoveUserReceiver();
    private ServiceConnection mServiceConnection;
    /**
     * Stays null until onServiceConnected, and onServiceDisconnected does not clear it;
     * checkIfHasSecondSpace treats null as "no second space".
     */
    private ISpaceService mSpaceBinder;
    /**
     * Both receivers are created once with the fragment, so the same instances are registered in
     * onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mSwitchUserBackgroundReceiver = new SwitchUserBackgroundReceiver();

    class SpaceServiceConnection implements ServiceConnection {
        SpaceServiceConnection() {
        }

        /**
         * Runs after the bind in onCreate succeeds, so the first refresh that can see a real
         * second space happens here, not in onResume.
         */
        public void onServiceConnected(ComponentName name, IBinder service) {
            PrivateSpaceMainFragment.this.mSpaceBinder = ISpaceService.Stub.asInterface(service);
            PrivateSpaceMainFragment.this.refreshState();
            PrivateSpaceMainFragment.this.enableGraphiteApps();
        }

        public void onServiceDisconnected(ComponentName name) {
        }
    }

    class DeleteIconClickListener implements View.OnClickListener {
        DeleteIconClickListener() {
        }

        public void onClick(View v) {
            PrivateSpaceMainFragment.this.showDialogByRemoveSecond();
        }
    }

    class RemoveSpaceDialogListener implements DialogInterface.OnClickListener {
        RemoveSpaceDialogListener() {
        }

        /**
         * which is -1 (DialogInterface.BUTTON_POSITIVE) for the confirm button; any other button
         * only dismisses the dialog.
         */
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case -1:
                    if (PrivateSpaceMainFragment.this.mAccount == null) {
                        PrivateSpaceMainFragment.this.removeSecondSpace();
                        return;
                    } else {
                        PrivateSpaceMainFragment.this.confirmPwd();
                        return;
                    }
                default:
                    dialog.dismiss();
                    return;
            }
        }
    }

    class ConfirmCredentialsCallback implements AccountManagerCallback<Bundle> {
        ConfirmCredentialsCallback() {
        }

        /**
         * With a null handler, AccountManager runs this callback on the main thread. Only a true
         * "booleanResult" in the result bundle leads to removal; cancellation or an authenticator
         * or I/O failure is printed and nothing is removed.
         */
        public void run(AccountManagerFuture<Bundle> future) {
            try {
                if (future.getResult().getBoolean("booleanResult")) {
                    PrivateSpaceMainFragment.this.removeSecondSpace();
                }
            } catch (OperationCanceledException e) {
                e.printStackTrace();
            } catch (AuthenticatorException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    class CreateUserTask implements Runnable {
        CreateUserTask() {
        }

        /**
         * Runs on a ThreadPool thread because createUser is a blocking binder call. A
         * RemoteException leaves id at the sentinel, so it takes the failure path below.
         */
        public void run() {
            // -10000 marks that no user was created
            int id = -10000;
            try {
                id = PrivateSpaceMainFragment.this.mSpaceBinder.createUser();
            } catch (RemoteException e) {
            }
            if (id != -10000) {
                if (PrivateSpaceMainFragment.this.isAttatched() && PrivateSpaceMainFragment.this.mCreateSpaceDialog != null) {
                    if (PrivateSpaceMainFragment.this.mCreateSpaceDialog.isShowing()) {
                        PrivateSpaceMainFragment.this.mCreateSpaceDialog.dismiss();
                    }
                }
                final int newUserId = id;
                // Waits 100 ms on the UI thread, then re-enables the button, refreshes the label
                // and switches to the new user id captured in newUserId.
                PrivateSpaceMainFragment.this.postOnUiDelayed(new UiRunnable(PrivateSpaceMainFragment.this) {
                    protected void runOnUiThread() {
                        PrivateSpaceMainFragment.this.mButton.setEnabled(true);
                        PrivateSpaceMainFragment.this.refreshState();
                        try {
                            PrivateSpaceMainFragment.this.mSpaceBinder.switchUser(newUserId);
                        } catch (RemoteException e) {
                        }
                    }
                }, 100);
                return;
            }
            // On failure, closes the progress dialog, re-enables the button disabled in
            // createSecondSpqce, and shows a short toast.
            PrivateSpaceMainFragment.this.postOnUiThread(new UiRunnable(PrivateSpaceMainFragment.this) {
                protected void runOnUiThread() {
                    if (PrivateSpaceMainFragment.this.mCreateSpaceDialog != null) {
                        if (PrivateSpaceMainFragment.this.mCreateSpaceDialog.isShowing()) {
                            PrivateSpaceMainFragment.this.mCreateSpaceDialog.dismiss();
                        }
                    }
                    PrivateSpaceMainFragment.this.mButton.setEnabled(true);
                    Toast.makeText(PrivateSpaceMainFragment.this.mActivity, getResources().getString(R.string.createUserFail), 0).show();
                }
            });
        }
    }

    class SwitchUserBackgroundReceiver extends BroadcastReceiver {
        SwitchUserBackgroundReceiver() {
        }

        /**
         * Fires on USER_BACKGROUND, for example after switchUser moves this user out of the
         * foreground. While attached, it closes any creation dialog and finishes the activity.
         */
        public void onReceive(Context context, Intent intent) {
            if (PrivateSpaceMainFragment.this.isAttatched()) {
                if (PrivateSpaceMainFragment.this.mCreateSpaceDialog != null && PrivateSpaceMainFragment.this.mCreateSpaceDialog.isShowing()) {
                    PrivateSpaceMainFragment.this.mCreateSpaceDialog.dismiss();
                }
                PrivateSpaceMainFragment.this.mActivity.finish();
            }
        }
    }

    class RemoveUserReceiver extends BroadcastReceiver {
        RemoveUserReceiver() {
        }

        /**
         * Fires on USER_REMOVED. It closes the removal progress dialog opened by removeSecondSpace
         * and resets the label directly, without asking the binder.
         */
        public void onReceive(Context context, Intent intent) {
            if (PrivateSpaceMainFragment.this.mDialog != null && PrivateSpaceMainFragment.this.mDialog.isShowing()) {
                PrivateSpaceMainFragment.this.mDialog.dismiss();
            }
            PrivateSpaceMainFragment.this.mButton.setText(context.getResources().getString(R.string.newSecondSpace));
            PrivateSpaceMainFragment.this.setVisiableByDelIcon();
        }
    }

    protected int onCreateViewLayout() {
        return R.layout.activity_private_space;
    }

    protected int onCustomizeActionBar(ActionBar actionBar) {
        customizeActionBar(actionBar);
        return 0;
    }

    /**
     * Builds the delete icon as the action bar's custom view, wrap-content sized and tagged
     * "del_icon". setVisiableByDelIcon later finds this view again through getCustomView to show
     * or hide it.
     */
    private void customizeActionBar(ActionBar ab) {
        ImageView tips = new ImageView(this.mActivity);
        tips.setTag(BTN_TAG);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(-2, -2);
        tips.setLayoutParams(lp);
        tips.setImageResource(R$drawable.action_button_delete_light);
        tips.setOnClickListener(new DeleteIconClickListener());
        // Sets the display option bit named in the mask to itself, leaving the other options
        // unchanged.
        ab.setDisplayOptions(16, 16);
        lp = new ActionBar.LayoutParams(-2, -2, 8388629);
        ab.setCustomView(tips, lp);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mServiceConnection = new SpaceServiceConnection();
        Intent intent = new Intent(this.mActivity, SecondSpaceService.class);
        // BIND_AUTO_CREATE (flag 1) starts the service if needed. Binding uses the application
        // context so it can be unbound in onDestroy regardless of the activity.
        this.mAppContext.bindService(intent, this.mServiceConnection, 1);
        registerSwitchUserReceiver();
        registerRemoveUserReceiver();
        this.mAccount = ExtraAccountManager.getXiaomiAccount(this.mActivity);
    }

    /**
     * Shows the icon (VISIBLE, 0) only while a second space exists and hides it (GONE, 8)
     * otherwise. Each call re-runs checkIfHasSecondSpace, with its binder calls and possible
     * cleanup.
     */
    private void setVisiableByDelIcon() {
        ActionBar ab = this.mActivity.getActionBar();
        if (ab != null) {
            View view = ab.getCustomView();
            if (view != null) {
                view.setVisibility(checkIfHasSecondSpace() ? 0 : 8);
            }
        }
    }

    /**
     * Re-checks on every resume, since the second space can be removed elsewhere while this screen
     * is hidden. Before the service connects, the label shows the "new space" text.
     */
    public void onResume() {
        super.onResume();
        refreshState();
    }

    /**
     * Undoes everything onCreate set up: both receivers and the service binding. It also closes
     * the removal dialog so it does not outlive the activity.
     */
    public void onDestroy() {
        super.onDestroy();
        unregisterSwitchUserReceiver();
        unregisterRemoveUserReceiver();
        if (this.mDialog != null && this.mDialog.isShowing()) {
            this.mDialog.dismiss();
        }
        this.mAppContext.unbindService(this.mServiceConnection);
    }

    protected void initView() {
        this.mButton = (Button) findViewById(R.id.creteSpace);
        this.mButton.setOnClickListener(this);
    }

    /**
     * Calls checkIfHasSecondSpace twice, once here and once inside setVisiableByDelIcon, so a
     * stale id is found and cleaned up on the first call and reads as absent on the second.
     */
    private void refreshState() {
        if (checkIfHasSecondSpace()) {
            this.mButton.setText(getResources().getString(R.string.goToSecondSpacce));
        } else {
            this.mButton.setText(getResources().getString(R.string.newSecondSpace));
        }
        setVisiableByDelIcon();
    }

    /**
     * Returns true only when the binder is connected, returns an id other than the -10000
     * sentinel, and SpaceUtils confirms that user exists. An id recorded for a user that is gone
     * resets "second_user_id" to the sentinel, cancels the service notification and removes the
     * switch shortcut. A RemoteException counts as no second space.
     */
    private boolean checkIfHasSecondSpace() {
        boolean hasSecondSpace = false;
        if (this.mSpaceBinder != null) {
            int secondSpaceId = -10000;
            try {
                secondSpaceId = this.mSpaceBinder.getSecondSpaceId();
            } catch (RemoteException e) {
            }
            if (secondSpaceId != -10000) {
                if (SpaceUtils.isUserExist(this.mAppContext, secondSpaceId)) {
                    hasSecondSpace = true;
                } else {
                    // The recorded second space user is gone: clear the stale state
                    Settings.Secure.putInt(this.mActivity.getContentResolver(), "second_user_id", -10000);
                    try {
                        this.mSpaceBinder.cancelNotification();
                    } catch (RemoteException e) {
                    }
                    ShortcutHelper.removeSwitchUserShortcut(this.mActivity);
                }
            }
        }
        return hasSecondSpace;
    }

    private void registerRemoveUserReceiver() {
        this.mActivity.registerReceiver(this.mRemoveUserReceiver, new IntentFilter("android.intent.action.USER_REMOVED"));
    }

    private void unregisterRemoveUserReceiver() {
        this.mActivity.unregisterReceiver(this.mRemoveUserReceiver);
    }

    /**
     * The dialog listener decides between direct removal and credential confirmation; this method
     * only builds and shows the dialog.
     */
    private void showDialogByRemoveSecond() {
        CommonDialog dialog = new CommonDialog(getActivity(), new RemoveSpaceDialogListener());
        dialog.setTitle(getResources().getString(R.string.closeSecondSpace));
        dialog.setMessage(getResources().getString(R.string.remove_second_space_msg));
        dialog.setNegativeText(R.string.cancel_button);
        dialog.setPositiveText(R.string.confirmDelete);
        dialog.show();
    }

    /**
     * Asks the account's authenticator to re-verify the user's password, with mActivity used to
     * launch any prompt; ConfirmCredentialsCallback removes the space only on success.
     */
    private void confirmPwd() {
        AccountManager.get(getActivity()).confirmCredentials(this.mAccount, null, this.mActivity, new ConfirmCredentialsCallback(), null);
    }

    /**
     * The fingerprint is removed before removeUser, whatever its result. Contact privacy mode is
     * turned off and analytics recorded only when removal reports success. The progress dialog is
     * closed by RemoveUserReceiver or onDestroy, or here when removal does not report success.
     */
    private void removeSecondSpace() {
        // The dialog is stored in mDialog so RemoveUserReceiver and onDestroy can close it after
        // the asynchronous removal broadcast.
        this.mDialog = ProgressDialog.show(this.mActivity, "", getResources().getString(R.string.removingSpace));
        FingerprintUtils.removeFingerprint(this.mAppContext);
        boolean result = false;
        try {
            result = this.mSpaceBinder.removeUser();
        } catch (RemoteException e) {
        }
        if (result) {
            PrivacyContactsSyncManager.getInstance().changePrivacyContactMode(this.mActivity.getContentResolver(), false);
            AnalyticsHelper.trackCloseSecondSpace(true);
        } else if (this.mDialog != null && this.mDialog.isShowing()) {
            this.mDialog.dismiss();
        }
    }

    /**
     * A click on creteSpace re-checks the binder each time rather than trusting the button label.
     * With no second space it creates one; otherwise it asks SwitchUserService to enter it,
     * tagging the request as coming from "settings".
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.creteSpace:
                if (!checkIfHasSecondSpace()) {
                    createSecondSpqce();
                    return;
                }else{
                    Intent startIntent = new Intent(this.mActivity, SwitchUserService.class);
                    startIntent.putExtra("com.miui.xspace.preference_from_type", "settings");
                    this.mActivity.startService(startIntent);
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Does nothing until the service is connected. The button stays disabled until CreateUserTask
     * re-enables it on either the success or the failure path, which blocks a second concurrent
     * create.
     */
    private void createSecondSpqce() {
        if (this.mSpaceBinder != null) {
            this.mButton.setEnabled(false);
            this.mCreateSpaceDialog = ProgressDialog.show(this.mActivity, "", getResources().getString(R.string.create_space_loading));
            ThreadPool.execute(new CreateUserTask());
        }
    }

    private void registerSwitchUserReceiver() {
        this.mActivity.registerReceiver(this.mSwitchUserBackgroundReceiver, new IntentFilter("android.intent.action.USER_BACKGROUND"));
    }

    private void unregisterSwitchUserReceiver() {
        this.mActivity.unregisterReceiver(this.mSwitchUserBackgroundReceiver);
    }

    /**
     * Runs after each service connection. The binder call goes to a pool thread, and a
     * RemoteException is ignored.
     */
    private void enableGraphiteApps() {
        ThreadPool.execute(new Runnable() {
            public void run() {
                try {
                    PrivateSpaceMainFragment.this.mSpaceBinder.enableGraphiteApps();
                } catch (RemoteException e) {
                }
            }
        });
    }
}
