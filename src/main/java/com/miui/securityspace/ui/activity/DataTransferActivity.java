/*
 * Lets the user of a second space choose which data to carry back to the owner user before the
 * space is removed. Checkboxes pick apps, contacts and gallery, and a file picker fills mFileUris;
 * continue opens the transfer dialog when anything is chosen, or else the delete dialog. A
 * transfer runs switchAllBack on a ThreadPool thread behind a progress dialog; on success
 * SwitchingListener dismisses that dialog, and its dismiss listener calls removeAndSwitchUser,
 * while on error the listener is cleared first so the space is kept. A delete calls
 * removeAndSwitchUser directly on a ThreadPool thread.
 */
package com.miui.securityspace.ui.activity;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.UserHandle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.common.base.asyn.ThreadPool;
import com.miui.common.base.asyn.UiRunnable;
import com.miui.securitycore.R;
import com.miui.securitycore.analytics.AnalyticsHelper;
import com.miui.securityspace.SpaceManagerWrapper;
import com.miui.securityspace.privace.PrivacyContactsSyncManager;
import com.miui.securityspace.switchdata.SwitchAllManager;
import com.miui.securityspace.switchdata.SwitchErrorCodes;
import com.miui.securityspace.ui.widget.CommonDialog;
import com.miui.securityspace.utils.FingerprintUtils;

import java.util.ArrayList;

import miui.app.ProgressDialog;
import miui.os.Build;

public class DataTransferActivity extends com.miui.common.base.ui.BaseActivity {
    private static final String TAG = "CloseSpace";

    private ImageView mContactImage;
    private ImageView mGalleryImage;
    private ImageView mAppImage;
    private ImageView mFileImage;
    private TextView mChooseFile;
    private CheckBox mContactCheckBox;
    private CheckBox mAppCheckBox;
    private CheckBox mGalleryCheckBox;
    /**
     * Set only by a successful file pick and cleared by a cancelled one; isNeedTransferData reads
     * it alongside the checkboxes.
     */
    private boolean mIsChooseFile;

    /**
     * URIs from the multiple-pick activity, passed unchanged to switchAllBack; null before any
     * pick and after a cancelled pick.
     */
    private ArrayList<Uri> mFileUris;
    private PackageManager mPackageManager;

    private SwitchAllManager.OnSwitchingListener mOnSwitchingListener;
    /**
     * Created only when a transfer starts; closing it is what triggers removal of the space, so
     * callers decide whether to clear its dismiss listener before dismissing it.
     */
    private ProgressDialog mProgressDialog;
    private SpaceManagerWrapper mSpaceManagerWrapper;
    private SwitchAllManager mSwitchAllManager;

    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    private static final int FILES_PICK = 1;
    /**
     * Controls the log lines in onSwitching and onSwitchSuccess.
     */
    private static boolean DEBUG = true;

    /**
     * One handler for every clickable view wired in initView, chosen by view id; tapping a whole
     * row toggles its checkbox, and both the file row and its text open the picker.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel:
                    finish();
                    break;

                case R.id.continue_button:
                    // With nothing chosen there is nothing to carry back, so the user is offered a
                    // plain delete instead.
                    if (isNeedTransferData()) {
                        showTransferDataDialog();
                    } else {
                        showDeleteDataDialog();
                    }
                    break;

                case R.id.text_choose_file:
                case R.id.layout_file:
                    // The result comes back through onActivityResult, which reads the picked URIs
                    // from EXTRA_STREAM.
                    Intent filePickIntent = new Intent("miui.intent.action.PICK_MULTIPLE");
                    startActivityForResult(filePickIntent, FILES_PICK);
                    break;

                case R.id.layout_app:
                    mAppCheckBox.setChecked(!mAppCheckBox.isChecked());
                    break;

                case R.id.layout_image:
                    mGalleryCheckBox.setChecked(!mGalleryCheckBox.isChecked());
                    break;

                case R.id.layout_contact:
                    mContactCheckBox.setChecked(!mContactCheckBox.isChecked());
                    break;
            }
        }
    };

    @Override
    protected void onCustomizeActionBar(ActionBar actionBar) {

    }

    @Override
    protected int onCreateContentView() {
        return R.layout.activity_confirm_transfer_data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener must exist before the SwitchAllManager is built, because the manager takes
        // it in its constructor.
        mOnSwitchingListener = new SwitchingListener();
        mSpaceManagerWrapper = new SpaceManagerWrapper(mActivity);
        mSwitchAllManager = new SwitchAllManager(mActivity, mOnSwitchingListener);
        // mPackageManager must be set before initView, since setImageByAppIcon uses it for every
        // icon.
        mPackageManager = mActivity.getPackageManager();
        
        initView();
    }

    private void initView() {
        mContactImage = (ImageView) findViewById(R.id.image_contact);
        mFileImage = (ImageView) findViewById(R.id.image_file);
        mAppImage = (ImageView) findViewById(R.id.image_app);
        mGalleryImage = (ImageView) findViewById(R.id.image_image);

        setImageByAppIcon("com.android.contacts", mContactImage);
        setImageByAppIcon("com.miui.gallery", mGalleryImage);
        // The app row shows the icon of an app-store package chosen by build type.
        if (Build.IS_INTERNATIONAL_BUILD) {
            setImageByAppIcon("com.android.vending", mAppImage);
        } else {
            setImageByAppIcon("com.xiaomi.market", mAppImage);
        }
        setImageByAppIcon("com.android.fileexplorer", mFileImage);

        findViewById(R.id.cancel).setOnClickListener(mOnClickListener);
        findViewById(R.id.continue_button).setOnClickListener(mOnClickListener);

        mContactCheckBox = (CheckBox) findViewById(R.id.check_contact);
        mAppCheckBox = (CheckBox) findViewById(R.id.check_app);
        mGalleryCheckBox = (CheckBox) findViewById(R.id.check_image);

        // Contacts and gallery start checked and apps unchecked, so by default continue leads to
        // the transfer dialog.
        mContactCheckBox.setChecked(true);
        mGalleryCheckBox.setChecked(true);

        mChooseFile = ((TextView) findViewById(R.id.text_choose_file));
        mChooseFile.setOnClickListener(mOnClickListener);

        findViewById(R.id.layout_contact).setOnClickListener(mOnClickListener);
        findViewById(R.id.layout_file).setOnClickListener(mOnClickListener);
        findViewById(R.id.layout_app).setOnClickListener(mOnClickListener);
        findViewById(R.id.layout_image).setOnClickListener(mOnClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == FILES_PICK) {
            // With no result data or a cancelled pick, the file selection is cleared, so
            // isNeedTransferData ignores files and switchAllBack receives a null URI list.
            if (resultCode == RESULT_OK && data != null) {
                mFileUris = data.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                // The count serves both to pick the plural form and as its format argument; for
                // example, 3 picked files show the count-3 form with 3 filled in.
                mChooseFile.setText(getResources().getQuantityString(R.plurals.fileCount,
                        mFileUris.size(), mFileUris.size()));
                mIsChooseFile = true;
            } else {
                mChooseFile.setText(null);
                mIsChooseFile = false;
                mFileUris = null;
            }
        }
    }

    /**
     * Set the Icon of the application by its packageName
     * 
     * @param packageName package whose icon is shown
     * @param view view that receives the icon
     */
    public void setImageByAppIcon(String packageName, ImageView view) {
        // When the package is not installed, the view keeps whatever image it already had and only
        // the stack trace is printed.
        try {
            ApplicationInfo appInfo = mPackageManager.getApplicationInfo(packageName, 0);
            view.setImageDrawable(appInfo.loadIcon(mPackageManager));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives progress from SwitchAllManager; the error and success callbacks reach
     * mProgressDialog only through postOnUiThread, since switchAllBack is started from a
     * ThreadPool thread.
     */
    class SwitchingListener implements SwitchAllManager.OnSwitchingListener {

        @Override
        public void onSwitching(int switching) {
            // Progress values are only logged; the progress dialog shows no count.
            if (DEBUG) {
                Log.d(TAG, "onSwitching :" + switching);
            }
        }

        @Override
        public void onSwitchError(final int errorCode) {
            postOnUiThread(new UiRunnable(mActivity) {

                @Override
                protected void runOnUiThread() {
                    // The listener set in showTransferDataDialog is cleared first, so a failed
                    // transfer does not go on to remove the space.
                    if (mProgressDialog != null) {
                        mProgressDialog.setOnDismissListener(null);
                        mProgressDialog.dismiss();
                    }
                    // The raw error code is turned into a user-facing message by SwitchErrorCodes.
                    Toast.makeText(mActivity, SwitchErrorCodes.asResString(mActivity, errorCode),
                            Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public void onSwitchSuccess() {
            if (DEBUG) {
                Log.d(TAG, "onSwitchSuccess");
            }
            postOnUiThread(new UiRunnable(mActivity){

                @Override
                protected void runOnUiThread() {
                    // Dismissing fires the listener set in showTransferDataDialog, which schedules
                    // removeAndSwitchUser; with no dialog, nothing is removed.
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    
                }
                
            });
            
        }

    }

    /**
     * Switches to the owner user, asks the owner user to remove this space through a broadcast,
     * records the close, turns off privacy contact mode and removes the fingerprint. It is reached
     * from a ThreadPool thread on the delete path and from the UI thread on the transfer path.
     */
    private void removeAndSwitchUser() {
        mSpaceManagerWrapper.switchUser(UserHandle.USER_OWNER);
        // Only receivers in the owner user that hold MANAGE_USERS get the removal request.
        mActivity.sendBroadcastAsUser(new Intent("com.miui.securitycore.ACTION_TO_REMOVE_USER"),
                UserHandle.OWNER, "android.permission.MANAGE_USERS");
        Log.d(TAG, "second space switch to owner user , send to remove broadcast");
        AnalyticsHelper.trackCloseSecondSpace(false);
        PrivacyContactsSyncManager privacyContactsSyncManager = PrivacyContactsSyncManager.getInstance();
        privacyContactsSyncManager.changePrivacyContactMode(getContentResolver(), false);
        FingerprintUtils.removeFingerprint(mAppContext);
    }

    /**
     * True if any of the four choices is set; for example, all three boxes unchecked and no files
     * picked gives false, which leads to the delete dialog.
     */
    private boolean isNeedTransferData() {
        return (mIsChooseFile || mContactCheckBox.isChecked() || mGalleryCheckBox.isChecked() || mAppCheckBox
                .isChecked());
    }

    /**
     * Confirms deleting everything without a transfer; only the positive button acts here, and any
     * other button leaves the space untouched.
     */
    private void showDeleteDataDialog() {
        CommonDialog commonDialog = new CommonDialog(mActivity, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Removal runs off the UI thread, and no progress dialog is shown on this
                        // path.
                        ThreadPool.execute(new Runnable() {

                            @Override
                            public void run() {
                                removeAndSwitchUser();
                            }

                        });
                        break;
                }
            }
        });
        commonDialog.setTitle(mActivity.getResources().getString(R.string.deleteDataConfirm));
        commonDialog.setMessage(mActivity.getResources().getString(R.string.deleteDataDes));
        commonDialog.setNegativeText(R.string.cancel_button);
        commonDialog.setPositiveText(R.string.deleteAll);
        commonDialog.show();
    }

    /**
     * Confirms the transfer; the positive button starts the copy and links removal of the space to
     * the end of the progress dialog.
     */
    private void showTransferDataDialog() {
        CommonDialog commonDialog = new CommonDialog(mActivity, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // The dialog is stored before the work starts, so the switching callbacks
                        // find it non-null when they dismiss it.
                        mProgressDialog = ProgressDialog.show(mActivity, "",
                                getResources().getString(R.string.removingSpace));
                        ThreadPool.execute(new Runnable() {

                            @Override
                            public void run() {
                                // Checkbox states are read when the worker runs; a null mFileUris
                                // means no files were picked.
                                mSwitchAllManager.switchAllBack(UserHandle.myUserId(),
                                        UserHandle.USER_OWNER, mAppCheckBox.isChecked(),
                                        mContactCheckBox.isChecked(), mGalleryCheckBox.isChecked(),
                                        mFileUris);
                            }

                        });
                        // Attaching the listener after execute still comes before any dismiss,
                        // because the callbacks post their dismiss to the UI thread, which runs
                        // only after this click handler returns.
                        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Removal runs on the UI thread 100 ms after the dialog closes on
                                // success.
                                postOnUiDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        removeAndSwitchUser();
                                    }
                                }, 100L);
                            }
                        });
                        break;
                }
            }
        });
        // The dialog texts are set after the listener is attached, and show opens it with both
        // buttons.
        commonDialog.setTitle(mActivity.getResources().getString(R.string.transferDataConfirm));
        commonDialog.setMessage(mActivity.getResources().getString(R.string.transferDataConfirmDes));
        commonDialog.setNegativeText(R.string.cancel_button);
        commonDialog.setPositiveText(R.string.startTransfer);
        commonDialog.show();
    }
}
