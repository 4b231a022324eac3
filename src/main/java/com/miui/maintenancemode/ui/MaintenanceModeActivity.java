/*
 * Shows a screen for creating or closing a separate maintenance user, and checks the preconditions
 * for creating one. onCreate builds the views through initViews and calls removeMaintenanceUser
 * when the state is 0 and no maintenance mode is requested. onResume and configuration changes
 * call registerUserReceiver, which reads the maintenance state, sets texts, visibility and
 * listeners to match, and re-registers the one broadcast receiver. createMaintenanceUser checks
 * user capacity, the add-user restriction, the disclaimer box and user 0's lock screen, then shows
 * one of several dialogs built by a shared builder. Settings screens opened by
 * openSecuritySettings report back through onActivityResult, which can call createMaintenanceUser
 * again.
 */
package com.miui.maintenancemode.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemProperties;
import android.os.UserManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.MaintenanceModeHandle;

import animation.AnimationHolder;

import callback.AgreementClickableSpan;
import callback.ConfirmClickListener;
import callback.DelayedCheckRunnable;

import click.MaintenanceClickListener;

import com.android.internal.widget.LockPatternUtils;
import com.miui.securitycore.R;

import config.ConfigUtils2;
import config.LayoutFlags;

import display.ServiceStarter;

import fingerprint.MiuiPadShortcutHighlightGuideManager;

import guide.GuideText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import listener.DisclaimerCheckedListener;

import miui.os.Build;

import miuix.appcompat.app.AppCompatActivity;
import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.ActionBar;

import shortcut.KeyboardShortcutParser;

import receiver.CloseReceiver;

import reflect.ReflectionHelper;

public class MaintenanceModeActivity extends AppCompatActivity {
    public Button maintenanceButton;
    public CheckBox disclaimerCheckBox;
    public Context context;
    public LockPatternUtils lockPatternUtils;
    public MaintenanceModeHandle maintenanceHandle;
    public AlertDialog.Builder dialogBuilder;
    public AlertDialog dialog;
    public TextView backupText;
    public TextView disclaimerText;
    public TextView titleText;
    public TextView titleMsgText;
    public String protocolTitle;
    public String openTitle;
    public String setPasswordMsg;
    public String protocolDetail;
    public String fingerprintMsg;
    public int openLabelRes;
    public int settingLabelRes;
    public int cancelLabelRes;
    public int agreeLabelRes;
    public int disagreeLabelRes;
    public static final int noFlags = 0;
    private static final String TAG = "MaintenanceModeActivity";
    /**
     * Created on the thread that builds the activity, so anything posted to it runs on that
     * thread.
     */
    public final Handler handler = new Handler();

    /**
     * A single receiver instance, so registerUserReceiver can unregister the previous registration
     * before registering again.
     */
    public final CloseReceiver userReceiver = new CloseReceiver(5, this);
    public boolean stateFlag;
    public int immediatelyGoLabelRes;

    /**
     * Every call overwrites title, message, buttons and cancelable flag on the one shared builder,
     * so no state from an earlier dialog leaks in. The title also goes to both listeners, with 0
     * for the positive button and 1 for the negative. Only the most recently shown dialog is kept
     * in the dialog field, and onDestroy dismisses only that one.
     */
    public final void showConfirmDialog(int positiveLabelRes, int negativeLabelRes, String title, String message, boolean cancelable) {
        this.dialogBuilder.setTitle(title);
        this.dialogBuilder.setMessage(message);
        this.dialogBuilder.setCancelable(cancelable);
        this.dialogBuilder.setPositiveButton(positiveLabelRes, new ConfirmClickListener(this, title, 0));
        this.dialogBuilder.setNegativeButton(negativeLabelRes, new ConfirmClickListener(this, title, 1));
        this.dialog = this.dialogBuilder.show();
    }

    /**
     * The checks run in a fixed order and only the first failing one acts. Capacity comes first,
     * then the add-user restriction, then the unchecked disclaimer, then whether user 0 has a
     * secure lock. With a secure lock, the fingerprint count picks between the open-and-reboot
     * dialog and the fingerprint dialog. Without one, the user is asked to set a password.
     */
    public final void createMaintenanceUser() {
        // Hidden UserManager APIs are reached through reflection.
        int maxUsers;
        try {
            maxUsers = (Integer) ReflectionHelper.invokeMethod(Class.forName("android.os.UserManager"), null, "getMaxSupportedUsers", int.class, new Class[0]);
        } catch (Exception e) {
            e.printStackTrace();
            // The maximum is only logged, so -1 here changes nothing else.
            maxUsers = -1;
        }
        Log.d("MaintenanceModeHandle", "Create maintenance mode maxUser = " + maxUsers);
        UserManager userManager = this.maintenanceHandle.userManager;
        boolean canAddMoreUsers;
        try {
            canAddMoreUsers = (Boolean) ReflectionHelper.invokeMethod(Class.forName("android.os.UserManager"), userManager, "canAddMoreUsers", boolean.class, new Class[0]);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed reflective call is treated as having no room for another user, which shows
            // the max-users message.
            canAddMoreUsers = false;
        }
        Log.d("MaintenanceModeHandle", "Create maintenance mode canAddMoreUsers = " + canAddMoreUsers);
        if (!canAddMoreUsers) {
            Log.e(TAG, "The maximum number of users in the system has been reached");
            this.maintenanceButton.setText(R.string.reached_max_user);
            Toast.makeText(this, getResources().getString(R.string.create_fail_because_max_user), 1).show();
        } else if (GuideText.hasUserRestriction((UserManager) getSystemService("user"), "no_add_user")) {
            Toast.makeText(this, getResources().getString(R.string.xspace_manager_restrictions_add_user), 1).show();
        } else if (!this.disclaimerCheckBox.isChecked()) {
            showConfirmDialog(this.agreeLabelRes, this.disagreeLabelRes, this.protocolTitle, this.protocolDetail, true);
        } else if (this.lockPatternUtils.isSecure(0)) {
            MiuiPadShortcutHighlightGuideManager miuiPadShortcutHighlightGuideManager = new MiuiPadShortcutHighlightGuideManager(this.context, 17);
            miuiPadShortcutHighlightGuideManager.loadFingerprints();
            // An empty fingerprint list gives the plain open-and-reboot dialog. One or more
            // enrolled fingerprints give the dialog that uses immediatelyGoLabelRes and
            // fingerprintMsg.
            if (miuiPadShortcutHighlightGuideManager.loadFingerprints().size() == 0) {
                showConfirmDialog(this.openLabelRes, this.cancelLabelRes, this.openTitle, getResources().getString(R.string.reboot_msg), false);
            } else {
                showConfirmDialog(this.immediatelyGoLabelRes, this.cancelLabelRes, this.fingerprintMsg, getResources().getString(R.string.maintenance_mode_fingerprint_msg), false);
            }
        } else {
            showConfirmDialog(this.settingLabelRes, this.cancelLabelRes, this.setPasswordMsg, getResources().getString(R.string.set_password_main_user_context), false);
        }
    }

    /**
     * Replaces the whole content view and rebinds every view field. This is why
     * onConfigurationChanged must call registerUserReceiver afterwards to set the texts and
     * listeners again.
     */
    public final void initViews() {
        ActionBar actionBar = getAppCompatActionBar();
        if (actionBar != null) {
            boolean expanded = true;
            // Worked cases: a tablet always gets expand state 0. A phone not in handle mode on a
            // normal screen gets -1. A large screen not in handle mode gets 0. Handle mode on a
            // foldable gets 0, and handle mode elsewhere gets -1.
            if (!Build.IS_TABLET && (isHandleMode() || !isLargeScreen()) && (!isHandleMode() || !AnimationHolder.isFoldableDevice(this))) {
                expanded = false;
            }
            actionBar.setExpandState(expanded ? 0 : -1);
            actionBar.setResizable(false);
        }
        setContentView(R.layout.maintenance_mode_activity);
        this.maintenanceButton = (Button) findViewById(R.id.maintenanceModeButton);
        ImageView imageView = (ImageView) findViewById(R.id.mainBackground);
        this.backupText = (TextView) findViewById(R.id.backup);
        this.titleText = (TextView) findViewById(R.id.title);
        this.titleMsgText = (TextView) findViewById(R.id.title_msg);
        this.disclaimerText = (TextView) findViewById(R.id.disclaimer);
        this.disclaimerCheckBox = (CheckBox) findViewById(R.id.disclaimer_button);
        this.protocolTitle = getResources().getString(R.string.check_protocol_msg_title);
        this.openTitle = getResources().getString(R.string.open_maintenance_mode_title);
        this.setPasswordMsg = getResources().getString(R.string.set_password_main_user);
        this.protocolDetail = getResources().getString(R.string.check_protocol_msg_detail);
        this.openLabelRes = R.string.open;
        this.settingLabelRes = R.string.setting;
        this.cancelLabelRes = R.string.cancel;
        this.agreeLabelRes = R.string.agree;
        this.disagreeLabelRes = R.string.disagree;
        this.immediatelyGoLabelRes = R.string.immediately_go;
        this.fingerprintMsg = getResources().getString(R.string.go_deleted_fingerprint);
        // The bottom layout is offset using the navigation height dimension, converted from float
        // pixels to int.
        ServiceStarter.applyLayout(this, findViewById(R.id.maintenance_mode_layout), null, 3, findViewById(R.id.maintenance_Mode_bottom_layout), (int) getResources().getDimension(R.dimen.common_overall_navigation_height));
        // On a non-tablet, the DelayedCheckRunnable is posted only when the static
        // ConfigUtils2.isLargeScreen flag is set. That flag is separate from this class's
        // isLargeScreen method.
        if (!Build.IS_TABLET) {
            int layoutType = LayoutFlags.mode;
            if (!ConfigUtils2.isLargeScreen) {
                return;
            }
        }
        // Posting to the view delays the check until the view has been attached and laid out.
        this.titleMsgText.post(new DelayedCheckRunnable(this, 0));
    }

    public final boolean isHandleMode() {
        Intent intent = getIntent();
        boolean handleMode = false;
        if (intent != null) {
            Intent currentIntent = getIntent();
            int miuiFlags;
            try {
                // getMiuiFlags is not part of the public Intent API, so it is reached
                // reflectively.
                miuiFlags = (Integer) ReflectionHelper.invokeMethod(Class.forName("android.content.Intent"), currentIntent, "getMiuiFlags", int.class, new Class[0]);
            } catch (Exception e) {
                e.printStackTrace();
                // -1 has every bit set, so a failed lookup makes (miuiFlags & 4) non-zero and
                // reports handle mode as true.
                miuiFlags = -1;
            }
            if ((miuiFlags & 4) != 0) {
                handleMode = true;
            }
        }
        return handleMode;
    }

    public final boolean isLargeScreen() {
        // Masks the size bits of screenLayout and compares them to the large size class (3). An
        // xlarge screen yields 4, so it counts only when the build is a tablet.
        boolean large = (getResources().getConfiguration().screenLayout & 15) == 3;
        return Build.IS_TABLET || large;
    }

    /**
     * agreementType 1 gives the backup agreement and 2 gives the disclaimer agreement. Any other
     * value leaves the text empty. The empty format argument fills the string's placeholder.
     */
    public final void setAgreementText(TextView view, int agreementType) {
        String text = "";
        if (agreementType == 1) {
            text = getString(R.string.maintenance_mode_data_backup_agreement, new Object[]{""});
        } else if (agreementType == 2) {
            text = getString(R.string.maintenance_mode_user_data_disclaimer_agreement, new Object[]{""});
        }
        SpannableString spannableString = new SpannableString(Html.fromHtml(text, 0));
        URLSpan[] urlSpans = (URLSpan[]) spannableString.getSpans(0, spannableString.length(), URLSpan.class);
        // Only the first link in the HTML is replaced. Its URL is dropped in favour of an
        // AgreementClickableSpan carrying the agreement type, so a tap is handled inside the app.
        if (urlSpans.length > 0) {
            URLSpan urlSpan = urlSpans[0];
            int spanStart = spannableString.getSpanStart(urlSpan);
            int spanEnd = spannableString.getSpanEnd(urlSpan);
            if (spanStart < 0 || spanEnd > spannableString.length()) {
                Log.e(TAG, "Invalid span position: " + spanStart + "-" + spanEnd);
            } else {
                AgreementClickableSpan agreementClickableSpan = new AgreementClickableSpan(this, agreementType);
                spannableString.removeSpan(urlSpan);
                // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge does not
                // extend the clickable range.
                spannableString.setSpan(agreementClickableSpan, spanStart, spanEnd, 33);
            }
        }
        view.setText(spannableString);
        // LinkMovementMethod makes the clickable span respond to taps. A transparent highlight and
        // no long-click keep the tap from showing a selection.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setHighlightColor(0);
        view.setLongClickable(false);
    }

    /**
     * Decides between the combined security-and-privacy page and the older per-task pages. Both
     * paths report back through onActivityResult with request code 4 or 5.
     */
    public final void openSecuritySettings(int type) {
        boolean useSecuritySettings = false;
        Intent intent = new Intent();
        String versionName = SystemProperties.get("ro.mi.os.version.incremental");
        int versionCode = SystemProperties.getInt("ro.mi.os.version.code", 0);
        Log.d(TAG, "versionName: " + versionName + ", " + "versionCode: " + versionCode);
        // A version code above 3 always uses the combined page. A code of 3 or below, including
        // the default 0 when the property is missing, falls back to parsing the incremental
        // version string.
        if (versionCode <= 3) {
            try {
                if (versionName != null && !versionName.isEmpty()) {
                    Matcher matcher = Pattern.compile("^OS(\\d+)\\.\\d+\\.(\\d+)(\\..*)?$").matcher(versionName);
                    if (!matcher.find()) {
                        Log.d(TAG, "No valid version number (X.Y.Z) found.");
                    } else {
                        int major = Integer.parseInt(matcher.group(1));
                        int third = Integer.parseInt(matcher.group(2));
                        Log.d(TAG, "currentVersion: major: " + major + ", " + "third: " + third);
                        if (major >= 3 && third >= 100) {
                            useSecuritySettings = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            useSecuritySettings = true;
        }
        if (useSecuritySettings) {
            intent.setClassName("com.android.settings", "com.android.settings.SubSettings");
            intent.putExtra(":settings:show_fragment", "com.android.settings.security.MiuiSecurityAndPrivacySettings");
            startActivityForResult(intent, 4);
            return;
        }
        // type 1 opens password confirmation (request 5). onActivityResult then calls this method
        // again with 2, which opens fingerprint management (request 4).
        if (type == 1) {
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.MiuiConfirmCommonPassword"));
            startActivityForResult(intent, 5);
        } else {
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.FingerprintManageSetting"));
            startActivityForResult(intent, 4);
        }
    }

    public final void registerUserReceiver() {
        new IntentFilter().addAction("android.intent.action.USER_PRESENT");
        IntentFilter intentFilter = new IntentFilter();
        // State 0 shows the creation UI. State equal to MAINTENANCE_USER shows the closing UI. Any
        // other state disables the controls and shows a toast, and the filter is left with no
        // action.
        int state = AnimationHolder.getMaintenanceState();
        if (state != 0) {
            if (state != MaintenanceModeHandle.MAINTENANCE_USER) {
                this.backupText.setEnabled(false);
                this.disclaimerText.setEnabled(false);
                this.maintenanceButton.setEnabled(false);
                this.disclaimerCheckBox.setEnabled(false);
                Toast.makeText(this, getResources().getString(R.string.forbid_create), 1).show();
            } else {
                this.titleText.setText(R.string.maintenance_mode_close_title);
                this.maintenanceButton.setText(R.string.close_maintenance_mode);
                this.backupText.setVisibility(4);
                this.disclaimerText.setVisibility(4);
                this.disclaimerCheckBox.setVisibility(4);
                // Posts a notification with fixed id 100010. Each call replaces the earlier one
                // instead of stacking a new one.
                new KeyboardShortcutParser(this.context, 19).showNotification(100010, this.context.getResources().getString(R.string.click_to_close), "com_miui_maintenancemode_channel_id", false);
                this.maintenanceButton.setOnClickListener(new MaintenanceClickListener(5, this));
                intentFilter.addAction("android.intent.action.USER_SWITCHED");
            }
        } else {
            Log.d(TAG, "setMaintenanceModeProp");
            // Clears a leftover true value of the maintenance-mode system property while no
            // maintenance user is active.
            if (SystemProperties.getBoolean("sys.maintenance_mode", false)) {
                SystemProperties.set("sys.maintenance_mode", "false");
            }
            setAgreementText(this.backupText, 1);
            setAgreementText(this.disclaimerText, 2);
            this.maintenanceButton.setOnClickListener(new MaintenanceClickListener(5, this));
            this.disclaimerCheckBox.setOnCheckedChangeListener(new DisclaimerCheckedListener(2, this));
            intentFilter.addAction("android.intent.action.USER_BACKGROUND");
        }
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered, which is the case on the first call. Unregistering first keeps repeated
        // calls from onResume and onConfigurationChanged to one registration.
        try {
            unregisterReceiver(this.userReceiver);
        } catch (IllegalArgumentException e) {
            // Not registered yet.
        }
        registerReceiver(this.userReceiver, intentFilter);
    }

    /**
     * Every resources lookup in this activity goes through here. Any font scale above 1.0 is
     * written back as 1.0 in place, so a system setting of 1.3 is shown at 1.0. When either the
     * resources or their configuration is missing, an error is logged and null is returned.
     */
    @Override
    public final Resources getResources() {
        String message;
        Resources resources = super.getResources();
        if (resources == null) {
            message = "get resources null!";
        } else {
            Configuration configuration = resources.getConfiguration();
            if (configuration == null) {
                message = "get configuration null!";
            } else {
                if (configuration.fontScale > 1.0f) {
                    Log.w(TAG, "Reset default font size for apps and ignore system font size!");
                    configuration.fontScale = 1.0f;
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                }
                return resources;
            }
        }
        Log.e(TAG, message);
        return null;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        boolean privacyEnabled = false;
        // Only the lock state of user 0 is checked here.
        boolean isSecure = this.lockPatternUtils.isSecure(0);
        // Request 0 with a secure lock reinstalls the button listener and queries the privacy
        // switch reflectively. When the switch is off the method returns early. When it is on, the
        // later checks are reached, but they match only codes 4 and 5.
        if (requestCode == 0 && isSecure) {
            this.maintenanceButton.setOnClickListener(new MaintenanceClickListener(5, this));
            Object[] args = {this.maintenanceHandle.context, "com.miui.maintenancemode"};
            try {
                privacyEnabled = (Boolean) ReflectionHelper.invokeMethod(Class.forName("android.provider.MiuiSettings$Privacy"), null, "isEnabled", Boolean.TYPE, new Class[]{Context.class, String.class}, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("MaintenanceModeHandle", "isPrivacyEnable = " + privacyEnabled);
            if (!privacyEnabled) {
                return;
            }
        }
        // -1 is RESULT_OK. A successful return from the fingerprint or security page runs the full
        // creation checks again rather than creating the user directly.
        if (requestCode == 4 && resultCode == -1) {
            createMaintenanceUser();
        }
        if (requestCode == 5 && resultCode == -1) {
            openSecuritySettings(2);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        initViews();
        registerUserReceiver();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getAppCompatActionBar();
        if (actionBar != null && isHandleMode() && isLargeScreen()) {
            actionBar.setExpandState(0);
            actionBar.setResizable(false);
        }
        // initViews runs before context, dialogBuilder, lockPatternUtils and maintenanceHandle are
        // assigned, so it must not read those fields directly.
        initViews();
        this.context = getApplicationContext();
        this.dialogBuilder = new AlertDialog.Builder(this);
        this.lockPatternUtils = new LockPatternUtils(this.context);
        this.maintenanceHandle = new MaintenanceModeHandle(this.context);
        if (AnimationHolder.getMaintenanceState() == 0 && !this.maintenanceHandle.isMaintenanceModeRequested()) {
            // The removeMaintenanceUser() call sits inside the log line. It runs only when state is 0 and
            // isMaintenanceModeRequested() is false, and moving the call must keep it.
            Log.d(TAG, "Delete dirty maintenance mode space, isRemoved = " + this.maintenanceHandle.removeMaintenanceUser());
        }
        // The creation flow always starts with the disclaimer unchecked, so createMaintenanceUser
        // shows the agreement dialog until the box is ticked.
        this.disclaimerCheckBox.setChecked(false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        AlertDialog currentDialog = this.dialog;
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        // Matches the registration made in onResume through registerUserReceiver.
        unregisterReceiver(this.userReceiver);
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-registering on every resume refreshes the UI for any change in maintenance state made
        // while the activity was paused.
        registerUserReceiver();
        ServiceStarter.applyActionBar(getAppCompatActionBar(), this.context);
        if (AnimationHolder.isFoldableDevice(this)) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            // 1 is the short-edges cutout mode, which lets the window draw into the display cutout
            // on foldables.
            attributes.layoutInDisplayCutoutMode = 1;
            getWindow().setAttributes(attributes);
        }
        ServiceStarter.applyWindow(getWindow());
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
