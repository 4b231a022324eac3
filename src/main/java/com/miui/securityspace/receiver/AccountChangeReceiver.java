/*
 * Listens for account-change broadcasts and, for two known account types whose apps are not yet
 * cloned into the XSpace, records the newest account name and shows a guide notification when a
 * different account appears. onReceive keeps only the "added" action and stores the context in
 * mContext for the later helpers. It passes each account to handleAccountChange, which reads and
 * writes per-app state in SecurityCoreConfig by index 0 or 1 before calling showNotification.
 */
package com.miui.securityspace.receiver;

import android.accounts.Account;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Parcelable;
import android.util.Log;

import com.miui.securitycore.R;
import com.miui.securitycore.config.SecurityCoreConfig;
import com.miui.securityspace.utils.NotificationHelper;
import com.miui.xspace.ui.activity.XSpaceSettingActivity;

import java.util.Arrays;

import miui.securityspace.ConfigUtils;
import miui.securityspace.XSpaceUserHandle;

public class AccountChangeReceiver extends BroadcastReceiver {
	private static final String TAG = "AccountChangeReceiver";
	private static final String TYPE_WECHAT = "com.tencent.mm.account";
	/**
	 * Set at the start of each onReceive that passes the feature check; handleAccountChange and
	 * showNotification read it, so they must only run after that assignment.
	 */
	private Context mContext;
	
	private static final String TYPE_WEIBO = "com.sina.weibo.account";

	public static final String APP_NAME_WEIBO = "微博";
	public static final String PACKAGE_NAME_WEIBO = "com.sina.weibo";

	public static final String APP_NAME_WECHAT = "微信";
	public static final String PACKAGE_NAME_WECHAT = "com.tencent.mm";

	@Override
	public void onReceive(Context context, Intent intent) {
		// On devices without the XSpace feature the broadcast is ignored entirely.
		if (ConfigUtils.isSupportXSpace()) {
			mContext = context;
			String acion = intent
					.getStringExtra("account_changed_action");
			if (!"added".equals(acion)) {
				Log.d(TAG, "we only care about added action");
				return;
			}
			Parcelable[] accs = null;

			try {
				// A mistyped extra leaves accs null, which is logged as "NULL" and then skipped
				// instead of ending the receiver.
				accs = intent.getParcelableArrayExtra("accounts");

			} catch (ClassCastException e) {
				Log.e(TAG, "Bad account extra: " + e + ". ");
			}
			Log.i(TAG,
					String.format("Account changed. Action: %s, Accounts: %s. ", acion,
							accs == null ? "NULL" : Arrays.toString(accs)));
			if (accs != null) {
				for (int i = 0; i < accs.length; i++) {
					// Every element is cast to Account and handled in array order, so with several
					// accounts of one type the stored name ends up as the last one.
					Account acc = (Account) accs[i];
					handleAccountChange(acc);
				}
			}

		}
	}

	private void handleAccountChange(Account acc) {
		String type = acc.type;
		String name = acc.name;
		if (type == null || name == null) {
			Log.d(TAG, "type and name can't be null");
			return;
		}
		// app index 0 is wechat, 1 is weibo
		if (type.equals(TYPE_WECHAT)) {
			if (!XSpaceUserHandle.isAppInXSpace(mContext, PACKAGE_NAME_WECHAT)) {
				// The guide check runs first, so no name is recorded for an index once
				// SecurityCoreConfig stops allowing its guide.
				if (SecurityCoreConfig.needShowDualGuide(0)) {
					// get old name
					String oldName = SecurityCoreConfig.getAccountName(0);
					// update new name
					SecurityCoreConfig.setAccountName(0, name);
					// The first account seen only seeds the stored name: with old null and new
					// "acc1" it is saved silently; a later "acc2" differs, so the guide is shown
					// and its count for this index goes up. The same name again shows nothing.
					if (oldName != null && !oldName.equals(name)) {
						showNotification(APP_NAME_WECHAT, PACKAGE_NAME_WECHAT);
						SecurityCoreConfig.addDualAppGuideTimes(0);
					}
				}
			}
		}
		else if(type.equals(TYPE_WEIBO)){
			// skip accounts named after the app itself
			if (name.equals(APP_NAME_WEIBO) || name.equals("Weibo")) {
				return;
			}
			if (!XSpaceUserHandle.isAppInXSpace(mContext, PACKAGE_NAME_WEIBO)) {
				if (SecurityCoreConfig.needShowDualGuide(1)) {
					String oldName = SecurityCoreConfig.getAccountName(1);
					SecurityCoreConfig.setAccountName(1, name);
					if (oldName != null && !oldName.equals(name)) {
						showNotification(APP_NAME_WEIBO, PACKAGE_NAME_WEIBO);
						SecurityCoreConfig.addDualAppGuideTimes(1);
					}

				}
			}
		}
	}

    private void showNotification(String appName, String packagename) {
		Resources res = mContext.getResources();
		String title = res.getString(R.string.xspace_guide_title, appName);
		String description = res.getString(R.string.xspace_guide_des);
		String buttonTitle = res.getString(R.string.xpsace_guide_button);

		NotificationHelper helper = NotificationHelper.getInstance(mContext);
		Intent contentActivity = new Intent(mContext, XSpaceSettingActivity.class);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, and
		// FLAG_IMMUTABLE keeps the receiving side from altering the intent.
		PendingIntent pendingIntentOri = PendingIntent.getActivity(mContext, 0, contentActivity,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Intent buttonActivity = new Intent(mContext, XSpaceSettingActivity.class);
		// Only the button intent carries the package name; tapping the notification body opens the
		// same activity without it.
		buttonActivity.putExtra("param_key_packagename", packagename);
		// Request code 1 keeps the button's intent apart from the content intent above.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 1, buttonActivity,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// The fixed id 10003 means a new guide replaces any guide still on screen, for either app.
		helper.showFloatNotificationWithButton(10003, title, description,
				pendingIntentOri, null, null, pendingIntent, R.drawable.xspace, buttonTitle);
	}
}
