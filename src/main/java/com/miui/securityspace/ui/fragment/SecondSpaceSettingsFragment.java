/*
 * Runs the settings screen of a secondary user space. It binds preferences from an XML layout,
 * keeps them in step with stored config and lock state, and turns taps into config writes, service
 * calls or launches of other activities. onCreate looks up each preference by key, drops the
 * fingerprint entry when no fingerprint hardware is found, and binds SecondSpaceService so the
 * notification toggle can reach it through mSpaceBinder. onResume calls init to refresh what is
 * shown, so changes made in launched activities appear on return. Password and fingerprint flows
 * first confirm the owner's or this user's lock screen: onPreferenceTreeClick starts each
 * confirmation with a request code, and onActivityResult uses that code to pick the next screen
 * once the result is OK.
 */
package com.miui.securityspace.ui.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.UserHandle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.android.settings.FingerprintHelper;
import com.miui.common.base.ui.BasePreferenceFragment;
import com.miui.securitycore.R;
import com.miui.securitycore.config.SecurityCoreConfig;
import com.miui.securityspace.SpaceManagerWrapper;
import com.miui.securityspace.privace.PrivacyContactsSyncManager;
import com.miui.securityspace.service.ISpaceService;
import com.miui.securityspace.service.SecondSpaceService;
import com.miui.securityspace.ui.activity.DataTransferActivity;
import com.miui.securityspace.ui.activity.PasswordSettingGuideActivity;
import com.miui.securityspace.ui.activity.PrivacyContactSettingActivity;
import com.miui.securityspace.ui.activity.SetFingerPrintActivity;
import com.miui.securityspace.ui.activity.SwitchDataActivity;
import com.miui.securityspace.ui.activity.TurnOffPasswordConfirmActivity;
import com.miui.securityspace.ui.widget.CommonDialog;
import com.miui.securityspace.utils.FingerprintUtils;
import com.miui.securityspace.utils.IntentExtraUtil;
import com.miui.securityspace.utils.ShortcutHelper;

import miui.preference.ValuePreference;

public class SecondSpaceSettingsFragment extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener{

    /**
     * Keys must match those in R.xml.second_space_settings; findPreference returns null for an
     * unknown key, and onCreate casts the result and later code calls methods on it.
     */
    private static final String SWITCH_USER_SHORTCUT_KEY = "userSwitchShortcut";
    private static final String CROSS_USER_NOTIFICATION_KEY = "crossUserNotification";
    private static final String PRIVACY_CONTACT_KEY = "PrivacyContacts";
    private static final String SHOW_STATUS_ICON_KEY = "showStatusIcon";
    private static final String FINGER_PRINT_KEY = "fingerPrintf";

    private static final String CLOSE_SECOND_SPACE_KEY = "closeSecondSpace";
    private static final String DATA_SWITCH_KEY = "dataSwitch";

    /**
     * Each code names which confirmation or setup screen is returning, so onActivityResult can
     * choose the follow-up step; the values must stay distinct.
     */
    private static final int REQUEST_CODE_CONFIRM_PASSWORD = 0;
    private static final int REQUEST_CODE_CLOSE_SPACE = 1;
    private static final int REQUEST_CODE_FINGER_PRINT = 2;
    private static final int REQUEST_CODE_SETTING_FINGER_PRINT = 3;
    private static final int REQUEST_CODE_CONFIRM_PASSWORD_BEFORE_SET_PASSWORD = 4;
    private static final int REQUEST_CODE_CONFIRM_PASSWORD_BEFORE_SET_FINGER_PRINT = 5;
    private static final int REQUEST_CODE_SET_PASSWORD_FOR_OWNER = 6;

    /**
     * Extra key put on the set-new-password intent in startSetPasswordActivity, carrying the
     * owner's user id.
     */
    public static final String USER_ID_TO_SET_PASSWORD = "user_id_to_set_password";

    /**
     * Queried for lock state at click time and in init, so the screen always reflects the current
     * lock rather than a cached value.
     */
    private SpaceManagerWrapper mSpaceManagerWrapper;

    private CheckBoxPreference mNotificationPreference;
    private CheckBoxPreference mSwitchUserShortcutPreference;
    private CheckBoxPreference mCrossUserNotificationPreference;
    private CheckBoxPreference mShowStatusIconPreference;
    private ValuePreference mPassWordGuardPreference;
    private Preference mChangePasswordPreference;
    private ValuePreference mPrivacyContactPreference;
    private PrivacyContactsSyncManager mPrivacyContactsSyncManager;
    private ServiceConnection mServiceConnection;
    /**
     * Proxy to SecondSpaceService; it stays null until onServiceConnected runs, and it is the only
     * path the notification toggle uses to reach the service.
     */
    private ISpaceService mSpaceBinder;
    private ValuePreference mFingerPrintPreference;
    /**
     * Created lazily by initFingerprintHelper and set back to null in onDestroy.
     */
    private FingerprintHelper mFingerprintHelper;
    /**
     * Holds the latest dialog from the fingerprint branch so onDestroy can dismiss it if it is
     * still showing.
     */
    private AlertDialog mAlertDialog;

    private static final String NOTIFICATION_KEY = "switchNotification";
    private static final String ENABLE_PASSWORD_KEY = "passWordGuard";
    private static final String CHANGE_PASSWORD_KEY = "changePassword";

    @Override
    protected int getXmlPreference() {
        return R.xml.second_space_settings;
    }

    @Override
    protected int onCustomizeActionBar(android.app.ActionBar actionBar) {
        // The action bar's display options are set in onActivityCreated instead.
        return 0;
    }

    @Override
	protected void initPreferenceView() {
	}

	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Built from the hosting activity; each isSecure check in this class goes through this
        // wrapper.
        mSpaceManagerWrapper = new SpaceManagerWrapper(getActivity());

        mPassWordGuardPreference = (ValuePreference) findPreference(ENABLE_PASSWORD_KEY);
        mChangePasswordPreference = findPreference(CHANGE_PASSWORD_KEY);
        mNotificationPreference = (CheckBoxPreference) findPreference(NOTIFICATION_KEY);
        mCrossUserNotificationPreference = (CheckBoxPreference) findPreference(CROSS_USER_NOTIFICATION_KEY);
        mSwitchUserShortcutPreference = (CheckBoxPreference) findPreference(SWITCH_USER_SHORTCUT_KEY);
        mPrivacyContactPreference = (ValuePreference) findPreference(PRIVACY_CONTACT_KEY);
        mShowStatusIconPreference = (CheckBoxPreference) findPreference(SHOW_STATUS_ICON_KEY);
        mFingerPrintPreference = (ValuePreference) findPreference(FINGER_PRINT_KEY);

        // The helper must exist before the hardware check. After the fingerprint preference is
        // removed, the field still holds the object, so init only touches it when hardware is
        // detected.
        initFingerprintHelper();
        if (!mFingerprintHelper.isHardwareDetected()) {
            getPreferenceScreen().removePreference(mFingerPrintPreference);
        }

        // BIND_AUTO_CREATE starts the service if it is not running. Binding through mAppContext
        // means onDestroy must unbind through the same context with this same connection object.
        Intent intent = new Intent(getActivity(), SecondSpaceService.class);
        mServiceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // asInterface turns the raw binder into an ISpaceService proxy; this is the only
                // place mSpaceBinder is assigned.
                mSpaceBinder = ISpaceService.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        mAppContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);

        mPrivacyContactsSyncManager = PrivacyContactsSyncManager.getInstance();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning false tells the framework not to store the new value; the toggles in this
        // class act in onPreferenceTreeClick.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ensures the helper exists before init reads hardware state; it does nothing when the
        // helper already exists.
        initFingerprintHelper();
        init();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in onCreate.
        mAppContext.unbindService(mServiceConnection);
        releaseFingerprintHelper();
        // Dismissing here keeps the dialog from outliving its activity window; clearing the field
        // drops the reference.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }

    private void initFingerprintHelper() {
        if (mFingerprintHelper == null) {
            mFingerprintHelper = new FingerprintHelper(mAppContext);
        }
    }

    private void releaseFingerprintHelper() {
        mFingerprintHelper = null;
    }

    /**
     * Fills each preference from the current state. It runs on every resume, so anything changed
     * in a launched activity is picked up on return.
     */
    private void init() {
        mPassWordGuardPreference.setShowRightArrow(true);
        // Despite its name, secondUserDown holds whether the current user has a secure lock.
        // Change password is only enabled when that lock exists.
        boolean secondUserDown = mSpaceManagerWrapper.isSecure(UserHandle.myUserId());
        if (secondUserDown) {
            mPassWordGuardPreference.setValue(getString(R.string.opened));
            mChangePasswordPreference.setEnabled(true);
        } else {
            mPassWordGuardPreference.setValue(getString(R.string.closed));
            mChangePasswordPreference.setEnabled(false);
        }

        if (SecurityCoreConfig.isOpenSwitchUserNotification(getActivity())) {
            mNotificationPreference.setChecked(true);
        } else {
            mNotificationPreference.setChecked(false);
        }

        // Checkbox states come from stored config and the shortcut query rather than from the
        // preferences' own saved values.
        mCrossUserNotificationPreference.setChecked(SecurityCoreConfig.isOpenCrossUserNotification(getActivity()));
        mSwitchUserShortcutPreference.setChecked(ShortcutHelper.querySwitchUserShotrcut(getActivity()));
        mPrivacyContactPreference.setShowRightArrow(true);
        // Privacy contact mode is read through the content resolver and shown as opened or closed
        // text, not as a checkbox.
        boolean isOpen = mPrivacyContactsSyncManager.isOpenedPrivacyContactMode(getActivity().getContentResolver());
        mPrivacyContactPreference.setValue(isOpen ? getString(R.string.opened) : getString(R.string.closed));
        mShowStatusIconPreference.setChecked(SecurityCoreConfig.isShowStatusIcon(getActivity()));
        // The arrow is set only with hardware present, because otherwise the preference was
        // removed from the screen in onCreate.
        if (mFingerprintHelper.isHardwareDetected()) {
            mFingerPrintPreference.setShowRightArrow(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With the same flag as value and mask, setDisplayOptions turns DISPLAY_SHOW_CUSTOM on and
        // leaves every other display option unchanged.
        getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        String key = preference.getKey();

        // Lock state for the owner (user 0) and for the current user is read fresh on each click.
        // The password, close-space and fingerprint branches all use it, and the fingerprint
        // dialog listener captures it.
        boolean firstUserSecure = mSpaceManagerWrapper.isSecure(0);
        boolean secondUserSecure = mSpaceManagerWrapper.isSecure(UserHandle.myUserId());
        // Three cases. If this user is secure, its own password is confirmed and an OK result
        // leads to the turn-off screen. If only the owner is secure, the owner's password is
        // confirmed first and then the guide opens. Otherwise the guide opens directly. Example:
        // owner has a PIN and the space has none, so the owner is asked to confirm, and on OK
        // PasswordSettingGuideActivity starts.
        if (key.equals(ENABLE_PASSWORD_KEY)) {
            if (secondUserSecure) {
                launchConfirmActivity(REQUEST_CODE_CONFIRM_PASSWORD);
            } else {
                if (firstUserSecure) {
                    launchConfirmActivityForUser(REQUEST_CODE_CONFIRM_PASSWORD_BEFORE_SET_PASSWORD,
                            UserHandle.USER_OWNER);
                } else {
                    getActivity().startActivity(new Intent(getActivity(), PasswordSettingGuideActivity.class));
                }
            }
        } else if (key.equals(CHANGE_PASSWORD_KEY)) {
            Intent intent = new Intent();
            // Launches the platform's set-new-password action for the current user; the entry is
            // only enabled when init found a secure lock.
            intent.setAction("android.app.action.SET_NEW_PASSWORD");
            startActivity(intent);
        } else if (key.equals(NOTIFICATION_KEY)) {
            // A checkbox toggles itself before the click reaches this method, so isChecked already
            // gives the new state. The stored flag is written first and any RemoteException is
            // ignored, so the flag persists even if the service call fails.
            if (mNotificationPreference.isChecked()) {
                SecurityCoreConfig.setOpenSwitchUserNotification(getActivity(), true);
                try {
                    mSpaceBinder.createSwitchUserNotification();
                } catch (RemoteException e) {
                }
            } else {
                SecurityCoreConfig.setOpenSwitchUserNotification(getActivity(), false);
                try {
                    mSpaceBinder.cancelNotification();
                } catch (RemoteException e) {
                }
            }
        } else if (key.equals(CROSS_USER_NOTIFICATION_KEY)) {
            SecurityCoreConfig.setOpenCrossUserNotification(getActivity(), mCrossUserNotificationPreference.isChecked());
        } else if (key.equals(SWITCH_USER_SHORTCUT_KEY)) {
            // The shortcut is added or removed to match the new checkbox state, and a toast
            // confirms which.
            if (mSwitchUserShortcutPreference.isChecked()) {
                ShortcutHelper.createSwitchUserShortcut(getActivity());
                Toast.makeText(getActivity(), getString(R.string.settings_msg_add_shortcut), Toast.LENGTH_SHORT).show();
            } else {
                ShortcutHelper.removeSwitchUserShortcut(getActivity());
                Toast.makeText(getActivity(), getString(R.string.settings_msg_remove_shortcut), Toast.LENGTH_SHORT).show();
            }
        } else if (key.equals(SHOW_STATUS_ICON_KEY)) {
            SecurityCoreConfig.setShowStatusIcon(getActivity(), mShowStatusIconPreference.isChecked());
        } else if (key.equals(CLOSE_SECOND_SPACE_KEY)) {
            // The click-time lock state decides whether closing the space needs a password
            // confirmation.
            showCloseSecondSpaceDialog(secondUserSecure);
        } else if (key.equals(DATA_SWITCH_KEY)) {
            startActivity(new Intent(getActivity(), SwitchDataActivity.class));
        } else if (key.equals(PRIVACY_CONTACT_KEY)) {
            startActivity(new Intent(getActivity(), PrivacyContactSettingActivity.class));
        } else if (FINGER_PRINT_KEY.equals(key)) {
            if (!firstUserSecure) {
                mAlertDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.needSetKeyguardFirst)
                        .setMessage(R.string.needSetKeyguardFirstDes)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startSetPasswordActivity(REQUEST_CODE_SET_PASSWORD_FOR_OWNER);
                            }
                        }).create();
                mAlertDialog.show();
            } else if (secondUserSecure) {
                if (FingerprintUtils.hasSecondFingerprints(mAppContext)) {
                    launchConfirmActivityForUser(REQUEST_CODE_FINGER_PRINT, UserHandle.USER_OWNER);
                } else {
                    launchConfirmActivityForUser(REQUEST_CODE_SETTING_FINGER_PRINT,
                            UserHandle.USER_OWNER);
                }
            } else {
                mAlertDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.need_set_second_space_pwd_first)
                        .setMessage(R.string.need_set_second_space_desc)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (firstUserSecure) {
                                    launchConfirmActivityForUser(
                                            REQUEST_CODE_CONFIRM_PASSWORD_BEFORE_SET_FINGER_PRINT,
                                            UserHandle.USER_OWNER);
                                } else {
                                    Intent intent = new Intent(getActivity(), PasswordSettingGuideActivity.class);
                                    intent.putExtra("com.miui.securityspace.ui.activity.set_finger_print", 2);
                                    getActivity().startActivity(intent);
                                }
                            }
                        }).create();
                mAlertDialog.show();
            }
        }
        // The superclass result is returned for every key, so framework handling still runs after
        // the branches above.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * Confirms the current user's own password rather than the owner's.
     */
    private void launchConfirmActivity(int requestCode) {
        launchConfirmActivityForUser(requestCode, UserHandle.myUserId());
    }

    private void launchConfirmActivityForUser(int requestCode, int userId) {
        // IntentExtraUtil builds the confirm intent for the given user; its outcome comes back
        // through onActivityResult under requestCode.
        Intent intent = IntentExtraUtil.getConfirmPasswordIntent(getActivity(), userId);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch acts only on RESULT_OK. A cancel or any other result does nothing and leaves
        // the user on this screen.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CONFIRM_PASSWORD) {
            if (resultCode == Activity.RESULT_OK) {
                startActivity(new Intent(getActivity(), TurnOffPasswordConfirmActivity.class));
            }
        } else if (requestCode == REQUEST_CODE_CLOSE_SPACE) {
            if (resultCode == Activity.RESULT_OK) {
                startActivity(new Intent(getActivity(), DataTransferActivity.class));
            }
        } else if (REQUEST_CODE_FINGER_PRINT == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                startFingerSettingsActivity();
            }
        } else if (REQUEST_CODE_SETTING_FINGER_PRINT == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                startSetFingerPrintActivity();
            }
        } else if (REQUEST_CODE_CONFIRM_PASSWORD_BEFORE_SET_PASSWORD == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                getActivity().startActivity(new Intent(getActivity(), PasswordSettingGuideActivity.class));
            }
        } else if (REQUEST_CODE_CONFIRM_PASSWORD_BEFORE_SET_FINGER_PRINT == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent(getActivity(), PasswordSettingGuideActivity.class);
                intent.putExtra("com.miui.securityspace.ui.activity.set_finger_print", 2);
                getActivity().startActivity(intent);
            }
        } else if (REQUEST_CODE_SET_PASSWORD_FOR_OWNER == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // Once the owner password is set, this user's lock is checked again. A secure user
                // goes on to the same fingerprint screens as in the click handler; otherwise the
                // guide opens with the same extra the other fingerprint path uses.
                if (mSpaceManagerWrapper.isSecure(UserHandle.myUserId())) {
                    if (FingerprintUtils.hasSecondFingerprints(mAppContext)) {
                        startFingerSettingsActivity();
                    } else {
                        startSetFingerPrintActivity();
                    }
                } else {
                    Intent intent = new Intent(getActivity(), PasswordSettingGuideActivity.class);
                    intent.putExtra("com.miui.securityspace.ui.activity.set_finger_print", 2);
                    getActivity().startActivity(intent);
                }
            }
        }
    }

    /**
     * On the positive button, a secure space first confirms its password
     * (REQUEST_CODE_CLOSE_SPACE, then DataTransferActivity on OK); an unsecured space goes
     * straight to DataTransferActivity. Any other button only dismisses the dialog.
     */
    private void showCloseSecondSpaceDialog(final boolean secondUserSecure) {
        CommonDialog closeSpaceDialog = new CommonDialog(getActivity(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == AlertDialog.BUTTON_POSITIVE) {
                    if (secondUserSecure) {
                        launchConfirmActivity(REQUEST_CODE_CLOSE_SPACE);
                    } else {
                        startActivity(new Intent(getActivity(), DataTransferActivity.class));
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });

        closeSpaceDialog.setTitle(getResources().getString(R.string.closeSecondSpace));
        closeSpaceDialog.setMessage(getResources().getString(R.string.confirmCloseSpaceDes));
        closeSpaceDialog.setNegativeText(R.string.cancel_button);
        closeSpaceDialog.setPositiveText(R.string.continueButton);
        closeSpaceDialog.show();
    }

    /**
     * Only REQUEST_CODE_SET_PASSWORD_FOR_OWNER adds the owner's user id extra. The result returns
     * to onActivityResult under the given code.
     */
    private void startSetPasswordActivity(int requestCode) {
        Intent intent = new Intent();
        intent.setAction(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
        if (requestCode == REQUEST_CODE_SET_PASSWORD_FOR_OWNER) {
            intent.putExtra(USER_ID_TO_SET_PASSWORD, UserHandle.USER_OWNER);
        }
        startActivityForResult(intent, requestCode);
    }

    private void startSetFingerPrintActivity() {
        Intent i = new Intent(getActivity(), SetFingerPrintActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, an instance of SetFingerPrintActivity already in the task
        // is brought forward and the activities above it are finished, instead of a second copy
        // being stacked.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    private void startFingerSettingsActivity() {
        Intent intent = new Intent();
        // Explicit component in the system settings package; IntentExtraUtil applies the
        // confirm-lock style to the intent before launch.
        intent.setClassName("com.android.settings", "com.android.settings.MiuiSecurityFingerprintSettings");
        IntentExtraUtil.setConfirmLockStyle(mAppContext, intent);
        startActivity(intent);
    }

}
