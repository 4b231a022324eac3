/*
 * Walks the user through setting a lock password first for the owner user and then for the current
 * user, and afterwards sends them on to fingerprint setup, the next guide screen or a locked
 * keyguard. Whether each of the two users is secure is read fresh from
 * SpaceManagerWrapper.isSecure every time, so that state lives outside the activity. onClick picks
 * the next step from those two flags and starts the password screen for a result. onActivityResult
 * reads the flags again to update the screen or move on. refreshUi maps the same flags to the
 * title, description and button text.
 */
package com.miui.securityspace.ui.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.UserHandle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.settings.FingerprintHelper;
import com.miui.securitycore.R;
import com.miui.securitycore.analytics.AnalyticsHelper;
import com.miui.securitycore.config.SecurityCoreConfig;
import com.miui.securitycore.ui.view.gif.GifImageView;
import com.miui.securityspace.SpaceManagerWrapper;
import com.miui.securityspace.utils.NotificationHelper;
import com.miui.securityspace.utils.WindowManagerUtils;

import java.io.IOException;
import java.io.InputStream;

public class PasswordSettingGuideActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the current user's password. startSetPasswordActivity adds no target-user
     * extra for this code.
     */
    private static final int REQUEST_CODE_SET_PASSWORD_FOR_SECURITY_SPACE = 1;

    /**
     * Request code for the owner's password. startSetPasswordActivity adds the extra
     * user_id_to_set_password set to USER_OWNER for this code.
     */
    private static final int REQUEST_CODE_SET_PASSWORD_FOR_OWNER = 0;
    /**
     * Compared with mRequestCode. A caller that passes 2 under SET_FINGER_PRINT_KEY gets
     * fingerprint setup after the second password is set, with no hardware check.
     */
    public static final int REQUEST_CODE_SET_FINGER_PRINT = 2;
    public static final String SET_FINGER_PRINT_KEY = "com.miui.securityspace.ui.activity.set_finger_print";
    private SpaceManagerWrapper mSpaceManagerWrapper;
    private Button mStartButton;

    private GifImageView mGifImageView;

    /**
     * Recorded once in onCreate and passed to every analytics event, so it reflects the owner's
     * state when the screen was entered, not the current state.
     */
    private boolean mIsOnlySetSecondSpace;

    private int mRequestCode;

    /**
     * Handled in onActivityResult by going straight to fingerprint setup; no start call in this
     * class uses it.
     */
    private static final int SET_NEW_FINGERPRINT = 3;

    private TextView mTitleTextView;

    private TextView mDescriptionTextView;

    protected int onCreateContentView() {
        return R.layout.activity_set_second_password_guide;
    }

    @Override
    protected void onCustomizeActionBar(ActionBar actionBar) {
    }

    FingerprintHelper mFingerprinthelper;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to -1 when the caller sent no extra, which matches none of the request codes.
        mRequestCode = getIntent().getIntExtra(SET_FINGER_PRINT_KEY, -1);
        mSpaceManagerWrapper = new SpaceManagerWrapper(this);

        mStartButton = (Button)findViewById(R.id.start_button_set_second_guide_activity);
        mTitleTextView = (TextView)findViewById(R.id.text_title);
        mDescriptionTextView = (TextView)findViewById(R.id.text_description);

        mGifImageView = (GifImageView)findViewById(R.id.image);
        InputStream gifInputStream = null;
        try {
            // Any failure while loading or starting the animation is only printed, and the screen
            // carries on without it. The finally block closes the stream on both the success and
            // the failure path.
            gifInputStream = getResources().getAssets().open("direct.gif");
            mGifImageView.setVisibility(View.VISIBLE);
            mGifImageView.setFramesDisplayDuration(6);
            mGifImageView.setStream(gifInputStream);
            mGifImageView.startAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (gifInputStream != null) {
                try {
                    gifInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        mStartButton.setOnClickListener(this);

        // A snapshot for analytics only; every later decision queries isSecure again.
        boolean mIsOwnerBoxHasPassword = mSpaceManagerWrapper.isSecure(UserHandle.USER_OWNER);
        if (mIsOwnerBoxHasPassword) {
            mIsOnlySetSecondSpace = true;
        } else {
            mIsOnlySetSecondSpace = false;
        }
        mFingerprinthelper = new FingerprintHelper(mAppContext);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the labels follow password changes made on other screens.
        refreshUi();
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both flags are re-read because the password screen may have changed them. resultCode is
        // not checked, so the resulting state alone decides what happens next.
        boolean mIsOwnerBoxHasPassword = mSpaceManagerWrapper.isSecure(UserHandle.USER_OWNER);
        boolean mIsSecondBoxHasPassword = mSpaceManagerWrapper.isSecure(UserHandle.myUserId());
        if (requestCode == REQUEST_CODE_SET_PASSWORD_FOR_OWNER) {
            // Only the case "owner now secure, second user not" advances the screen to the second
            // step; if the owner password was not set, nothing changes.
            if (mIsOwnerBoxHasPassword && !mIsSecondBoxHasPassword) {
                refreshUi();
                ActionBar actionBar = getActionBar();
                if (actionBar != null) {
                    actionBar.setTitle(R.string.setSecondSpacePassword);
                }
                AnalyticsHelper.trackSetPassword(mIsOnlySetSecondSpace, "initial_finish");
            }
        } else if (requestCode == REQUEST_CODE_SET_PASSWORD_FOR_SECURITY_SPACE) {
            // The next screen is chosen in this order: the guide-shown flag, then an explicit
            // fingerprint request, then fingerprint hardware detection.
            if (mIsOwnerBoxHasPassword && mIsSecondBoxHasPassword) {
                if (SecurityCoreConfig.isHasShowGuide(this)) {
                    startNextActivity();
                } else if (mRequestCode == REQUEST_CODE_SET_FINGER_PRINT) {
                    startActivityByFingerprint();
                } else {
                    if (mFingerprinthelper.isHardwareDetected()) {
                        startActivityByFingerprint();
                    } else {
                        // With no fingerprint hardware the user stays here, refreshUi shows the
                        // success state, and the notification is cancelled.
                        refreshUi();
                        AnalyticsHelper.trackSetPassword(mIsOnlySetSecondSpace, "secret_finish");
                        NotificationHelper.getInstance(mActivity).cancelNotification(10001);
                    }
                }
            }
        } else if(requestCode == SET_NEW_FINGERPRINT ) {
            startActivityByFingerprint();
        }
    }

    /**
     * Uses CLEAR_TOP and finishes this activity, so the guide does not stay on the back stack.
     */
    private void startActivityByFingerprint() {
        final Intent intent = new Intent(this, SetFingerPrintActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Handles three states. If the owner is unsecured but the current user is secured, no branch
     * matches and the views keep their previous text. For example, owner secure and second user
     * not gives the startSet button, a visible description and the second-space title.
     */
    private void refreshUi() {
        boolean mIsOwnerBoxHasPassword = mSpaceManagerWrapper.isSecure(UserHandle.USER_OWNER);
        boolean mIsSecondBoxHasPassword = mSpaceManagerWrapper.isSecure(UserHandle.myUserId());
        if (mIsOwnerBoxHasPassword == false && mIsSecondBoxHasPassword == false) {
            mStartButton.setText(getResources().getString(R.string.startSet));
            mDescriptionTextView.setVisibility(View.INVISIBLE);
            mTitleTextView.setText(getString(R.string.setSpacePasswordGuide));
        } else if (mIsOwnerBoxHasPassword && mIsSecondBoxHasPassword == false) {
            mStartButton.setText(getResources().getString(R.string.startSet));
            mDescriptionTextView.setVisibility(View.VISIBLE);
            mTitleTextView.setText(getString(R.string.setSecondSpacePasswordGuide));
        } else if (mIsOwnerBoxHasPassword && mIsSecondBoxHasPassword) {
            ActionBar actionBar = getActionBar();
            mStartButton.setText(getResources().getString(R.string.tryNow));
            mDescriptionTextView.setVisibility(View.INVISIBLE);
            mTitleTextView.setText(getString(R.string.setSuccess));
            if (actionBar != null) {
                actionBar.setTitle(R.string.setSecondSpacePassword);
            }
        }
    }

    private void startSetPasswordActivity(int requestCode) {
        Intent intent = new Intent();
        // Uses the implicit SET_NEW_PASSWORD action; the result comes back to onActivityResult
        // with the given request code.
        intent.setAction("android.app.action.SET_NEW_PASSWORD");
        if (requestCode == REQUEST_CODE_SET_PASSWORD_FOR_OWNER) {
            intent.putExtra("user_id_to_set_password", UserHandle.USER_OWNER);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Unlike startActivityByFingerprint, this does not finish the current activity.
     */
    private void startNextActivity() {
        final Intent intent = new Intent(this, GuidePwdActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Uses the same three-state split as refreshUi, so the button label always matches the action
     * taken.
     */
    public void onClick(View view) {
        boolean mIsOwnerBoxHasPassword = mSpaceManagerWrapper.isSecure(UserHandle.USER_OWNER);
        boolean mIsSecondBoxHasPassword = mSpaceManagerWrapper.isSecure(UserHandle.myUserId());
        // Neither user is secure, so the owner must be set up first. The password screen opens
        // only after the dialog is confirmed.
        if (!mIsOwnerBoxHasPassword && !mIsSecondBoxHasPassword) {
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.needSetKeyguardFirst))
                    .setMessage(getResources().getString(R.string.needSetKeyguardFirstDes))
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startSetPasswordActivity(REQUEST_CODE_SET_PASSWORD_FOR_OWNER);
                            AnalyticsHelper.trackSetPassword(mIsOnlySetSecondSpace, "initial_setup");
                        }
                    }).show();
        } else if (mIsOwnerBoxHasPassword && !mIsSecondBoxHasPassword) {
            startSetPasswordActivity(REQUEST_CODE_SET_PASSWORD_FOR_SECURITY_SPACE);
            AnalyticsHelper.trackSetPassword(mIsOnlySetSecondSpace, "secret_setup");
        } else if (mIsOwnerBoxHasPassword && mIsSecondBoxHasPassword) {
            // Both users are secure: the activity finishes and the screen is locked. The broadcast
            // asking the owner to show the secure keyguard is posted 300 ms later, so it runs
            // after the lock request.
            finish();
            WindowManagerUtils.lockScreen();
            postOnUiDelayed(new Runnable() {
                @Override
                public void run() {
                    sendBroadcastAsUser(new Intent()
                            .setAction("xiaomi.intent.action.SHOW_SECURE_KEYGUARD"),
                            UserHandle.OWNER);
                }
            }, 300L);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the animation before the base class tears down the activity.
        mGifImageView.clear();
        super.onDestroy();
    }
}
