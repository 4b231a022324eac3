/*
 * Lets the user pick the fingerprint for the second space, either by enrolling a new one or by
 * touching the sensor with one that is already enrolled. The button handler hides the choices
 * through refreshUi, records the mode in mEnrollType and starts identification through a
 * FingerprintHelper. refreshUi creates that helper when it is missing, and onPause and onDestroy
 * release it. A match opens a confirmation dialog, and repeated misses open an error dialog.
 * Depending on the mode and the dialog choice, control goes to a rescan, to the settings
 * enrollment activity, or to the settings fingerprint screen, which finishes this activity.
 */
package com.miui.securityspace.ui.activity;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.settings.FingerprintHelper;
import com.android.settings.FingerprintIdentifyCallback;
import com.miui.securitycore.R;
import com.miui.securityspace.ui.widget.CommonDialog;
import com.miui.securityspace.utils.FingerprintUtils;
import com.miui.securityspace.utils.IntentExtraUtil;

import java.util.List;

public class SetFingerPrintActivity extends com.miui.common.base.ui.BaseActivity {
    private static final int ENROLL_TYPE_NEW = 0;
    private static final int ENROLL_TYPE_SELECTED = 1;
    private static final int INVALID_FINGERPRINT_ID = 0;
    private static final int SET_NEW_FINGERPRINT = 1;
    /**
     * Set to 0 when the user wants a new fingerprint and to 1 when the user picks an existing one.
     * onFailed reads it to choose between counting failures and going straight to enrollment.
     */
    private int mEnrollType;
    private TextView mFingerprintErrorTxt;
    /**
     * Reset to 0 at the start of each identification round. In select mode, the fifth failed touch
     * releases the helper and shows the error dialog.
     */
    private int mFingerprintFailTimes;
    private FingerprintHelper mFingerprintHelpr;
    /**
     * Id from the last successful identification. It is handed to startFingerprintSetting when the
     * user confirms the match dialog.
     */
    private int mFingerprintId;
    private Button mSelectExitFingerprintBtn;
    private Button mStartNewFingprintBtn;
    private TextView mSubTitleTxt;
    private TextView mTitleTxt;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.start_setting_btn:
                    mSubTitleTxt.setVisibility(View.VISIBLE);
                    // 8 is View.GONE, so this hides both choice buttons and switches the title to
                    // the scanning text. It must run first because it creates mFingerprintHelpr,
                    // which startFingerprintIndetify dereferences.
                    refreshUi(8);
                    mEnrollType = 0;
                    startFingerprintIndetify();
                    return;
                case R.id.select_setting_btn:
                    mSubTitleTxt.setVisibility(View.VISIBLE);
                    refreshUi(8);
                    mEnrollType = 1;
                    startFingerprintIndetify();
                    return;
                default:
                    return;
            }
        }
    };

    protected int onCreateContentView() {
        return R.layout.set_finger_print_activity;
    }

    protected void onCustomizeActionBar(ActionBar actionBar) {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mTitleTxt = (TextView) findViewById(R.id.title);
        this.mSubTitleTxt = (TextView) findViewById(R.id.sub_title);
        this.mFingerprintErrorTxt = (TextView) findViewById(R.id.fingerprint_error_txt);
        this.mStartNewFingprintBtn = (Button) findViewById(R.id.start_setting_btn);
        this.mSelectExitFingerprintBtn = (Button) findViewById(R.id.select_setting_btn);
        this.mStartNewFingprintBtn.setOnClickListener(this.onClickListener);
        this.mSelectExitFingerprintBtn.setOnClickListener(this.onClickListener);
    }

    protected void onResume() {
        // 0 is View.VISIBLE, so the choice buttons show again on every resume. This call also
        // recreates the helper that onPause released.
        refreshUi(0);
        super.onResume();
    }

    protected void onPause() {
        // Cancels identification and nulls the helper, so a later onFailed callback sees null and
        // does nothing.
        releaseFingerprintHelper();
        super.onPause();
    }

    protected void onDestroy() {
        releaseFingerprintHelper();
        super.onDestroy();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the enrollment launched by addFingerprint, and -1 is RESULT_OK.
        // Passing 0 opens the settings screen without recording or sending any fingerprint id.
        if (requestCode == 1 && resultCode == -1) {
            startFingerprintSetting(0);
        }
    }

    /**
     * visiable is a View visibility constant applied to both choice buttons. When it is 0 the
     * title prompts the user to choose, and for any other value the title shows the scanning text.
     */
    private void refreshUi(int visiable) {
        if (this.mFingerprintHelpr == null) {
            this.mFingerprintHelpr = new FingerprintHelper(this.mAppContext);
        }
        this.mStartNewFingprintBtn.setVisibility(visiable);
        this.mSelectExitFingerprintBtn.setVisibility(visiable);
        this.mTitleTxt.setText(visiable == 0 ? R.string.scanner_fingerprint_enter_second : R.string.scanner_fingerprint);
        this.mSubTitleTxt.setText(R.string.scanner_second_space_fingerprint);
        // The select button is disabled when no fingerprint is enrolled, because there would be
        // nothing to identify.
        if (this.mFingerprintHelpr.getFingerprintIds() == null || this.mFingerprintHelpr.getFingerprintIds().size() == 0) {
            this.mSelectExitFingerprintBtn.setEnabled(false);
        }
        this.mFingerprintErrorTxt.setVisibility(8);
        // New enrollment stays enabled only while fewer than five fingerprints exist.
        this.mStartNewFingprintBtn.setEnabled(isEnableEnrollFingerprint());
    }

    private boolean isEnableEnrollFingerprint() {
        if (this.mFingerprintHelpr == null) {
            this.mFingerprintHelpr = new FingerprintHelper(this.mAppContext);
        }
        List<String> list = this.mFingerprintHelpr.getFingerprintIds();
        // A null list counts as room to enroll. For example, 4 ids give true and 5 ids give false.
        return list == null || list.size() < 5;
    }

    /**
     * With hasIdentified true, the negative button (-2) rescans and the positive button (-1) uses
     * mFingerprintId. With false, the negative button returns to the choice screen and the
     * positive button launches enrollment.
     */
    private void showDialogById(final boolean hasIdentified) {
        CommonDialog cd = new CommonDialog(this.mActivity, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case -2:
                        if (hasIdentified) {
                            SetFingerPrintActivity.this.startFingerprintIndetify();
                            return;
                        } else {
                            SetFingerPrintActivity.this.refreshUi(0);
                            return;
                        }
                    case -1:
                        if (hasIdentified) {
                            SetFingerPrintActivity.this.startFingerprintSetting(SetFingerPrintActivity.this.mFingerprintId);
                            return;
                        } else {
                            SetFingerPrintActivity.this.addFingerprint();
                            return;
                        }
                    default:
                        return;
                }
            }
        });
        cd.setTitle(this.mActivity.getResources().getString(hasIdentified ? R.string.scanner_fingerprint_tips_title : R.string.scanner_fingerprint_error_tips_title));
        cd.setMessage(this.mActivity.getResources().getString(hasIdentified ? R.string.scanner_fingerprint_tips_desc : R.string.scanner_fingerprint_error_tips_desc));
        cd.setNegativeText(hasIdentified ? R.string.repeat_scanner_fingerprint : R.string.back);
        cd.setPositiveText(hasIdentified ? R.string.sure_to_use : R.string.add_finger_print);
        cd.show();
        // Making the dialog non-cancelable means the user has to pick one of the two buttons to
        // leave it.
        cd.getDialog().setCancelable(false);
    }

    private void addFingerprint() {
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.NewFingerprintInternalActivity");
        IntentExtraUtil.setConfirmLockStyle(this.mAppContext, intent);
        // The result comes back to onActivityResult under request code 1.
        startActivityForResult(intent, 1);
    }

    private void startFingerprintSetting(int fingerprintId) {
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.MiuiSecurityFingerprintSettings");
        // An id of 0, the invalid id, opens the settings screen without recording a fingerprint or
        // adding the extra.
        if (fingerprintId != 0) {
            FingerprintUtils.addFingerprint(this.mAppContext, fingerprintId);
            intent.putExtra("fingerprint_id", String.valueOf(fingerprintId));
        }
        IntentExtraUtil.setConfirmLockStyle(this.mAppContext, intent);
        startActivity(intent);
        // Finishing here means returning from settings does not land back on this screen.
        finish();
    }

    private void startFingerprintIndetify() {
        this.mFingerprintFailTimes = 0;
        FingerprintIdentifyCallback mIdentifyCallback = new FingerprintIdentifyCallback() {
            public void onFailed() {
                if (SetFingerPrintActivity.this.mFingerprintHelpr != null) {
                    // In new-enrollment mode, the first failed touch goes straight to enrollment.
                    // In select mode, failures are counted and the error text is shown.
                    if (SetFingerPrintActivity.this.mEnrollType == 1) {
                        SetFingerPrintActivity.this.mFingerprintFailTimes = SetFingerPrintActivity.this.mFingerprintFailTimes + 1;
                        if (SetFingerPrintActivity.this.mFingerprintFailTimes >= 5) {
                            SetFingerPrintActivity.this.releaseFingerprintHelper();
                            SetFingerPrintActivity.this.showDialogById(false);
                        }
                        SetFingerPrintActivity.this.mFingerprintErrorTxt.setVisibility(0);
                        return;
                    }
                    SetFingerPrintActivity.this.addFingerprint();
                }
            }

            public void onIdentified(int fingerprintId) {
                SetFingerPrintActivity.this.mFingerprintId = fingerprintId;
                SetFingerPrintActivity.this.showDialogById(true);
                if (SetFingerPrintActivity.this.mFingerprintFailTimes > 0) {
                    SetFingerPrintActivity.this.mFingerprintErrorTxt.setVisibility(8);
                }
                // Below API level 23, identification is cancelled explicitly once a match arrives.
                if (Build.VERSION.SDK_INT < 23 && SetFingerPrintActivity.this.mFingerprintHelpr != null) {
                    SetFingerPrintActivity.this.mFingerprintHelpr.cancelIdentify();
                }
            }
        };
        List<String> fingerprintIds = this.mFingerprintHelpr.getFingerprintIds();
        // When nothing is enrolled there is nothing to identify, so the user goes directly to
        // enrollment.
        if (fingerprintIds == null || fingerprintIds.size() == 0) {
            addFingerprint();
        } else {
            this.mFingerprintHelpr.identify(mIdentifyCallback, fingerprintIds);
        }
    }

    private void releaseFingerprintHelper() {
        if (this.mFingerprintHelpr != null) {
            this.mFingerprintHelpr.cancelIdentify();
            this.mFingerprintHelpr = null;
        }
    }
}
