/*
 * Lets the user move photos, files and contacts between the owner user (id 0) and this user in
 * either direction, and opens an app-switching screen. Tapping a preference records a direction
 * mode (0 for switch-in, 1 for switch-out) and starts a picker for a result. onActivityResult then
 * turns the picked items into a Uri list and passes it, with the mode, to the bound ISpaceService.
 * The service reports completion through a registered listener, which hides the loading view and
 * posts a result toast. The owner's password is asked for on resume unless it was already
 * confirmed and the last pause came from a screen launched by a tap here.
 */
package com.miui.securityspace.ui.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.UserHandle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

import com.miui.common.base.asyn.UiRunnable;
import com.miui.common.base.ui.BasePreferenceFragment;
import com.miui.common.base.ui.LoadingManager;
import com.miui.securitycore.R;
import com.miui.securitycore.analytics.AnalyticsHelper;
import com.miui.securitycore.config.SecurityCoreConfig;
import com.miui.securityspace.SpaceManagerWrapper;
import com.miui.securityspace.privace.PrivacyContactsSyncManager;
import com.miui.securityspace.service.ISpaceService;
import com.miui.securityspace.service.ISwitchStateChangeListener;
import com.miui.securityspace.service.SecondSpaceService;
import com.miui.securityspace.switchdata.SwitchErrorCodes;
import com.miui.securityspace.ui.activity.SwitchAppsActivity;

import java.util.ArrayList;

/**
 * Acts as the preference list, the password gate and the client of SecondSpaceService at once. All
 * switch state lives in this fragment's fields between the picker launch and its result.
 */
public class SwitchDataFragment extends BasePreferenceFragment implements
        Preference.OnPreferenceChangeListener {
    private static final String TAG = "SwitchDataFragment";

    private static final String KEY_SWITCH_OUT_CATEGORY = "switch_out_category";
    private static final String KEY_SWITCH_IN_PHOTOS = "switch_in_photos";
    private static final String KEY_SWITCH_OUT_PHOTOS = "switch_out_photos";
    private static final String KEY_SWITCH_IN_FILES = "switch_in_files";
    private static final String KEY_SWITCH_OUT_FILES = "switch_out_files";
    private static final String KEY_SWITCH_APPS = "switch_apps";
    private static final String KEY_SWITCH_IN_CONTACTS = "switch_in_contacts";
    private static final String KEY_SWITCH_OUT_CONTACTS = "switch_out_contacts";
    /**
     * User id 0. It doubles as the switch-in mode value and is the user whose password is
     * confirmed.
     */
    private static final int USER_OWNER = 0;
    private static final int USER_CURRENT = UserHandle.myUserId();

    /**
     * Request code for the password check. The pickers use 1000, 1001 and 1002, so
     * onActivityResult can tell all four apart.
     */
    private static final int REQUEST_CODE_CONFIRM_PASSWORD = 0;

    private static final String DISPLAY_PHOTO = "display_photo";

    /**
     * Set only when the password screen returns RESULT_OK. It is cleared in onPause unless the
     * pause followed a preference tap.
     */
    private boolean mHasConfirmedPassword;

    private LoadingManager mLoadingManager;

    private PrivacyContactsSyncManager mPrivacyContactsSyncManager;
    private PreferenceScreen mSwitchInContactsPreference;
    private PreferenceScreen mSwitchOutContactsPreference;

    /**
     * Direction of the next switch for each data type: -1 until a preference is tapped, USER_OWNER
     * (0) for switch-in, 1 for switch-out. The value is kept while the picker is open and is sent
     * to the service with the picked items.
     */
    private int mSwitchPhotoMode = -1;
    private int mSwitchFileMode = -1;
    private int mSwitchContactMode = -1;

    private ISpaceService mSpaceService;

    /**
     * Index 0 holds the normal title and index 1 the privacy-contacts title;
     * updateSwitchContactsPreference picks the index from the mode flag.
     */
    private int[] mSwitchInContactsTitleArray = new int[] {
            R.string.switch_in_contacts, R.string.switch_in_privacy_contacts
    };
    private int[] mSwitchOutContactsTitleArray = new int[] {
            R.string.switch_out_contacts, R.string.switch_out_privacy_contacts
    };

    /**
     * Cleared by every preference tap so that the pause caused by the launched screen keeps the
     * password confirmation; set back to true in onResume.
     */
    private boolean mNeedConfirmPassword = true;

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mSpaceService = ISpaceService.Stub.asInterface(iBinder);
            try {
                // The listener is registered before the pending-task checks, so a switch already
                // running in the service when this fragment binds shows the loading view again and
                // still gets its finish callback.
                mSpaceService.registerSwitchStateChangeListeners(mSwitchStateChangeListener);
                // All three checks lead to the same loading text; only whether any task is pending
                // matters.
                if (mSpaceService.hasSwitchContactsTask()) {
                    showLoadingView(R.string.switching);
                } else if (mSpaceService.hasSwitchFilesTask()) {
                    showLoadingView(R.string.switching);
                } else if (mSpaceService.hasSwitchPhotosTask()) {
                    showLoadingView(R.string.switching);
                }
            } catch (RemoteException e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    /**
     * Keeps the contact titles in step when privacy-contacts mode changes while this screen
     * exists.
     */
    private PrivacyContactsSyncManager.PrivacyContactModeChangeObserver mPrivacyContactModeChangeObserver =
            new PrivacyContactsSyncManager.PrivacyContactModeChangeObserver() {
                @Override
                public void onPrivacyContactModeChanged(boolean isOpenPrivacyContactsMode) {
                    updateSwitchContactsPreference(isOpenPrivacyContactsMode);
                }
            };

    @Override
    protected int getXmlPreference() {
        return R.xml.switch_data_settings;
    }

    @Override
    protected int onCustomizeActionBar(ActionBar actionBar) {
        return 0;
    }

    @Override
    protected void initPreferenceView() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLoadingManager = new LoadingManager(getActivity());
        mLoadingManager.setAllowBack(true);

        // Binding is asynchronous, so mSpaceService stays null until onServiceConnected runs; the
        // pick handlers in onActivityResult check for that.
        mActivity.bindService(new Intent(mActivity, SecondSpaceService.class),
                mServiceConnection, Context.BIND_AUTO_CREATE);

        mPrivacyContactsSyncManager = PrivacyContactsSyncManager.getInstance();

        mSwitchInContactsPreference =
                (PreferenceScreen) findPreference(KEY_SWITCH_IN_CONTACTS);
        mSwitchOutContactsPreference =
                (PreferenceScreen) findPreference(KEY_SWITCH_OUT_CONTACTS);

        // Reads the current mode once for the initial titles; later changes arrive through the
        // observer registered next.
        final boolean isOpenPrivacyContacts = mPrivacyContactsSyncManager
                .isOpenedPrivacyContactMode(mActivity.getContentResolver());
        updateSwitchContactsPreference(isOpenPrivacyContacts);

        mPrivacyContactsSyncManager.registerModeChangeObserver(mPrivacyContactModeChangeObserver);

        // When this user may not move data out, the switch-out category and its photo, file and
        // contact entries are removed from the screen.
        if (!SecurityCoreConfig.isAllowSwitchDataOutSpace(mAppContext, UserHandle.myUserId())) {
            PreferenceScreen preferenceScreen = getPreferenceScreen();
            preferenceScreen.removePreference(findPreference(KEY_SWITCH_OUT_CATEGORY));
            preferenceScreen.removePreference(findPreference(KEY_SWITCH_OUT_PHOTOS));
            preferenceScreen.removePreference(findPreference(KEY_SWITCH_OUT_FILES));
            preferenceScreen.removePreference(findPreference(KEY_SWITCH_OUT_CONTACTS));
        }
    }

    /**
     * Picks index 1 of each title array when privacy-contacts mode is on and index 0 otherwise.
     * The isAttatched check matters because this also runs from the mode observer.
     */
    private void updateSwitchContactsPreference(boolean isOpenPrivacyContacts) {
        if (isAttatched()) {
            mSwitchInContactsPreference.setTitle(mSwitchInContactsTitleArray[
                    (isOpenPrivacyContacts ? 1 : 0)
                    ]);
            mSwitchOutContactsPreference.setTitle(mSwitchOutContactsTitleArray[
                    (isOpenPrivacyContacts ? 1 : 0)
                    ]);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return false;
    }

    /**
     * Each switch entry stores its direction in the matching mode field before starting the
     * picker, because the mode is read again when the result comes back. mNeedConfirmPassword is
     * cleared for any tapped key, including the apps entry, so leaving for a picker or
     * SwitchAppsActivity does not force a new password check.
     */
    @Override
    public boolean onPreferenceTreeClick(
            PreferenceScreen preferenceScreen, Preference preference) {
        final String key = preference.getKey();
        mNeedConfirmPassword = false;
        if (KEY_SWITCH_IN_PHOTOS.equals(key)) {
            mSwitchPhotoMode = USER_OWNER;
            pickPhotos();
            AnalyticsHelper.trackDataMoveClick("import_photo");
        } else if (KEY_SWITCH_IN_FILES.equals(key)) {
            mSwitchFileMode = USER_OWNER;
            pickFiles();
            AnalyticsHelper.trackDataMoveClick("import_file");
        } else if (KEY_SWITCH_APPS.equals(key)) {
            startActivity(new Intent(getActivity(), SwitchAppsActivity.class));
            AnalyticsHelper.trackDataMoveClick("app_setting");
        } else if (KEY_SWITCH_IN_CONTACTS.equals(key)) {
            mSwitchContactMode = USER_OWNER;
            pickContacts();
            AnalyticsHelper.trackDataMoveClick("import_contacts_sms");
        } else if (KEY_SWITCH_OUT_CONTACTS.equals(key)) {
            mSwitchContactMode = 1;
            pickContacts();
            AnalyticsHelper.trackDataMoveClick("export_contacts_sms");
        } else if (KEY_SWITCH_OUT_FILES.equals(key)) {
            mSwitchFileMode = 1;
            pickFiles();
            AnalyticsHelper.trackDataMoveClick("export_file");
        } else if (KEY_SWITCH_OUT_PHOTOS.equals(key)) {
            mSwitchPhotoMode = 1;
            pickPhotos();
            AnalyticsHelper.trackDataMoveClick("export_photo");
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled pick just returns. A cancelled password check finishes the screen instead of
        // leaving it open unconfirmed.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CONFIRM_PASSWORD) {
                finish(); // main space password not confirmed
            }
            return;
        }

        // The service binding is asynchronous. A pick result that arrives before it connects is
        // dropped with a failure toast.
        if (mSpaceService == null && requestCode != REQUEST_CODE_CONFIRM_PASSWORD) {
            Toast.makeText(mActivity, R.string.switch_failed, Toast.LENGTH_SHORT).show();
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_CONFIRM_PASSWORD:
                mHasConfirmedPassword = true;
                break;
            // Photos come back as a serializable Uri list and are switched at once with delete set
            // to false, so the originals are kept and no dialog is shown.
            case 1000: {
                ArrayList<Uri> uris = (ArrayList<Uri>) intent
                        .getSerializableExtra("pick-result-data");
                if (uris != null && uris.size() > 0) {
                    Log.d(TAG, uris.toString());
                    switchAndDeletePhotos(uris, false);
                }
            }
            break;
            // Files come back in EXTRA_STREAM; the dialog decides whether the source files are
            // deleted.
            case 1001: {
                ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (uris != null && uris.size() > 0) {
                    Log.d(TAG, "file:  " + uris.toString());
                    showSwitchFileDialog(uris);
                }
            }
            break;
            // Contacts come back as strings, and each is parsed into a Uri. For example, two
            // picked entries give a two-element list that is sent with mSwitchContactMode.
            case 1002: {
                String[] datas = intent.getStringArrayExtra(
                        "android.intent.extra.picked_multiple_contacts");
                if (datas != null && datas.length > 0) {
                    ArrayList<Uri> uris = new ArrayList<Uri>();
                    for (int i = 0; i < datas.length; i++) {
                        uris.add(Uri.parse(datas[i]));
                    }
                    switchAndDeleteContacts(uris);
                }
            }
            break;
        }
    }

    /**
     * Does nothing if no direction was chosen. For switch-in (mode 0) the picker is given user id
     * 0; for switch-out no user id is sent.
     */
    private void pickPhotos() {
        if (mSwitchPhotoMode == -1) return;

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/video");
        intent.setPackage("com.miui.gallery");
        intent.putExtra("pick-upper-bound", -1);
        if (mSwitchPhotoMode == USER_OWNER) {
            intent.putExtra("android.intent.extra.picked_user_id", 0);
        }
        startActivityForResult(intent, 1000);
    }

    /**
     * Shows the loading view before the binder call. A RemoteException hides it again and posts a
     * failure toast; otherwise it stays up until the listener reports the task finished.
     */
    private void switchAndDeletePhotos(ArrayList<Uri> uris, boolean delete) {
        showLoadingView(R.string.switching);
        try {
            mSpaceService.switchAndDeletePhotos(uris, mSwitchPhotoMode, delete);
        } catch (RemoteException re) {
            onSwitchCallFailed();
        }
    }

    /**
     * For switch-in the file explorer is started at the primary external storage path; results
     * return under request code 1001.
     */
    private void pickFiles() {
        Intent intent = new Intent("miui.intent.action.PICK_MULTIPLE");
        if (mSwitchFileMode == USER_OWNER) {
            intent.putExtra("explorer_path", "storage/emulated/0");
        }
        startActivityForResult(intent, 1001);
    }

    /**
     * Follows the same flow as switchAndDeletePhotos, with delete chosen by the button pressed in
     * the file dialog.
     */
    private void switchAndDeleteFiles(ArrayList<Uri> uris, boolean delete) {
        showLoadingView(R.string.switching);
        try {
            mSpaceService.switchAndDeleteFiles(uris, mSwitchFileMode, delete);
        } catch (RemoteException re) {
            onSwitchCallFailed();
        }
    }

    /**
     * Asks the contacts picker for up to 500 entries and, for switch-in, sends user id 0 as
     * pickPhotos does.
     */
    private void pickContacts() {
        if (mSwitchContactMode == -1) return;

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(null, "vnd.android.cursor.dir/contact_multiple");
        intent.putExtra("com.android.contacts.extra.MAX_COUNT", 500);
        if (mSwitchContactMode == USER_OWNER) {
            intent.putExtra("android.intent.extra.picked_user_id", 0);
        }
        startActivityForResult(intent, 1002);
    }

    /**
     * No delete flag is passed here; the service gets only the Uris and the direction.
     */
    private void switchAndDeleteContacts(ArrayList<Uri> uris) {
        showLoadingView(R.string.switching);
        try {
            mSpaceService.switchAndDeleteContacts(uris, mSwitchContactMode);
        } catch (RemoteException e) {
            onSwitchCallFailed();
        }
    }

    /**
     * Hides the loading view on the UI thread and posts the failure toast half a second later.
     */
    private void onSwitchCallFailed() {
        postOnUiThread(new UiRunnable(mActivity) {
            @Override
            protected void runOnUiThread() {
                hideLoadingView();
            }
        });
        postToast(R.string.switch_failed);
    }

    /**
     * The toast runs 500 ms later and is skipped if the fragment has been detached by then, since
     * getResources needs an attached fragment.
     */
    private void postToast(final int resId) {
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAttatched()) {
                    String toastMsg = getResources().getString(resId);
                    Toast.makeText(mActivity, toastMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }, 500);
    }

    /**
     * The view is shown before its text is set, and both steps run inside a UiRunnable posted with
     * postOnUiThread.
     */
    private void showLoadingView(final int resId) {
        postOnUiThread(new UiRunnable(mActivity) {
            @Override
            protected void runOnUiThread() {
                mLoadingManager.showLoadingView();
                mLoadingManager.setLoadingText(resId);
            }
        });
    }

    /**
     * Calls the manager directly, so callers must already be on the UI thread. Both callers here
     * are: onSwitchCallFailed posts first, and the listener runs through runOnUiThread.
     */
    private void hideLoadingView() {
        mLoadingManager.hideLoadingView();
    }

    /**
     * Offers to delete or retain the photos; either button starts the switch and then closes the
     * dialog, while cancelling starts nothing.
     */
    private void showSwitchPhotoDialog(final ArrayList<Uri> uris) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_switch_photo)
                .setMessage(R.string.msg_switch_photo)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setPositiveButton(R.string.delete_src_photo,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                switchAndDeletePhotos(uris, true);
                                dialog.cancel();
                            }
                        }
                )
                .setNegativeButton(R.string.retain_src_photo,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                switchAndDeletePhotos(uris, false);
                                dialog.cancel();
                            }
                        }
                )
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Shown for picked files. The positive button switches and deletes the sources, the negative
     * one switches and keeps them, and cancelling starts nothing.
     */
    private void showSwitchFileDialog(final ArrayList<Uri> uris) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_switch_file)
                .setMessage(R.string.msg_switch_file)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setPositiveButton(R.string.delete_src_file,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                switchAndDeleteFiles(uris, true);
                                dialog.cancel();
                            }
                        }
                )
                .setNegativeButton(R.string.retain_src_file,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                switchAndDeleteFiles(uris, false);
                                dialog.cancel();
                            }
                        }
                )
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
        launchConfirmPasswordIfNeed();
        // Reset after the check, so only a tap made while this screen is visible can keep the
        // confirmation through the next pause.
        mNeedConfirmPassword = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any other pause, such as leaving for the launcher, drops the confirmation, so the next
        // onResume asks again.
        if (mNeedConfirmPassword) {
            mHasConfirmedPassword = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is unregistered only if the service connected. Unbinding and removing the
        // mode observer follow in both cases.
        if (mSpaceService != null) {
            try {
                mSpaceService.unRegisterSwitchStateChangeListener(mSwitchStateChangeListener);
            } catch (RemoteException e) {
            }
        }
        mActivity.unbindService(mServiceConnection);
        mPrivacyContactsSyncManager.unRegisterModeChangeObserver(mPrivacyContactModeChangeObserver);
    }

    /**
     * Starts the settings password screen for user 0 when that user is secured and not yet
     * confirmed. Activity results are delivered before onResume, so a successful return sets
     * mHasConfirmedPassword in time and no second prompt is started.
     */
    private void launchConfirmPasswordIfNeed() {
        SpaceManagerWrapper spaceManager = new SpaceManagerWrapper(getActivity());
        if (!mHasConfirmedPassword && spaceManager.isSecure(USER_OWNER)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.android.settings",
                    "com.android.settings.MiuiConfirmCommonPassword"));
            intent.putExtra("businessId", "security_core_add");
            intent.putExtra("com.android.settings.ConfirmLockPattern.header",
                    getResources().getString(R.string.confirm_main_space_password));
            intent.putExtra("com.android.settings.forgetPassword", false);
            intent.putExtra("com.android.settings.userIdToConfirm", USER_OWNER);
            startActivityForResult(intent, REQUEST_CODE_CONFIRM_PASSWORD);
        }

    }

    /**
     * The service calls this on a binder thread, so the work is moved to the UI thread, and
     * nothing is posted once the fragment is detached.
     */
    private ISwitchStateChangeListener mSwitchStateChangeListener =
            new ISwitchStateChangeListener.Stub() {
                @Override
                public void onSwitchFinished(final int taskType, final int resultCode)
                        throws RemoteException {
                    if (isAttatched()) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Task type 1003 shows the file-success string when resultCode is
                                // 0 and the mapped error otherwise. Any type other than 1000 and
                                // 1003 hides the view and toasts the string from
                                // SwitchErrorCodes.asResId, whatever the result code.
                                switch (taskType) {
                                    case 1000:
                                        break;
                                    case 1003:
                                        hideLoadingView();
                                        int resId;
                                        if (resultCode == 0) {
                                            resId = R.string.switch_file_success;
                                        } else {
                                            resId = SwitchErrorCodes.asResId(resultCode);
                                        }
                                        postToast(resId);
                                        break;
                                    default:
                                        hideLoadingView();
                                        postToast(SwitchErrorCodes.asResId(resultCode));
                                        break;

                                }
                            }
                        });
                    }
                }
            };
}
