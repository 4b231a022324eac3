/*
 * Confirmation screen for enterprise activation, opened by startWithExtras with the agency and
 * licence codes that the input screen validated. onCreate builds reusable dialogs, binds the
 * layout views and registers a DOWNLOAD_COMPLETE receiver. Every onResume shows a spinner and
 * starts an AgencyLookupTask whose result goes to agencyLookupCallback. Tapping activate shows the
 * non-cancelable activating dialog and runs an ActivationTask that reports to an
 * ActivationCallback. onDestroy unregisters the receiver and clears the ent_active_status flag
 * that EntActivationReceiver reads.
 */
package com.miui.enterprise.settings;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import receiver.CloseReceiver;

import com.miui.securitycore.R;

import androidx.core.view.ViewCompat;

import insets.InsetsListener;

import java.text.DecimalFormat;

import miuix.appcompat.app.AlertDialog;

import activation.ActivationCallback;

import base.BaseSettingsActivity;

import display.ServiceStarter;

import prefs.PreferenceChangeListener;

import listeners.PolicyCheckListener;

import ui.PolicyDialogListener;

import tasks.AgencyLookupTask;
import tasks.ActivationTask;

public class ActivationProcessorActivity extends BaseSettingsActivity {
    /**
     * Both codes come from the launching intent's extras and stay null when extra_agency_code is
     * absent.
     */
    public String agencyCode;
    public TextView agencyNameText;
    public ProgressBar agencyNameProgress;
    public AlertDialog errorDialog;
    public AlertDialog infoDialog;
    public CheckBox privacyPolicyCheckBox;
    public TextView privacyPolicyText;
    public String licenceCode;
    public AlertDialog loadingDialog;
    public ProgressDialog activatingDialog;
    public View checkboxContainer;
    public View policyContainer;
    public TextView privacyPolicyNotice;
    public Button activateButton;
    public String extraCode;
    public DownloadManager downloadManager;
    public long downloadId;
    public String downloadUrl;
    public CloseReceiver downloadReceiver;
    /**
     * These listeners are created once per activity and reused; positiveListener and
     * negativeListener differ only in the index, 0 or 1, passed to their constructor.
     */
    public final PreferenceChangeListener agencyLookupCallback = new PreferenceChangeListener(8, this);
    public final PolicyDialogListener positiveListener = new PolicyDialogListener(this, 0);
    public final PolicyDialogListener negativeListener = new PolicyDialogListener(this, 1);

    public ActivationProcessorActivity() {
        super(0);
    }

    /**
     * An explicit component means only this activity receives the intent; a null bundle starts it
     * with no codes.
     */
    public static void startWithExtras(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, ActivationProcessorActivity.class));
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public void activateEntMode(View view) {
        this.activatingDialog.show();
        // activatingDialog must already exist from onCreate; the task receives the agency code,
        // the licence code and a null third value.
        new ActivationTask(new ActivationCallback(this), 0).execute(this.agencyCode, this.licenceCode, null);
    }

    /**
     * Returns the downloaded share as a whole-number percent, rounded by DecimalFormat("0"): 512
     * bytes of 2048 gives 0.25 * 100 = 25.
     */
    public final int getDownloadProgress(long j) {
        int[] iArr = {-1, -1, 0};
        DownloadManager.Query filterById = new DownloadManager.Query().setFilterById(j);
        Cursor cursor = null;
        try {
            cursor = this.downloadManager.query(filterById);
            if (cursor != null && cursor.moveToFirst()) {
                iArr[0] = cursor.getInt(cursor.getColumnIndexOrThrow("bytes_so_far"));
                iArr[1] = cursor.getInt(cursor.getColumnIndexOrThrow("total_size"));
                iArr[2] = cursor.getInt(cursor.getColumnIndex("status"));
            }
            return Integer.parseInt(new DecimalFormat("0").format(((iArr[0] * 1.0d) / iArr[1]) * 1.0d * 100.0d));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override // base.BaseSettingsActivity
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ServiceStarter.applyActionBar(getAppCompatActionBar(), getApplicationContext());
        this.downloadReceiver = new CloseReceiver(2, this);
        IntentFilter intentFilter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
        // Flag 2 is RECEIVER_EXPORTED, so the DOWNLOAD_COMPLETE broadcast from the system download
        // service can reach this receiver.
        registerReceiver(this.downloadReceiver, intentFilter, 2);
        ProgressDialog activatingDialog = new ProgressDialog(this);
        this.activatingDialog = activatingDialog;
        activatingDialog.setIndeterminate(true);
        activatingDialog.setMessage(getText(R.string.ent_activating));
        this.activatingDialog.setCancelable(false);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.dialog_title);
        // The error and info dialogs are created here with only a title; no message is set on them
        // in onCreate.
        this.errorDialog = alertDialogBuilder.create();
        AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(this);
        alertDialogBuilder2.setTitle(R.string.dialog_title);
        this.infoDialog = alertDialogBuilder2.create();
        Intent intent = getIntent();
        // Only extra_agency_code is tested, so extras that hold it without a licence code leave
        // licenceCode null.
        if (intent.hasExtra("extra_agency_code")) {
            this.agencyCode = intent.getStringExtra("extra_agency_code");
            this.licenceCode = intent.getStringExtra("extra_licence_code");
        }
        setContentView(R.layout.activity_ent_activation_confirm);
        this.privacyPolicyCheckBox = (CheckBox) findViewById(R.id.cb_privacy_policy);
        this.policyContainer = findViewById(R.id.policy_container);
        this.checkboxContainer = findViewById(R.id.checkbox_container);
        this.privacyPolicyText = (TextView) findViewById(R.id.tv_privacy_policy);
        this.privacyPolicyNotice = (TextView) findViewById(R.id.tv_privacy_policy_notice);
        this.activateButton = (Button) findViewById(R.id.bt_activate);
        this.agencyNameText = (TextView) findViewById(R.id.tv_agency_name);
        this.agencyNameProgress = (ProgressBar) findViewById(R.id.agency_name_progress);
        View findViewById = findViewById(R.id.ent_scrollview);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById, new InsetsListener(findViewById, 1));
        this.privacyPolicyCheckBox.setOnCheckedChangeListener(new PolicyCheckListener(3, this));
    }

    @Override // base.BaseSettingsActivity
    public final void onDestroy() {
        super.onDestroy();
        // commit writes the preference synchronously before the receiver is unregistered, so the
        // flag is false once the screen has been destroyed.
        getSharedPreferences("ap_ent_active-status", 0).edit().putBoolean("ent_active_status", false).commit();
        unregisterReceiver(this.downloadReceiver);
    }

    @Override // base.BaseSettingsActivity, android.app.Activity
    public final void onResume() {
        // 0 is VISIBLE and 8 is GONE, so the spinner takes the agency name's place each time the
        // screen resumes.
        this.agencyNameProgress.setVisibility(0);
        this.agencyNameText.setVisibility(8);
        // The lookup uses the licence code, not the agency code, and runs again on every resume.
        new AgencyLookupTask(this.agencyLookupCallback).execute(this.licenceCode);
        super.onResume();
    }
}
