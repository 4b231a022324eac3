/*
 * Moves a user's data to another user in up to four steps, run in fixed order by switchAllBack:
 * apps, contacts, all photos copied into the owner's storage, then any picked files. Each step
 * first reports its STEP_ code to the listener. The first failing step ends the run with
 * onSwitchError; otherwise it ends with onSwitchSuccess.
 */
package com.miui.securityspace.switchdata;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.UserHandle;

import com.miui.securitycore.R;
import com.miui.securityspace.switchdata.app.UserAppManager;
import com.miui.securityspace.switchdata.contact.ContactInfo;
import com.miui.securityspace.switchdata.contact.ContactManager;
import com.miui.securityspace.switchdata.file.SwitchFileTools;
import com.miui.securityspace.switchdata.gallery.GalleryManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import miui.os.FileUtils;

public class SwitchAllManager {
	public static final int STEP_SWITCH_APPS = 1000;
	public static final int STEP_SWITCH_CONTACTS = 1001;
	public static final int STEP_SWITCH_PHOTOS = 1002;
	public static final int STEP_SWITCH_FILES = 1003;
	private static final String TAG = "SwitchAllManager";
	private OnSwitchingListener mOnSwitchingListener;
	private Context mContext;
	private UserAppManager mUserAppManager;
	private ContactManager mContactManager;
	private GalleryManager mGalleryManager;

	public SwitchAllManager(Context context, OnSwitchingListener listener) {
		mContext = context;
		mOnSwitchingListener = listener;
		mUserAppManager = new UserAppManager(mContext);
		mContactManager = new ContactManager(mContext);
		mGalleryManager = new GalleryManager(mContext);
	}

	/**
	 * Exactly one of onSwitchError or onSwitchSuccess fires per call. A step runs only if its flag
	 * is set and every earlier step succeeded. A null uris list skips the file step, and with no
	 * flags set and null uris the call reports success at once.
	 */
	public void switchAllBack(int sourceUserId, int targetUserId,
			boolean ifSwitchApps, boolean ifSwitchContacts,
			boolean ifSwitchPhotos, ArrayList<Uri> uris) {
		int result;
		// App switching returns a boolean, so a failure is mapped to ERROR_SWITCH_APPS here; the
		// later steps return codes that are tested with isError.
		if (ifSwitchApps && !switchAllApps(sourceUserId, targetUserId)) {
			mOnSwitchingListener.onSwitchError(SwitchErrorCodes.ERROR_SWITCH_APPS);
		} else if (ifSwitchContacts
				&& SwitchErrorCodes.isError(result = switchAllContacts(
						sourceUserId, targetUserId))) {
			mOnSwitchingListener.onSwitchError(result);
		} else if (ifSwitchPhotos
				&& SwitchErrorCodes.isError(result = switchAllPhotos(sourceUserId))) {
			mOnSwitchingListener.onSwitchError(result);
		} else if (uris != null
				&& SwitchErrorCodes.isError(result = switchSelectedFiles(uris))) {
			mOnSwitchingListener.onSwitchError(result);
		} else {
			mOnSwitchingListener.onSwitchSuccess();
		}
	}

	private boolean switchAllApps(int sourceUserId, int targetUserId) {
		mOnSwitchingListener.onSwitching(STEP_SWITCH_APPS);
		return mUserAppManager.switchAllAppsForUser(sourceUserId, targetUserId);
	}

	private int switchAllContacts(int sourceUserId, int targetUserId) {
		mOnSwitchingListener.onSwitching(STEP_SWITCH_CONTACTS);
		List<ContactInfo> contactInfos = mContactManager
				.loadAllContacts(sourceUserId);
		// A null contact list counts as success, not as an error.
		if (contactInfos != null) {
			return mContactManager.switchContacts(contactInfos, sourceUserId,
					targetUserId, false);
		} else {
			return SwitchErrorCodes.SUCCESS;
		}
	}

	private int switchAllPhotos(int sourceUserId) {
		mOnSwitchingListener.onSwitching(STEP_SWITCH_PHOTOS);
		ArrayList<Uri> uris = mGalleryManager.loadAllPhotosOfUser(sourceUserId);
		if (uris != null) {
			// Photos land in one folder under the owner's storage root, named by a string
			// resource; if it can't be created the step fails before any copy.
			String targetDir = SwitchDataConstants.ROOT_USER_OWNER + File.separator
					+ mContext.getString(R.string.dir_switch_out_all_photos);
			File dir = new File(targetDir);
			if (FileUtils.mkdirs(dir, -1, -1, -1) == false)
				return SwitchErrorCodes.ERROR_SWITCH_PHOTOS;
			for (Uri uri : uris) {
				String path = DataMigrateCompat.getPathFromUri(mContext, uri);
				// The flat name drops the current user's root and turns the remaining separators
				// into underscores. For example, with root /storage/emulated/10 the path
				// /storage/emulated/10/DCIM/Camera/a.jpg becomes DCIM_Camera_a.jpg.
				File targetFile = new File(targetDir + File.separator
						+ path.replaceAll(SwitchDataConstants.ROOT_USER_CURRENT + File.separator, "")
								.replaceAll(File.separator, "_"));
				if (!targetFile.exists()) {
					try {
						targetFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
						return SwitchErrorCodes.ERROR_SWITCH_PHOTOS;
					}
				}
				// A failed copy stops the loop with ERROR_SWITCH_PHOTOS; files already copied stay
				// in place and are not scanned.
				if (!FileUtils.copyFile(new File(path), targetFile)) {
					return SwitchErrorCodes.ERROR_SWITCH_PHOTOS;
				}
			}
			scanSwitchedPhotos(dir);
		}
		return SwitchErrorCodes.SUCCESS;
	}

	private void scanSwitchedPhotos(File path) {
		Intent intent = new Intent("miui.intent.action.MEDIA_SCANNER_SCAN_FOLDER");
		intent.setData(Uri.fromFile(path));
		// The scan goes to the owner user, whose storage holds the copied folder.
		mContext.sendBroadcastAsUser(intent, new UserHandle(UserHandle.USER_OWNER));
	}

	private int switchSelectedFiles(ArrayList<Uri> uris) {
		mOnSwitchingListener.onSwitching(STEP_SWITCH_FILES);
		return SwitchFileTools.switchFiles(mContext, uris,
				SwitchDataConstants.MODE_SWITCH_OUT, false);
	}

	public interface OnSwitchingListener {
		public void onSwitching(int step);

		public void onSwitchSuccess();

		public void onSwitchError(int error);
	}
}
