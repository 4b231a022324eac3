/*
 * Serves as the entry screen for enterprise-mode activation. onCreate either forwards scanner or
 * enterprise-app launches straight to ActivationProcessorActivity and finishes, or shows the
 * activate and about buttons. Tapping activate shows a privacy declaration dialog unless the
 * persist.sys.ent_privacy property is already set. After that, confirmPasswordThenActivate asks
 * for the lock-screen credential when one exists, then opens EntActivationInputActivity, and
 * onActivityResult continues that chain for request code 1. The options menu opens the privacy
 * page and offers undo dialogs chosen by activation and privacy state, with checkNetwork and
 * showDialog backing these flows.
 */
package com.miui.enterprise.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemProperties;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseSettingsActivity;

import callback.TaskCallback;

import com.miui.enterprise.RestrictionsHelper;
import com.miui.securitycore.R;

import device.DeviceUtils;

import dialogs.ActivationDialogListener;

import java.util.ArrayList;
import java.util.Locale;

import miui.os.Build;

import miuix.appcompat.app.ActionBar;
import miuix.appcompat.app.AlertDialog;

import strings.StringUtils;

import support.EnterpriseTask;
import support.NetworkHelper;

import androidx.core.view.ViewCompat;

import insets.InsetsListener;

public class EntActivationSettingsActivity extends BaseSettingsActivity implements View.OnClickListener {
    /**
     * Values of the ro.miui.customized.region property for which onCreate changes the visibility
     * of the about button. The list is filled once in the static block.
     */
    public static final ArrayList<String> hiddenAboutRegions;
    public static final String privacyUrl;
    public static final String webHomeUrl;
    /**
     * Kept by onCreateOptionsMenu so onOptionsItemSelected can match items by reference. Both stay
     * null until the menu is created.
     */
    public MenuItem aboutPrivacyItem;
    public MenuItem undoPrivacyItem;

    static {
        // The query string is built once when the class loads, so both URLs keep the region and
        // locale of that moment for as long as the class stays loaded. For example, region IN and
        // locale en_US give ?region=IN&lang=en_US, which StringUtils.concat joins with each base
        // address.
        String str = "?region=" + Build.getRegion() + "&lang=" + Locale.getDefault().toString();
        webHomeUrl = StringUtils.concat("https://portal.example/", str);
        privacyUrl = StringUtils.concat("https://docs.example/res/doc/privacy.html", str);
        hiddenAboutRegions = new ArrayList<>();
        hiddenAboutRegions.add("mx_telcel");
        hiddenAboutRegions.add("lm_cr");
    }

    public EntActivationSettingsActivity() {
        super(0);
    }

    /**
     * Returns true only when a ConnectivityManager exists and reports an active, connected
     * network. Otherwise it shows the need-network dialog and returns false, so callers simply
     * return on false without their own message.
     */
    public final boolean checkNetwork() {
        String tag = NetworkHelper.TAG;
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                .getSystemService("connectivity");
        NetworkInfo activeNetworkInfo;
        // The assignment inside the condition runs only after the manager passes its null check,
        // so getActiveNetworkInfo is never called on null.
        boolean connected = connectivityManager != null
                && (activeNetworkInfo = connectivityManager.getActiveNetworkInfo()) != null
                && activeNetworkInfo.isConnected();
        if (connected) {
            return true;
        }
        showDialog(R.string.dialog_title, R.string.dialog_tip_need_network);
        return false;
    }

    /**
     * Uses reflection to check whether the lock screen for user 0 is secure. If it is, the system
     * credential confirmation starts with request code 1, and onActivityResult opens the input
     * screen on success. With no secure lock, or if any reflective step throws, z stays false and
     * the input screen opens directly.
     */
    public final void confirmPasswordThenActivate() {
        boolean z = false;
        try {
            Class<?> cls = Class.forName("com.android.internal.widget.LockPatternUtils");
            Object newInstance = cls.getConstructor(Context.class).newInstance(this);
            if (((Boolean) cls.getMethod("isSecure", Integer.TYPE).invoke(newInstance, 0)).booleanValue()) {
                z = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (z) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.MiuiConfirmCommonPassword"));
            startActivityForResult(intent, 1);
            return;
        }
        startActivity(new Intent(this, EntActivationInputActivity.class));
    }

    /**
     * Builds a view intent that is pinned to the build's own browser package only when that
     * package is installed; otherwise the system picks a handler. On tablets, or when
     * DeviceUtils.needsNewTask says so, a launch flag is added before starting.
     */
    public final void openUrl(String str) {
        Uri parse = Uri.parse(str);
        Intent intent = new Intent("android.intent.action.VIEW", parse);

        if (getPackageManager() != null) {
            // Prefer the system browser that matches the build flavour, if it is installed
            if (Build.IS_INTERNATIONAL_BUILD) {
                if (packageVersionFound("com.mi.globalbrowser")) {
                    intent.setPackage("com.mi.globalbrowser");
                }
            } else if (packageVersionFound("com.android.browser")) {
                intent.setPackage("com.android.browser");
            }
        }
        if (Build.IS_TABLET || DeviceUtils.needsNewTask(this)) {
            intent.addFlags(268435456);
        }
        startActivity(intent);
    }

    /**
     * Reports whether the package is installed by asking for its PackageInfo. A missing package is
     * logged under PackageUtil and yields false; other exceptions are not caught here.
     */
    private boolean packageVersionFound(String packageName) {
        PackageInfo packageInfo = null;

        try {
            packageInfo = getPackageManager().getPackageInfo(packageName, 8768);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PackageUtil", "getPackageVersionName", e);
        }
        return packageInfo != null;
    }

    /**
     * Request code 1 is the credential check from confirmPasswordThenActivate, and a result of -1
     * there opens the input screen. Any other request code returning -1 runs an EnterpriseTask
     * with callback variant 7, but only after checkNetwork passes; a failed check shows the
     * network dialog and stops. Every other result is ignored.
     */
    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i != 1) {
            if (i2 == -1) {
                if (!checkNetwork()) {
                    return;
                }
                new EnterpriseTask(new TaskCallback(7, this), 1).execute(new Void[0]);
            }
        } else if (i2 == -1) {
            startActivity(new Intent(this, EntActivationInputActivity.class));
        }
    }

    /**
     * Handles the two buttons wired up in onCreate; any other view id falls through to the default
     * and is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.about_ent_mode:
                openUrl(webHomeUrl);
                return;
            case R.id.activate_ent_mode:
                // Once the privacy property is set, the declaration is skipped and activation goes
                // directly to the credential check.
                if (SystemProperties.getBoolean("persist.sys.ent_privacy", false)) {
                    confirmPasswordThenActivate();
                    return;
                }
                // The format string receives a link colour and privacyUrl. Html.fromHtml together
                // with LinkMovementMethod makes the resulting link tappable inside the message.
                String str = String.format(this.getResources().getString(R.string.cta_declaration_message_format), "#0080e3", privacyUrl);
                View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_privacy_view, null);
                TextView textView = (TextView) inflate.findViewById(R.id.dialog_message);
                textView.setText(Html.fromHtml(str));
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                // The inflated view is wrapped in a ScrollView so that a long declaration can
                // scroll inside the dialog.
                ScrollView scrollView = new ScrollView(this);
                scrollView.addView(inflate);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle(R.string.cta_declaration_title);
                dialogBuilder.setView(scrollView);
                // Back and outside taps cannot dismiss this dialog, so the user must choose agree,
                // which uses ActivationDialogListener variant 2, or cancel, which only closes it.
                dialogBuilder.setCancelable(false);
                dialogBuilder.setPositiveButton(R.string.cta_declaration_agree_and_continue, new ActivationDialogListener(this, 2));
                dialogBuilder.setNegativeButton(android.R.string.cancel, null);
                dialogBuilder.create().show();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        Bundle bundle2;
        super.onCreate(bundle);
        Intent intent = getIntent();
        Uri data = intent.getData();
        ActionBar actionBar = getAppCompatActionBar();
        actionBar.setDisplayOptions(28);
        // Tablets, and configurations whose string mentions miui-magic-windows, get a fixed action
        // bar that cannot be resized.
        if (Build.IS_TABLET || getResources().getConfiguration().toString().contains("miui-magic-windows")) {
            actionBar.setExpandState(0);
            actionBar.setResizable(false);
        }
        // A data URI marks a scanner launch. An already activated device gets a toast and
        // finishes. Otherwise the agency and licence query parameters are copied (null when
        // absent) and input is marked as skipped.
        if (data != null) {
            Log.d("EntActivation", "Start activation from scanner");
            if (EnterpriseSettings.ENTERPRISE_ACTIVATED) {
                Toast.makeText(this, R.string.ent_mode_activated, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            Bundle bundle3 = new Bundle();
            bundle3.putString("extra_agency_code", data.getQueryParameter("agency"));
            bundle3.putString("extra_licence_code", data.getQueryParameter("licence"));
            bundle3.putBoolean("extra_skip_input", true);
            bundle2 = bundle3;
        } else if (!intent.hasExtra("extra_agency_code")) {
            // With neither scanner data nor an agency code, the activation screen is shown and the
            // activity stays open. This is the only path that returns without finishing, and the
            // only one that calls setContentView.
            setContentView(R.layout.activity_enterprise_activation);
            Button button0 = (Button) findViewById(R.id.activate_ent_mode);
            Button button1 = (Button) findViewById(R.id.about_ent_mode);
            View scrollView = findViewById(R.id.ent_scrollview);
            InsetsListener listener = new InsetsListener(scrollView, 3);
            ViewCompat.setOnApplyWindowInsetsListener(scrollView, listener);
            // When already activated, the activate button shows the activated text and is
            // disabled, although its click listener is still attached.
            if (EnterpriseSettings.ENTERPRISE_ACTIVATED) {
                button0.setText(R.string.ent_mode_activated);
                button0.setEnabled(false);
            }
            button0.setOnClickListener(this);
            String region = SystemProperties.get("ro.miui.customized.region");
            if (hiddenAboutRegions.contains(region)) {
                button1.setVisibility(8);
            }
            button1.setOnClickListener(this);
            return;
        } else {
            // An intent carrying extra_agency_code comes from an enterprise app, and its own
            // extras are forwarded with extra_skip_input forced to true.
            Log.d("EntActivation", "Start activation from enterprise app");
            intent.putExtra("extra_skip_input", true);
            bundle2 = intent.getExtras();
        }
        // Both forwarding paths reach this point with extra_skip_input set to true. The activity
        // then finishes, so going back does not return to it.
        ActivationProcessorActivity.startWithExtras(this, bundle2);
        finish();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Both items go in the end menu group. The undo item is visible only while
        // persist.sys.ent_privacy is true.
        this.aboutPrivacyItem = menu.add(R.id.miuix_action_end_menu_group, 0, 0, R.string.menu_item_about_privacy_title);
        this.undoPrivacyItem = menu.add(R.id.miuix_action_end_menu_group, 1, 0, R.string.undo_privacy_menu);
        this.undoPrivacyItem.setVisible(SystemProperties.getBoolean("persist.sys.ent_privacy", false));
        return true;
    }

    /**
     * Returns true for every item, including items it does not handle.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem == this.aboutPrivacyItem) {
            openUrl(privacyUrl);
        } else if (menuItem == this.undoPrivacyItem) {
            // The undo action depends on state. An activated device needs a network, then gets
            // either a notice that factory reset is restricted or a confirmation using
            // ActivationDialogListener variant 0. A non-activated device with privacy granted gets
            // the revoke confirmation with variant 1. In any other state, selecting the item does
            // nothing.
            AlertDialog.Builder dialogBuilder;
            if (EnterpriseSettings.ENTERPRISE_ACTIVATED) {
                if (!checkNetwork()) {
                    return true;
                }
                // The network check runs before this restriction check, so with no network the
                // user sees the network dialog even when reset is restricted.
                if (RestrictionsHelper.hasRestriction(this, "disallow_factoryreset")) {
                    Log.d("Enterprise", "MasterClear is restricted");
                    AlertDialog.Builder dialogBuilder2 = new AlertDialog.Builder(this);
                    dialogBuilder2.setTitle(R.string.dialog_title);
                    dialogBuilder2.setMessage(R.string.master_clear_not_available_ep);
                    dialogBuilder2.setCancelable(false);
                    dialogBuilder2.setPositiveButton(R.string.ok_button, null);
                    dialogBuilder = dialogBuilder2;
                } else {
                    dialogBuilder = new AlertDialog.Builder(this);
                    dialogBuilder.setTitle(R.string.dialog_title);
                    dialogBuilder.setMessage(R.string.undo_activated_dialog_message);
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setPositiveButton(R.string.undo_activated_dialog_ok, new ActivationDialogListener(this, 0));
                    dialogBuilder.setNegativeButton(android.R.string.cancel, null);
                }
                dialogBuilder.create().show();
            } else if (SystemProperties.getBoolean("persist.sys.ent_privacy", false)) {
                dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle(R.string.dialog_title);
                dialogBuilder.setMessage(R.string.undo_grant_dialog_message);
                dialogBuilder.setCancelable(false);
                dialogBuilder.setPositiveButton(android.R.string.ok, new ActivationDialogListener(this, 1));
                dialogBuilder.setNegativeButton(android.R.string.cancel, null);
                dialogBuilder.create().show();
            }
        } else if (menuItem.getItemId() == 16908332) {
            finish();
        }
        return true;
    }

    /**
     * Shows a message dialog that back and outside taps cannot dismiss; its only button closes it.
     * checkNetwork uses this for the network prompt.
     */
    public final void showDialog(int i, int i2) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(i);
        dialogBuilder.setMessage(i2);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(android.R.string.ok, null);
        dialogBuilder.create().show();
    }
}
