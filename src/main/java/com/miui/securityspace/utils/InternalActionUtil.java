/*
 * Launches system pickers for contacts, photos and files, each with a fixed request code, so the
 * calling activity can tell the results apart in onActivityResult.
 */
package com.miui.securityspace.utils;

import android.app.Activity;
import android.content.Intent;

public class InternalActionUtil {
	private static final int USER_OWNER = 0;
	
	public static void pickContacts(Activity activity, int userId){
		// -1 means there is no valid user, so nothing is launched.
		if (userId == -1)
			return;
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(null, "vnd.android.cursor.dir/contact_multiple");
		// Only the owner (user 0) is passed as the picked user id; other users get no such extra.
		if(userId == USER_OWNER){
			intent.putExtra("android.intent.extra.picked_user_id", USER_OWNER);
		}
		activity.startActivityForResult(intent, 1002);
	}
	
	public static void pickPhotos(Activity activity, int userId){
		if (userId == -1)
			return;
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/video");
		intent.setPackage("com.miui.gallery");
		intent.putExtra("pick-upper-bound", -1);
		if(userId == USER_OWNER){
			intent.putExtra("android.intent.extra.picked_user_id", USER_OWNER);
		}
		activity.startActivityForResult(intent, 1000);
	}
	
	public static void pickFiles(Activity activity, int userId){
		Intent intent = new Intent("miui.intent.action.PICK_MULTIPLE");
        // The storage root path is given only for the owner.
        if (userId == USER_OWNER) {
            intent.putExtra("explorer_path", "storage/emulated/0");
        }
        activity.startActivityForResult(intent, 1001);
	}
}
