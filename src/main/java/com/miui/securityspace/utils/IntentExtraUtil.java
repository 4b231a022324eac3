/*
 * Builds intents for the Settings lock-confirmation screens and fills in extras that style them
 * for a second space or an airspace. getConfirmPasswordIntent picks the pattern or password action
 * from the user's active password quality. It then either targets the owner explicitly or applies
 * the second-space style.
 */
package com.miui.securityspace.utils;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;
import android.text.TextUtils;

import com.miui.securitycore.R;
import com.miui.securityspace.SpaceManagerWrapper;

public class IntentExtraUtil {
	
	/**
	 * Sets a header, white title, footer and forget-pattern colours, a space-specific background
	 * and a white lock button, and turns off the forget-password option.
	 */
	public static void setConfirmLockStyle(Context context, Intent intent){
		intent.putExtra("com.android.settings.ConfirmLockPattern.header", context.getResources().getString(
				R.string.confirmSecondSpacePassword));
		intent.putExtra("com.android.settings.titleColor", context.getResources().getColor(
				android.R.color.white));
		intent.putExtra("com.android.settings.bgColor", context.getResources().getColor(
				R.color.second_space_setting_bg));
		intent.putExtra("com.android.settings.lockBtnWhite", true);
		intent.putExtra("com.android.settings.forgetPatternColor", context.getResources().getColor(
				android.R.color.white));
		intent.putExtra("com.android.settings.footerTextColor", context.getResources().getColor(
				android.R.color.white));
		intent.putExtra("com.android.settings.forgetPassword", false);
	}
	
	public static void setAirSpaceConfirmLockStyle(Context context, Intent intent){
		intent.putExtra("com.android.settings.ConfirmLockPattern.header", context.getResources().getString(
				R.string.confirm_airspace_password));
        intent.putExtra("com.android.settings.forgetPassword", false);
	}
	
	/**
	 * Get an intent that confirms the user's pattern or password lock,
	 * or null if the user has neither.
	 */
	public static Intent getConfirmPasswordIntent(Context context,int userId) {
        SpaceManagerWrapper mgr = new SpaceManagerWrapper(context);
		// Example: PASSWORD_QUALITY_SOMETHING yields the pattern action and
		// PASSWORD_QUALITY_NUMERIC the password action, while UNSPECIFIED or any other value
		// leaves action null.
		int passWordType = mgr.getActivePasswordQuality(userId);
		Intent intent = null;
		String action = null;
		switch(passWordType){
		    case DevicePolicyManager.PASSWORD_QUALITY_SOMETHING:
                action = "android.app.action.CONFIRM_LOCK_PATTERN";
                break;
		    case DevicePolicyManager.PASSWORD_QUALITY_NUMERIC:
		    case DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC:
		    case DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC:
		    case DevicePolicyManager.PASSWORD_QUALITY_COMPLEX:
		    case DevicePolicyManager.PASSWORD_QUALITY_NUMERIC_COMPLEX:
                action = "android.app.action.CONFIRM_LOCK_PASSWORD";
		        break;
		    case DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED:
		    default:
		        break;
		}
		// TextUtils.equals is true only when action is null, so no intent is built and null is
		// returned for users with neither a pattern nor a password.
		if(!TextUtils.equals(action, null)) {
			intent = new Intent(action);
            // Only the owner gets an explicit user id to confirm and a main-space header; other
            // users get the second-space styling instead.
            if (userId == UserHandle.USER_OWNER) {
                intent.putExtra("com.android.settings.userIdToConfirm", userId);
                intent.putExtra("com.android.settings.ConfirmLockPattern.header",
                        context.getResources().getString(R.string.confirm_main_space_password));
                intent.putExtra("com.android.settings.forgetPassword", false);
            }else{
                setConfirmLockStyle(context, intent);
            }
		}
		return intent;
	}
}
