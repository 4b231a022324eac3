/*
 * Shows a blocking progress dialog while a space is being removed and closes itself when the
 * system's USER_REMOVED broadcast arrives. The receiver is registered in onCreate, before the
 * dialog is shown, and unregistered in onDestroy.
 */
package com.miui.securityspace.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.miui.securitycore.R;

import miui.app.ProgressDialog;

public class RemoveUserActivity extends BaseActivity {
    private final String TAG = "RemoveUserActivity";
    private ProgressDialog mDialog;
    private BroadcastReceiver mRemoveUserReceiver = new BroadcastReceiver() {

        // Any USER_REMOVED broadcast, whichever user it names, dismisses the dialog and finishes
        // the activity.
        public void onReceive(Context context, Intent intent) {

            Log.d(TAG, "receive user removed broadcast , remove user success");
            // The dialog may already be gone or not yet assigned, so it is dismissed only when it
            // exists and is showing.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            finish();
        }
    };

    @Override
    protected int onCreateContentView() {
        return 0;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "RemoveUserActivity created");
        registerRemoveUserReceiver();
        // An empty title is passed, so only the removal message is shown.
        mDialog = ProgressDialog.show(mActivity, "", getResources().getString(R.string.removingSpace));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerRemoveUserReceiver in onCreate.
        unregisterRemoveUserReceiver();
    }

    private void registerRemoveUserReceiver() {
        IntentFilter mRemoveFilter = new IntentFilter("android.intent.action.USER_REMOVED");
        mActivity.registerReceiver(mRemoveUserReceiver, mRemoveFilter);
    }

    private void unregisterRemoveUserReceiver() {
        mActivity.unregisterReceiver(mRemoveUserReceiver);
    }
}
