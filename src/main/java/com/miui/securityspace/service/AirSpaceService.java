/*
 * Runs as a foreground service that shows a navigation view of all air-space users in a
 * notification, with per-user counts of floating notifications, and offers create, list and
 * refresh calls through AirSpaceBinder. onCreate builds the wrappers, and init registers the
 * notification listener and the broadcast receivers. The receivers and binder calls refresh
 * mDownloadSpaceList and redraw the bar through updateNavigationBar. A posted floating
 * notification raises a count and turns the bar into a plain notification; cancelling or deleting
 * it restores the foreground one. onDestroy unregisters what init registered, including the
 * owner-only pair.
 */
package com.miui.securityspace.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.IPackageManager;
import android.content.pm.PackageManager;
import android.content.pm.UserInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.ArrayMap;
import android.util.Log;
import android.widget.Toast;

import com.miui.common.base.asyn.ThreadPool;
import com.miui.securitycore.R;
import com.miui.securitycore.config.SecurityCoreConfig;
import com.miui.securityspace.NotificationServiceWrapper;
import com.miui.securityspace.SpaceManagerWrapper;
import com.miui.securityspace.ui.activity.RemoveUserActivity;
import com.miui.securityspace.ui.widget.SpacesView;
import com.miui.securityspace.utils.NotificationHelper;
import com.miui.securityspace.utils.ShortcutHelper;
import com.miui.securityspace.utils.WindowManagerUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import miui.securityspace.CrossUserUtils;

public class AirSpaceService extends Service {
	public static final String TAG = "AirSpaceService";

	/**
	 * Both lists are filled once at class load from SecondSpaceService's lists, so air spaces get
	 * the same package removals and installs.
	 */
	private static final List<String> APPS_TO_REMOVE_IN_AIR_SPACE = new ArrayList<String>();
	private static final List<String> APPS_TO_INSTALL_IN_AIR_SPACE = new ArrayList<String>();
	static {
		APPS_TO_INSTALL_IN_AIR_SPACE.addAll(SecondSpaceService.APPS_TO_INSTALL_INSPACE);
		APPS_TO_REMOVE_IN_AIR_SPACE.addAll(SecondSpaceService.APPS_TO_REMOVE_INSPACE);
	}

	/**
	 * Replaced wholesale by updateUserList, so binder threads calling getAirSpaceUsers see either
	 * the old or the new complete list, never one being filled.
	 */
	private volatile List<UserInfo> mDownloadSpaceList = new ArrayList<UserInfo>();
	/**
	 * Count of floating notifications per user id, drawn in the bar; entries are set back to 0 on
	 * a switch rather than removed.
	 */
	private Map<Integer, Integer> mUserNotificationCountMap = new ArrayMap<>();
	private UserManager mUserManager;
	private AirSpaceBinder mAirSpaceBinder;
	private SpaceManagerWrapper mSpaceManagerWrapper;
	private NotificationServiceWrapper mNotificationService;
	private IPackageManager mIpm;
	private Context mContext;
	private Handler mHandler = new Handler();
	BroadcastReceiver mUserSwitchedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int userId = intent.getIntExtra(Intent.EXTRA_USER_HANDLE, UserHandle.USER_NULL);
			// Switching into an air space starts this service again as that user, so a copy runs
			// there too; any switch then clears the count of the user switched to.
			if (CrossUserUtils.isAirSpace(context, userId)) {
				startServiceAsUser(new Intent(mContext, AirSpaceService.class),
						mSpaceManagerWrapper.getUserHandleFor(userId));
			}
			clearNotificationCount(userId);
		}
	};

	BroadcastReceiver mUserRemoveReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The list is refreshed before redrawing so the removed user drops out; if the last
			// air space is gone, updateNavigationBar cancels notification 10007 instead.
			updateUserList();
			updateNavigationBar(false);
			int userId = intent.getIntExtra(Intent.EXTRA_USER_HANDLE, UserHandle.USER_NULL);
			if (userId != UserHandle.USER_NULL) {
				UserInfo userInfo = mUserManager.getUserInfo(userId);
				ShortcutHelper.removeAirLockUserShortcut(context, userInfo);
				Toast.makeText(context, mContext.getResources().getString(R.string.air_space_deleted), Toast.LENGTH_SHORT).show();
			}
		}
	};

	SecondSpaceService.NotificationListener mNotificationListener = new SecondSpaceService.NotificationListener() {
		@Override
		public void onNotificationPosted(String pkgName, String key, int userId, boolean isFloating) {
			// only count floating notifications from other, unfiltered packages
			if (!isFloating || pkgName.equals(getPackageName())
					|| SecondSpaceService.CROSS_USER_NOTIFICATION_FILTER.contains(pkgName)) {
				return;
			}
			// Two directions are counted: in the owner process, posts from an air space with
			// notifications allowed raise that space's count; in an air-space process, posts from
			// the owner raise the owner's count. E.g. in the owner process, two posts from
			// air-space user 11 leave 11 → 2.
			if (UserHandle.myUserId() == UserHandle.USER_OWNER && CrossUserUtils.isAirSpace(mContext, userId)
					&& SecurityCoreConfig.isAllowNotification(mContext, userId)) {
				addNotificationCount(userId);
			} else if (CrossUserUtils.isAirSpace(mContext, UserHandle.myUserId()) && userId == UserHandle.USER_OWNER) {
				addNotificationCount(UserHandle.USER_OWNER);
			}
		}

		@Override
		public void onNotificationRemoved(String pkgName, String key, int userId) {
			// do nothing
		}
	};

	private BroadcastReceiver mCancelFloatNotificationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int type = intent.getIntExtra("space_navi", 0);
			// 10000 is the tag showSpaceNaviBar puts on its own cancel and delete intents; any
			// other value is ignored.
			if (type == 10000) {
				updateNavigationBar(false);
			}
		}
	};

	private BroadcastReceiver mDeleteFloatNotificationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int type = intent.getIntExtra("space_navi", 0);
			if (type == 10000) {
				// A deleted bar is put back as the foreground notification only after 10 s;
				// onDestroy drops this pending callback.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						updateNavigationBar(false);
					}
				}, 10000L);

			}
		}
	};

	private BroadcastReceiver mToRemoveUserReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			final int userId = intent.getIntExtra(Intent.EXTRA_USER_HANDLE, UserHandle.USER_NULL);
			Log.d(TAG, "remove user " + userId);
			if (userId != UserHandle.USER_NULL) {
				// The work runs on ThreadPool instead of the receiver call; after a 100 ms pause
				// the removal screen opens first, then removeAirSpace runs.
				ThreadPool.execute(new Runnable(){
					@Override
					public void run() {
						try {
							Thread.sleep(100L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Intent startRemoveIntent = new Intent(context, RemoveUserActivity.class);
						startRemoveIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(startRemoveIntent);
						removeAirSpace(userId);
					}
					
				});
			}
		}
	};

	private BroadcastReceiver mUserRemovingReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			WindowManagerUtils.lockScreen();
			Intent startRemoveIntent = new Intent(context, RemoveUserActivity.class);
			startRemoveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startRemoveIntent);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// mAirSpaceBinder is created in init, which onCreate calls, so it exists before any client
		// binds.
		return mAirSpaceBinder.asBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		mSpaceManagerWrapper = new SpaceManagerWrapper(mContext);
		mUserManager = (UserManager) getSystemService(Context.USER_SERVICE);
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mNotificationService.unRegisterListener();
		unregisterSwitchUserReceiver();
		unregisterCancelFloatNotificationReceiver();
		unregisterDeleteFloatNotificationReceiver();
		mHandler.removeCallbacksAndMessages(null);
		unregisterToRemoveUserReceiver();
		unregisterUserRemovingReceiver();
	}

	private void init() {
		mAirSpaceBinder = new AirSpaceBinder();
		// Posted notifications reach mNotificationListener, which updates the counts.
		mNotificationService = new NotificationServiceWrapper(this, new ComponentName(this,
				AirSpaceService.class), -1, mNotificationListener);
		mIpm = IPackageManager.Stub.asInterface(ServiceManager.getService("package"));
		registerSwitchUserReceiver();
		// The list is filled before the first updateNavigationBar call so the initial bar shows
		// existing spaces; that call also puts the service in the foreground when any air space
		// exists.
		updateUserList();
		updateNavigationBar(false);
		registerCancelFloatNotificationReceiver();
		registerDeleteFloatNotificationReceiver();
		registerToRemoveUserReceiver();
		registerUserRemovingReceiver();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	public class AirSpaceBinder extends IAirSpaceService.Stub {
		@Override
		public void updateSpaceNavigation() {
			updateUserList();
			updateNavigationBar(false);
		}

		@Override
		public UserHandle createAirSpace(String name, String iconURL) {
			UserHandle object = mSpaceManagerWrapper.createAirSpace(name, iconURL);
			// Packages are adjusted in the new space before its handle is returned, so the caller
			// gets a space already trimmed and filled from the two lists.
			deleteAndInstallPackageInSpace(mSpaceManagerWrapper.getSpaceInfoId(object));
			return object;
		}

		@Override
		public List<UserInfo> getAirSpaceUsers() {
			// Refreshes on every call so the returned list matches the current users.
			updateUserList();
			return mDownloadSpaceList;
		}
	}

	private void removeAirSpace(int userId) {
		UserHandle airspace = mSpaceManagerWrapper.getUserHandleFor(userId);
		mSpaceManagerWrapper.removeSpace(airspace);
	}

	private void registerSwitchUserReceiver() {
		IntentFilter filterSwitch = new IntentFilter(Intent.ACTION_USER_SWITCHED);
		registerReceiver(mUserSwitchedReceiver, filterSwitch);
		IntentFilter filterUserRemoved = new IntentFilter(Intent.ACTION_USER_REMOVED);
		registerReceiver(mUserRemoveReceiver, filterUserRemoved);
	}

	private void unregisterSwitchUserReceiver() {
		unregisterReceiver(mUserSwitchedReceiver);
		unregisterReceiver(mUserRemoveReceiver);
	}

	private void updateNavigationBar(boolean setBackground) {
		// With no air space left, bar notification 10007 is cancelled; otherwise it is rebuilt
		// from the current list and counts.
		if (CrossUserUtils.hasAirSpace(mContext)) {
			showSpaceNaviBar(getApplicationContext(), mDownloadSpaceList, mUserNotificationCountMap, setBackground);
		} else {
			NotificationHelper.getInstance(getApplicationContext()).cancelNotification(10007);
		}
	}

	public void showSpaceNaviBar(Context context, List<UserInfo> cloneSpacesList,
			Map<Integer, Integer> userNotificationCountMap, boolean isClearBackground) {
		SpacesView view = new SpacesView(context, cloneSpacesList, userNotificationCountMap);
		// true: the bar leaves the foreground and is reposted as an ordinary notification whose
		// cancel and delete actions broadcast back to this service; false: it becomes the
		// foreground notification again. Both PendingIntents share request code 10007 but differ
		// in action, so they stay separate.
		if (isClearBackground) {
			stopForeground(true);
			Intent cancelIntent = new Intent("com.miui.securitycore.BROADCAST_CANCEL_NOTIFICATION");
			cancelIntent.putExtra("space_navi", 10000);
			PendingIntent pendingCancel = PendingIntent.getBroadcast(this, 10007, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			Intent deleteIntent = new Intent("com.miui.securitycore.BROADCAST_DELETE_NOTIFICATION");
			deleteIntent.putExtra("space_navi", 10000);
			PendingIntent pendingDelete = PendingIntent.getBroadcast(this, 10007, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); 
			NotificationHelper.getInstance(context).showNotificationWithContentView(
					10007, view, true, pendingCancel, pendingDelete);
		} else {
			Notification notification = NotificationHelper.getInstance(context)
					.buildNotificationWithContentView(view, isClearBackground, null);
			startForeground(10007, notification);
		}
	}

	private void updateUserList() {
		List<UserInfo> users = mUserManager.getUsers();
		List<UserInfo> spaceList = new ArrayList<UserInfo>();
		for (UserInfo user : users) {
			if (CrossUserUtils.isAirSpace(mContext, user.id)) {
				spaceList.add(user);
			}
		}
		mDownloadSpaceList = spaceList;
	}

	private void addNotificationCount(int userId) {
		// The first post for a user stores 1 and later ones add one, null → 1 → 2; each change
		// reposts the bar as a non-foreground notification.
		if (mUserNotificationCountMap.get(userId) == null) {
			mUserNotificationCountMap.put(userId, 1);
		} else {
			int currentNum = mUserNotificationCountMap.get(userId);
			mUserNotificationCountMap.put(userId, currentNum + 1);
		}
		updateNavigationBar(true);
	}

	private void clearNotificationCount(int userId) {
		// Users with no entry are skipped, so a switch redraws the bar only when a count already
		// existed.
		if (mUserNotificationCountMap.get(userId) != null) {
			mUserNotificationCountMap.put(userId, 0);
			updateNavigationBar(false);
		}
	}

	private void registerToRemoveUserReceiver() {
		// Only the owner process handles removal requests, and only senders holding MANAGE_USERS
		// can reach this receiver.
		if (UserHandle.myUserId() == UserHandle.USER_OWNER) {
			IntentFilter filter = new IntentFilter("com.miui.securityspace.toRemoveAirSpace");
			registerReceiver(mToRemoveUserReceiver, filter, "android.permission.MANAGE_USERS", null);
		}
	}

	private void unregisterToRemoveUserReceiver() {
		// The same owner check as registration, so unregistering happens only where the receiver
		// was registered.
		if (UserHandle.myUserId() == UserHandle.USER_OWNER) {
			unregisterReceiver(mToRemoveUserReceiver);
		}
	}

	private void registerUserRemovingReceiver() {
		if (UserHandle.myUserId() == UserHandle.USER_OWNER) {
			IntentFilter filter = new IntentFilter(SpaceManagerWrapper.SpaceIntentConstants.ACTION_SPACE_REMOVING);
			registerReceiver(mUserRemovingReceiver, filter);
		}
	}

	private void unregisterUserRemovingReceiver() {
		if (UserHandle.myUserId() == UserHandle.USER_OWNER) {
			unregisterReceiver(mUserRemovingReceiver);
		}
	}

	private void registerDeleteFloatNotificationReceiver() {
		IntentFilter filter = new IntentFilter("com.miui.securitycore.BROADCAST_DELETE_NOTIFICATION");
		registerReceiver(mDeleteFloatNotificationReceiver, filter);
	}

	private void unregisterDeleteFloatNotificationReceiver() {
		unregisterReceiver(mDeleteFloatNotificationReceiver);
	}

	private void registerCancelFloatNotificationReceiver() {
		IntentFilter filter = new IntentFilter("com.miui.securitycore.BROADCAST_CANCEL_NOTIFICATION");
		registerReceiver(mCancelFloatNotificationReceiver, filter);
	}

	private void unregisterCancelFloatNotificationReceiver() {
		unregisterReceiver(mCancelFloatNotificationReceiver);
	}

	private void deleteAndInstallPackageInSpace(int cloneSpaceUserId) {
		// Removal runs before installation, and each package is handled on its own, so a
		// RemoteException for one is logged and the loop moves on.
		for (String pkg : APPS_TO_REMOVE_IN_AIR_SPACE) {
			try {
				if (mIpm.isPackageAvailable(pkg, cloneSpaceUserId)) {
					// VERSION_CODE_HIGHEST matches any installed version, and DELETE_SYSTEM_APP
					// allows removing a system package for this user.
					mIpm.deletePackageAsUser(pkg, PackageManager.VERSION_CODE_HIGHEST, null, cloneSpaceUserId,
							PackageManager.DELETE_SYSTEM_APP);
				}
			} catch (RemoteException e) {
				Log.i(TAG, "deleteAndInstallPackageInSpace removing apps", e);
			}
		}
		for (String pkg : APPS_TO_INSTALL_IN_AIR_SPACE) {
			try {
				if (!mIpm.isPackageAvailable(pkg, cloneSpaceUserId)) {
					// Makes a package already present on the device available to the new user,
					// rather than installing from a file.
					mIpm.installExistingPackageAsUser(pkg, cloneSpaceUserId, 0, PackageManager.INSTALL_REASON_UNKNOWN, null);
				}
			} catch (RemoteException e) {
				Log.i(TAG, "deleteAndInstallPackageInSpace installing apps", e);
			}
		}
	}
}
