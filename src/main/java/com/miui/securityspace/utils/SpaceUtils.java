/*
 * Small checks about users: whether space services may start in the current process, and whether a
 * given user id exists.
 */
package com.miui.securityspace.utils;

import android.content.Context;
import android.content.pm.UserInfo;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.List;

import miui.util.OldmanUtil;

public class SpaceUtils {
	
	public static boolean canStartService(){
		// user 999 is the XSpace user
		boolean isXSpaceUser = UserHandle.myUserId() == 999;
		boolean isElderMode = OldmanUtil.IS_ELDER_MODE;
		// Both conditions must be false; for example, user 999 in normal mode returns false.
		return (!isXSpaceUser && !isElderMode);
	}

    public static boolean isUserExist(Context context, int userId) {
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        // Scans every user the UserManager returns and gives false when none has the id.
        List<UserInfo> userInfos = userManager.getUsers();
        for(UserInfo item : userInfos){
            if(item.id == userId){
                return true;
            }
        }
        return false;
    }
}
