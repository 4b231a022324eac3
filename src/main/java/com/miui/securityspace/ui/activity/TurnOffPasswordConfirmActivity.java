/*
 * A confirmation screen for turning off the current user's password. Cancel just finishes. Confirm
 * asks, in a dialog, to delete the second-space fingerprint first when fingerprint hardware is
 * detected and such a fingerprint exists, and otherwise turns the password off directly. Turning
 * it off closes the password through SpaceManagerWrapper and broadcasts a Bluetooth-unlock disable
 * when that unlock is enabled. It then reports a password change unless "vpn_password_enable" is
 * positive, finishes, and records analytics.
 */
package com.miui.securityspace.ui.activity;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.security.MiuiLockPatternUtils;
import android.view.View;
import android.widget.Button;

import com.android.settings.FingerprintHelper;
import com.miui.securitycore.R;
import com.miui.securitycore.analytics.AnalyticsHelper;
import com.miui.securityspace.SpaceManagerWrapper;
import com.miui.securityspace.ui.widget.CommonDialog;
import com.miui.securityspace.utils.FingerprintUtils;

public class TurnOffPasswordConfirmActivity extends BaseActivity implements View.OnClickListener {
    private Button cancelButton;
    private Button confirmButton;
    /**
     * Created in onCreate and queried only for hardware presence in onClick.
     */
    FingerprintHelper fingerprintHelper;

    protected int onCreateContentView() {
        return R.layout.activity_turn_off_password_confirm;
    }

    protected void onCustomizeActionBar(ActionBar actionBar) {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.cancelButton = (Button) findViewById(R.id.cancel_close);
        this.confirmButton = (Button) findViewById(R.id.confirm_close);
        this.cancelButton.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        this.fingerprintHelper = new FingerprintHelper(this.mAppContext);
    }

    private void turnoffPasswordForCurrentUser() {
        SpaceManagerWrapper mSpaceManagerWrapper = new SpaceManagerWrapper(this);
        mSpaceManagerWrapper.closePassword();
        if (new MiuiLockPatternUtils(this).getBluetoothUnlockEnabled()) {
            sendBroadcast(new Intent("com.miui.keyguard.bluetoothdeviceunlock.disable"));
        }
        // A missing setting reads as 0, so the change is reported by default. A stored value of 1
        // skips the report.
        if (Settings.Secure.getInt(getContentResolver(), "vpn_password_enable", 0) <= 0) {
            mSpaceManagerWrapper.onUserPasswordChanged();
        }
        finish();
        AnalyticsHelper.trackClosePassword();
    }

    private void showDelDialog() {
        CommonDialog cd = new CommonDialog(this.mActivity, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // Only the positive button (-1) acts: it removes the fingerprint before
                    // turning the password off. Any other button does nothing in this listener.
                    case -1:
                        FingerprintUtils.removeFingerprint(TurnOffPasswordConfirmActivity.this.mAppContext);
                        TurnOffPasswordConfirmActivity.this.turnoffPasswordForCurrentUser();
                        dialog.dismiss();
                        return;
                    default:
                        return;
                }
            }
        });
        cd.setTitle(this.mActivity.getResources().getString(R.string.delete_phone_fingerprint));
        cd.setMessage(this.mActivity.getResources().getString(R.string.delete_fingerprint_desc));
        cd.setNegativeText(R.string.cancel_button);
        cd.setPositiveText(R.string.delete_fingerprint);
        cd.show();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_close:
                finish();
                return;
            case R.id.confirm_close:
                // Both conditions must hold. Without hardware, or without a second-space
                // fingerprint, the dialog is skipped.
                if (this.fingerprintHelper.isHardwareDetected() && FingerprintUtils.hasSecondFingerprints(this.mActivity)) {
                    showDelDialog();
                    return;
                } else {
                    turnoffPasswordForCurrentUser();
                    return;
                }
            default:
                return;
        }
    }
}
