/*
 * Screen for turning privacy-contact mode on or off through PrivacyContactsSyncManager. It has two
 * guide variants, chosen by an integer extra. refreshUI sets up the layout once per variant in
 * onCreate. refreshButtonText runs on every resume and after every mode change and sets the texts
 * from the current mode. A mode-change observer is registered in onCreate and removed in
 * onDestroy. The observer shows a toast and refreshes the texts when the mode changes.
 */
package com.miui.securityspace.ui.activity;

import android.app.ActionBar;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.security.ChooseLockSettingsHelper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.common.base.asyn.ThreadPool;
import com.miui.securitycore.R;
import com.miui.securityspace.privace.PrivacyContactsSyncManager;
import com.miui.securityspace.ui.widget.CommonDialog;

public class PrivacyContactSettingActivity extends BaseActivity {

    private ContentResolver mResolver;
    private PrivacyContactsSyncManager mPrivacyContactsSyncManager;
    /**
     * The callback may arrive off the main thread, so the toast is posted through runOnUiThread.
     */
    private PrivacyContactsSyncManager.PrivacyContactModeChangeObserver mPrivacyObserver = new PrivacyContactsSyncManager.PrivacyContactModeChangeObserver() {

        @Override
        public void onPrivacyContactModeChanged(final boolean isOpen) {
            PrivacyContactSettingActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(PrivacyContactSettingActivity.this.mActivity,
                            PrivacyContactSettingActivity.this.getResources().getString(isOpen ? R.string.openSuccess : R.string.restore_show_toast),
                            Toast.LENGTH_SHORT).show();
                }
            });
            if (isOpen) {
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
            PrivacyContactSettingActivity.this.refreshButtonText();
        }
    };
    private TextView mTitleTxt;
    private Button mNormalBtn;
    private Button mPrivateBtn;
    private Button mButton;
    private ChooseLockSettingsHelper mChooseLockSettingsHelper;
    /**
     * Bundle.getInt gives 0 when the key is absent; 0 matches neither variant, so refreshUI leaves
     * the layout as inflated.
     */
    private int mType;
    public static final int SETTING_TYPE_GUIDE = 1;
    public static final int SETTING_TYPE_GUIDE_SUC = 2;
    public static final String BUNDLE_SETTING_TYPE_GUIDE = "com.miui.securityspace.ui.bundle_setting_type_guide";
    /**
     * onActivityResult reacts to this code only together with RESULT_OK, by opening the success
     * variant.
     */
    private static final int REQUEST_CODE_PRIVATE_PASSWORD = 0;
    private TextView mSubTitleTxt;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button:
                    PrivacyContactSettingActivity.this.setValueByContacts(false);
                    break;
                // Turns the mode on (or asks to restore it if it is already on), then opens the
                // success variant of this screen.
                case R.id.show_private_button:
                    PrivacyContactSettingActivity.this.setValueByContacts(true);
                    startNextActivity();
                    break;
                case R.id.show_normal_button:
                    Intent intent = new Intent(PrivacyContactSettingActivity.this, GuideOtherActivity.class);
                    // Passes setting type 1 to GuideOtherActivity.
                    intent.putExtra("key_setting_type", 1);
                    PrivacyContactSettingActivity.this.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The outcome depends only on the current mode. When the mode is on, the confirm dialog offers
     * to turn it off. When it is off, the condition is true for either isOpen, so the mode is
     * switched on.
     */
    private void setValueByContacts(final boolean isOpen) {
        boolean isOpenedPrivacyContact = mPrivacyContactsSyncManager.isOpenedPrivacyContactMode(mResolver);
        if (isOpenedPrivacyContact) {
            showConfirmDialog();
        } else {
            mPrivacyContactsSyncManager.changePrivacyContactMode(mResolver, isOpen || !isOpenedPrivacyContact ? true : false);
        }
    }

    /**
     * Opens a new instance of this same activity in the SETTING_TYPE_GUIDE_SUC variant; this
     * instance is not finished.
     */
    private void startNextActivity() {
        Intent intent = new Intent(this, PrivacyContactSettingActivity.class);
        intent.putExtra(BUNDLE_SETTING_TYPE_GUIDE, SETTING_TYPE_GUIDE_SUC);
        startActivity(intent);
    }

    private void showConfirmDialog() {
        CommonDialog confirmDialog = new CommonDialog(this, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // Only the positive button turns the mode off; any other button just dismisses the
                // dialog.
                if (i == DialogInterface.BUTTON_POSITIVE) {
                    mPrivacyContactsSyncManager.changePrivacyContactMode(mResolver, false);
                } else {
                    dialogInterface.dismiss();
                }
            }

        });
        confirmDialog.setTitle(getResources().getString(R.string.restore_normal_show));
        confirmDialog.setMessage(getResources().getString(R.string.restore_show_desc));
        confirmDialog.setNegativeText(R.string.cancel_button);
        confirmDialog.setPositiveText(R.string.confirm_restore);
        confirmDialog.show();
    }

    @Override
    protected int onCreateContentView() {
        return R.layout.activity_privacy_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras returns null when the intent has no extras; mType then stays 0.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            mType = mBundle.getInt(BUNDLE_SETTING_TYPE_GUIDE);
        }
        mResolver = getContentResolver();
        mPrivacyContactsSyncManager = PrivacyContactsSyncManager.getInstance();
        mPrivacyContactsSyncManager.registerModeChangeObserver(mPrivacyObserver);
        mButton = (Button) findViewById(R.id.button);
        mPrivateBtn = (Button) findViewById(R.id.show_private_button);
        mNormalBtn = (Button) findViewById(R.id.show_normal_button);
        mButton.setOnClickListener(mOnClickListener);
        mPrivateBtn.setOnClickListener(mOnClickListener);
        mNormalBtn.setOnClickListener(mOnClickListener);
        mTitleTxt = (TextView) findViewById(R.id.privacy_des1);
        mSubTitleTxt = (TextView) findViewById(R.id.sub_title);

        refreshUI();
    }

    private void refreshUI() {
        // The guide variant shows the two choice buttons and hides the single button. The success
        // variant shows only the single "next step" button.
        switch (mType) {
            case SETTING_TYPE_GUIDE:
                mTitleTxt.setText(R.string.guide_contact_title_desc);
                mSubTitleTxt.setText(R.string.guide_contact_sub_title_desc);
                mButton.setVisibility(View.GONE);
                mPrivateBtn.setVisibility(View.VISIBLE);
                mNormalBtn.setVisibility(View.VISIBLE);
                break;
            case SETTING_TYPE_GUIDE_SUC:
                mTitleTxt.setText(R.string.guide_contact_suc_title_desc);
                mSubTitleTxt.setText(R.string.guide_contact_suc_sub_title_desc);
                mButton.setVisibility(View.VISIBLE);
                mButton.setText(getString(R.string.next_setp));
                mPrivateBtn.setVisibility(View.GONE);
                mNormalBtn.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshButtonText();
    }

    private void refreshButtonText() {
        boolean isOpenedPrivacyContact = mPrivacyContactsSyncManager.isOpenedPrivacyContactMode(mResolver);
        // The success variant always shows "next step" whatever the mode. The other variants take
        // the button, title and subtitle texts from the mode.
        if (mType == SETTING_TYPE_GUIDE_SUC) {
            mButton.setText(R.string.next_setp);
        } else {
            mButton.setText(isOpenedPrivacyContact ? R.string.restore_normal_show : R.string.enable);
            mTitleTxt.setText(isOpenedPrivacyContact ? R.string.private_sms_show_title : R.string.contact_titile_text);
            mSubTitleTxt.setText(isOpenedPrivacyContact ? R.string.private_sms_show_sub_title : R.string.contact_sub_titile_text);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the manager stops calling back into a
        // destroyed activity.
        mPrivacyContactsSyncManager.unRegisterModeChangeObserver(mPrivacyObserver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PRIVATE_PASSWORD) {
            startNextActivity();
        }
    }

    @Override
    protected void onCustomizeActionBar(ActionBar actionBar) {

    }
}
