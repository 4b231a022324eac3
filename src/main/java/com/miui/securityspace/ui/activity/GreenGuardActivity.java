/*
 * Entry screen that hands off to the com.miui.greenguard app. Only user 0 proceeds. That user has
 * the package's enabled state reset and two GreenGuardReceivers registered, one for the bind
 * action and one for package-added. At AnimationHolder.getSdkLevel() 14 and above, the app is
 * launched at once if a network is up. Below 14, child and parent buttons are shown.
 * launchGreenGuard starts the app's main activity when it is installed; otherwise it swaps layouts
 * and shows an install dialog. onDestroy unregisters whichever receivers were set.
 */
package com.miui.securityspace.ui.activity;

import android.app.Activity;
import android.app.ActivityManagerNative;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.UserHandle;
import android.provider.MiuiSettings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import b8.AnimationHolder;

import c6.BaseMiuiActivity;
import c6.GreenGuardReceiver;
import c6.InstallConfirmListener;
import c6.InstallDismissListener;

import com.miui.securitycore.R;
import com.miui.securityspace.utils.ConnectivityUtils;

import java.lang.reflect.Field;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.ActionBar;

import p7.LogHelper;

import v0.DialogClickListener;

public class GreenGuardActivity extends BaseMiuiActivity implements View.OnClickListener {

   /**
    * Zero is reused as the flags argument, the View.VISIBLE value and Toast.LENGTH_SHORT.
    */
   public static final int DEFAULT_INDEX = 0;
   public Button childButton;
   public Button parentButton;
   public View oldLayout;
   public View newLayout;
   /**
    * These stay null for non-owner users, since onCreate returns before registering; onDestroy
    * relies on that null check.
    */
   public GreenGuardReceiver bindedReceiver;
   public GreenGuardReceiver packageAddedReceiver;

   @Override
   public final void setupActionBar(ActionBar actionBarHost) {
      actionBarHost.setTitle(" ");
      actionBarHost.setExpandState(1);
   }

   @Override // c6.BaseMiuiActivity
   public final int getLayoutId() {
      return R.layout.activity_green_guard;
   }

   @Override
   public final String getCallingPackage() {
      // Reads Activity's private mToken by reflection and asks the activity manager which package
      // launched that token; any failure is logged and null is returned.
      try {
         Field field = Activity.class.getDeclaredField("mToken");
         field.setAccessible(true);
         IBinder iBinder = (IBinder) field.get(this);
         return ActivityManagerNative.getDefault().getLaunchedFromPackage(iBinder);
      } catch (Exception e) {
         LogHelper.error("getCallingPackage error ", e, "GreenGuardActivity");
         return null;
      }
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Only user 0 may use this. Other users get a notice dialog, whose button closes the screen,
      // and no receiver is registered.
      if (UserHandle.myUserId() != 0) {
         String message = getResources().getString(R.string.this_function_can_not_use_in_second_space);
         View layout = View.inflate(this, R.layout.network_notice_layout, null);
         ((TextView) layout.findViewById(R.id.tv_message)).setText(message);
         AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setCancelable(false);
         builder.setTitle(getResources().getString(R.string.dialog_title));
         builder.setView(layout);
         builder.setNegativeButton(getResources().getString(R.string.ok_button), new DialogClickListener(3, this));
         builder.show();
         return;
      }
      PackageManager pm = getPackageManager();
      try {
         if (pm.getApplicationInfo("com.miui.greenguard", 8192) != null) {
            // State 0 is COMPONENT_ENABLED_STATE_DEFAULT, restoring the manifest's default; a
            // failure is only logged, so setup continues.
            pm.setApplicationEnabledSetting("com.miui.greenguard", 0, DEFAULT_INDEX);
         }
      } catch (Exception e) {
         Log.e("GreenGuardActivity", "enableGreenGuardApp failed", e);
      }
      IntentFilter filter = new IntentFilter();
      filter.addAction("miui.app.greenguard.binded");
      // The int argument separates the two receivers: 0 for the bind action, 1 for package-added.
      this.bindedReceiver = new GreenGuardReceiver(this, 0);
      registerReceiver(this.bindedReceiver, filter);
      IntentFilter filterAdded = new IntentFilter();
      filterAdded.addAction("android.intent.action.PACKAGE_ADDED");
      // PACKAGE_ADDED broadcasts carry a package: data URI, so the filter matches them only with
      // this scheme.
      filterAdded.addDataScheme("package");
      this.packageAddedReceiver = new GreenGuardReceiver(this, 1);
      registerReceiver(this.packageAddedReceiver, filterAdded);
      this.oldLayout = findViewById(R.id.old_layout);
      this.newLayout = findViewById(R.id.new_layout);
      // The buttons are looked up only below level 14; on newer levels the fields stay null and
      // onClick matches neither.
      if (AnimationHolder.getSdkLevel() < 14) {
         this.childButton = (Button) findViewById(R.id.child_Btn);
         this.childButton.setOnClickListener(this);
         this.parentButton = (Button) findViewById(R.id.parent_Btn);
         this.parentButton.setOnClickListener(this);
      }
      if (AnimationHolder.getSdkLevel() >= 14) {
         // Without a network, level 14+ shows a toast and closes before launching. Below 14, the
         // app launches and the screen closes only if green kid mode is already active; otherwise
         // the button screen stays.
         if (!ConnectivityUtils.isNetConnected(this.activity)) {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.need_network_when_bind), (int) DEFAULT_INDEX).show();
            Log.i("GreenGuardActivity", "finish 3");
            finish();
            return;
         }
         launchGreenGuard();
      } else if (MiuiSettings.Secure.isGreenKidActive(getContentResolver())) {
         launchGreenGuard();
         finish();
      }
   }

   @Override // android.app.Activity
   public final void onDestroy() {
      super.onDestroy();
      GreenGuardReceiver greenGuardReceiver = this.bindedReceiver;
      if (greenGuardReceiver != null) {
         unregisterReceiver(greenGuardReceiver);
      }
      GreenGuardReceiver greenGuardReceiver2 = this.packageAddedReceiver;
      if (greenGuardReceiver2 != null) {
         unregisterReceiver(greenGuardReceiver2);
      }
   }

   public final void launchGreenGuard() {
      boolean isAppInstalled = false;
      PackageManager pm = getPackageManager();
      try {
         // NameNotFoundException leaves isAppInstalled false, which leads to the install dialog.
         if (pm.getPackageInfo("com.miui.greenguard", DEFAULT_INDEX) != null) {
            isAppInstalled = true;
         }
      } catch (PackageManager.NameNotFoundException e) {
         Log.e("GreenGuardActivity", "check greenguard is installed failed", e);
      }
      if (isAppInstalled) {
         Intent intent = new Intent();
         intent.setComponent(new ComponentName("com.miui.greenguard", "com.miui.greenguard.ui.MainActivity"));
         // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
         intent.setFlags(268435456);
         try {
            startActivity(intent);
            // Below level 14 this screen stays open after the launch. A failed start is logged,
            // and the screen stays at every level.
            if (AnimationHolder.getSdkLevel() >= 14) {
               finish();
            }
         } catch (Exception exception) {
            exception.printStackTrace();
            Log.e("GreenGuardActivity", "start family-guard failed", exception);
         }
      } else {
         int sdkLevel = AnimationHolder.getSdkLevel();
         // 8 is View.GONE. Example: at level 14 the old layout is hidden and the new one shown; at
         // level 13 the reverse.
         this.oldLayout.setVisibility(sdkLevel >= 14 ? 8 : DEFAULT_INDEX);
         this.newLayout.setVisibility(sdkLevel < 14 ? 8 : DEFAULT_INDEX);
         AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setTitle(getResources().getText(sdkLevel >= 14 ? R.string.greenguard_new_install_title : R.string.greenguard_install_title));
         builder.setMessage(getResources().getText(sdkLevel >= 14 ? R.string.greenguard_new_install_message : R.string.greenguard_install_message));
         // Both listeners receive sdkLevel. The null negative listener only dismisses, which still
         // reaches InstallDismissListener.
         builder.setPositiveButton(getResources().getText(R.string.greenguard_install_confirm), new InstallConfirmListener(this, sdkLevel));
         builder.setNegativeButton(getResources().getText(R.string.greenguard_install_cancle), null);
         builder.setOnDismissListener(new InstallDismissListener(this, sdkLevel));
         builder.show();
      }
   }

   @Override
   public void onClick(View view) {
      if (view == this.childButton) {
         if (ConnectivityUtils.isNetConnected(this.activity)) {
            launchGreenGuard();
         } else {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.need_network_when_bind), (int) DEFAULT_INDEX).show();
         }
      } else if (view == this.parentButton) {
         // The parent button sends a VIEW intent with a market: URI.
         startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.kiteguard&back=true")));
      }
   }
}
