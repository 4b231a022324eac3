/*
 * Input screen for the 13-character agency code and 14-character licence code that enterprise
 * activation needs. Codes come either from typing, watched by CodeTextWatcher and copied into the
 * fields on each onResume, or from a scanner result URI in onActivityResult. Both paths validate
 * the codes, then open ActivationProcessorActivity with them as extras. onCreate also watches the
 * miuiScannerCodeResult global setting, adds a scan button to the action bar when allowed and
 * hooks a global layout listener on the root view.
 */
package com.miui.enterprise.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import device.DeviceUtils;

import com.miui.securitycore.R;

import callbacks.ActionClickListener;

import androidx.core.view.ViewCompat;

import insets.InsetsListener;

import observers.SettingsObserver;

import miui.os.Build;

import miuix.appcompat.app.ActionBar;

import base.BaseSettingsActivity;

import display.ServiceStarter;

import ui.CodeTextWatcher;
import ui.LayoutListener;

public class EntActivationInputActivity extends BaseSettingsActivity {
    public EditText agencyCodeInput;
    public EditText licenceCodeInput;
    public String agencyCode;
    public String licenceCode;
    public SettingsObserver settingsObserver;

    public EntActivationInputActivity() {
        super(0);
    }

    /**
     * True only when the com.xiaomi.scanner meta-data sets isSupportGetCodeResultForSettings and
     * the device is a tablet or passes DeviceUtils.isSupported; a missing package or any lookup
     * error leaves the flag false.
     */
    public static boolean supportsScanner(EntActivationInputActivity entActivationInputActivity) {
        entActivationInputActivity.getClass();
        boolean z = false;
        try {
            // 128 is PackageManager.GET_META_DATA; without it, metaData would be null.
            Bundle bundle = entActivationInputActivity.getPackageManager().getApplicationInfo("com.xiaomi.scanner", 128).metaData;
            if (bundle != null) {
                z = bundle.getBoolean("isSupportGetCodeResultForSettings", false);
            }
        } catch (Exception unused) {
            Log.w("ActivationInput", "invoke isSupportVoiceTrans error!");
        }
        if (z) {
            if (Build.IS_TABLET) {
                return true;
            }
            if (DeviceUtils.isSupported(entActivationInputActivity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the same left and right margin in pixels; a null view or null layout params leaves the
     * view unchanged.
     */
    public static void setHorizontalMargin(EntActivationInputActivity entActivationInputActivity, View view, int i) {
        entActivationInputActivity.getClass();
        if (view != null) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (marginLayoutParams != null) {
                marginLayoutParams.leftMargin = i;
                marginLayoutParams.rightMargin = i;
                view.setLayoutParams(marginLayoutParams);
            }
        }
    }

    /**
     * The agency code is checked first, so when both codes are invalid only the agency message
     * shows; Toast duration 0 is LENGTH_SHORT.
     */
    public void activateEntMode(View view) {
        int i;
        if (isAgencyCodeInvalid()) {
            i = R.string.ent_agency_code_invalid;
        } else if (!isLicenceCodeInvalid()) {
            openActivationProcessor();
            return;
        } else {
            i = R.string.ent_licence_code_invalid;
        }
        Toast.makeText(this, i, 0).show();
    }

    public final boolean isAgencyCodeInvalid() {
        String str = this.agencyCode;
        // Valid means exactly 13 characters of any kind; 12 or 14 characters, an empty string or
        // null all count as invalid.
        return TextUtils.isEmpty(str) || str.length() != 13;
    }

    public final boolean isLicenceCodeInvalid() {
        String str = this.licenceCode;
        return TextUtils.isEmpty(str) || str.length() != 14;
    }

    public final void openActivationProcessor() {
        Bundle bundle = new Bundle();
        bundle.putString("extra_agency_code", this.agencyCode);
        bundle.putString("extra_licence_code", this.licenceCode);
        ActivationProcessorActivity.startWithExtras(this, bundle);
    }

    @Override // android.app.Activity
    public final void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Any result code other than -1 (RESULT_OK) is ignored, and the request code is not
        // checked.
        if (i2 != -1) {
            return;
        }
        Uri parse = Uri.parse(intent.getStringExtra("result"));
        // An opaque URI such as mailto:x has no parsable query, and getQueryParameter would throw
        // on it, so it is rejected first.
        if (parse.isOpaque()) {
            Toast.makeText(this, R.string.ent_invalid_qr, 0).show();
            return;
        }
        // Missing parameters come back null, which the validity checks below then reject.
        this.agencyCode = parse.getQueryParameter("agency");
        this.licenceCode = parse.getQueryParameter("licence");
        if (isAgencyCodeInvalid() || isLicenceCodeInvalid()) {
            Toast.makeText(this, R.string.ent_invalid_qr, 0).show();
        } else {
            openActivationProcessor();
        }
    }

    @Override // base.BaseSettingsActivity
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_ent_activation_input);
        this.agencyCodeInput = (EditText) findViewById(R.id.et_agency_code);
        this.licenceCodeInput = (EditText) findViewById(R.id.et_licence_code);
        View findViewById = findViewById(R.id.ent_scrollview);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById, new InsetsListener(findViewById, 2));
        this.settingsObserver = new SettingsObserver(this, new Handler(), 4);
        getContentResolver().registerContentObserver(Settings.Global.getUriFor("miuiScannerCodeResult"), true, this.settingsObserver);
        this.agencyCodeInput.addTextChangedListener(new CodeTextWatcher(this, 0));
        this.licenceCodeInput.addTextChangedListener(new CodeTextWatcher(this, 1));
        ActionBar actionBar = getAppCompatActionBar();
        // Outside China the scan button is only shown when a scanner app can handle the intent
        addScanButton:
        if (actionBar != null) {
            // The region property defaults to cn, so a device without it gets the button with no
            // resolver check.
            if (!"cn".equals(SystemProperties.get("ro.miui.region", "cn").toLowerCase())) {
                Intent intent = new Intent("miui.intent.action.scanner");
                // 65536 is MATCH_DEFAULT_ONLY; the button is skipped only when no scanner activity
                // resolves and the build is international, so a non-international build outside cn
                // still gets it.
                if (getPackageManager().resolveActivityAsUser(intent, 65536, UserHandle.getCallingUserId()) == null && Build.IS_INTERNATIONAL_BUILD) {
                    break addScanButton;
                }
            }
            Button button = new Button(this);
            button.setWidth(26);
            button.setHeight(26);
            // uiMode & 48 isolates UI_MODE_NIGHT_MASK, and 32 is UI_MODE_NIGHT_YES, so the dark
            // icon is used in night mode.
            button.setBackgroundResource((getResources().getConfiguration().uiMode & 48) == 32 ? R.drawable.icon_scan_dark : R.drawable.icon_scan_light);
            button.setContentDescription(getString(R.string.activate_ent_mode));
            button.setOnClickListener(new ActionClickListener(5, this));
            // 16 is DISPLAY_SHOW_CUSTOM, enabling the custom display option needed for the end
            // view.
            actionBar.setDisplayOptions(16, 16);
            actionBar.setEndView(button);
            ServiceStarter.applyActionBar(actionBar, getApplicationContext());
        }
        View findViewById22 = findViewById(R.id.root_layout);
        View findViewById32 = findViewById(R.id.tv_ent_activation_hint);
        View findViewById42 = findViewById(R.id.linear1);
        View findViewById52 = findViewById(R.id.linear2);
        View findViewById62 = findViewById(R.id.linear3);
        // The listener receives the root, the hint text and three linear containers.
        findViewById22.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, findViewById22, findViewById32, findViewById42, findViewById52, findViewById62));
    }

    @Override // base.BaseSettingsActivity
    public final void onDestroy() {
        getContentResolver().unregisterContentObserver(this.settingsObserver);
        super.onDestroy();
    }

    @Override // base.BaseSettingsActivity, android.app.Activity
    public final void onResume() {
        super.onResume();
        // Re-reads both inputs so the fields match the visible text, including text the EditTexts
        // restore after the activity is recreated.
        this.agencyCode = this.agencyCodeInput.getText().toString();
        this.licenceCode = this.licenceCodeInput.getText().toString();
    }
}
