/*
 * Builds the notification-bar content that shows the current space's icon plus up to two other
 * space icons, each with an unread-count badge. The constructor fills every slot at once in init,
 * and picks slots differently for the owner and for a sub-space user. Tapping an icon of another
 * space fires a PendingIntent to SwitchUserService that carries the target user id. The list and
 * the count map are read only during construction.
 */
package com.miui.securityspace.ui.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.UserInfo;
import android.graphics.Bitmap;
import android.os.UserHandle;
import android.os.UserManager;
import android.view.View;
import android.widget.RemoteViews;

import com.miui.securitycore.R;
import com.miui.securityspace.service.SwitchUserService;

import java.util.List;
import java.util.Map;

/**
 * custom view used by notification bar to show spaces icon more than one.
 */
public class SpacesView extends RemoteViews {
	
	private Context mContext;
	private UserManager mUserManager;
	private int mCurrentSpaceIcon = R.id.current_space;
	private int mSpaceIcon1 = R.id.space_second;
	private int mSpaceIcon2 = R.id.space_third;
    private int mNotificationCount1 = R.id.notification_count1;
    private int mNotificationCount2 = R.id.notification_count2;
	/**
	 * Other spaces to show; in the owner branch only the first two entries are used.
	 */
	private List<UserInfo> mDownloadSpaceList;
	/**
	 * Unread notification count per user id; a missing key hides that badge.
	 */
	private Map<Integer, Integer> mUserNotificationCountMap;
	
	public SpacesView(Context context, List downloadSpaceList, Map userNotificationCountMap) {
		super(context.getPackageName(), R.layout.spaces_notification_view);
		mContext = context;
		mDownloadSpaceList = downloadSpaceList;
        mUserNotificationCountMap = userNotificationCountMap;
		init();
	}

	private void init() {
		mUserManager = (UserManager) mContext.getSystemService(Context.USER_SERVICE);

		if(UserHandle.myUserId() == UserHandle.USER_OWNER){
            //main screen
			initSpaceIconView(mCurrentSpaceIcon, UserHandle.USER_OWNER , View.VISIBLE);

			// Index 0 fills the second slot and index 1 the third; with fewer than two entries,
			// the remaining slots get no calls here.
			for(int i=0; i<mDownloadSpaceList.size() && i<2; ++i){
				UserInfo userInfo = mDownloadSpaceList.get(i);
				if (i==0){
					initSpaceIconView(mSpaceIcon1, userInfo.id, View.VISIBLE);
                    initNotificationCountView(userInfo.id, mNotificationCount1);
                }
				else if(i==1){
					initSpaceIconView(mSpaceIcon2, userInfo.id, View.VISIBLE);
                    initNotificationCountView(userInfo.id, mNotificationCount2);
                }
			}
		}else{
            //sub screen
			initSpaceIconView(mCurrentSpaceIcon, UserHandle.myUserId(), View.VISIBLE);

			//main screen
			initSpaceIconView(mSpaceIcon1, UserHandle.USER_OWNER, View.VISIBLE);
            initNotificationCountView(UserHandle.USER_OWNER, mNotificationCount1);

			//if other sub screen exist
			if(mDownloadSpaceList.size() > 1){
				for(int i=0; i<mDownloadSpaceList.size(); ++i){
					UserInfo userInfo = mDownloadSpaceList.get(i);
					if (userInfo.id != UserHandle.myUserId()){
						initSpaceIconView(mSpaceIcon2, userInfo.id, View.VISIBLE);
                        initNotificationCountView(userInfo.id, mNotificationCount2);
						break;
					}
				}
			}else{
				// INVISIBLE rather than GONE keeps the slot's room in the layout.
				setViewVisibility(mSpaceIcon2, View.INVISIBLE);
			}
		}
	}

	/**
	 * init SpaceIconView
	 */
	private void initSpaceIconView(int spaceView, int spaceId, int visibility ){
    	Bitmap iconBitmap = mUserManager.getUserIcon(spaceId);

    	setViewVisibility(spaceView, visibility);
    	setImageViewBitmap(spaceView, iconBitmap);

    	//when is not current space add a click listener to switch
        if(spaceId != UserHandle.myUserId()){
        	setOnClickPendingIntent(spaceView, buildIntentSwitchAirSpace(spaceId));
		}
	}

    /**
     * init NotificationCountTextView
     */
	private void initNotificationCountView(int spaceId, int textView){
        if(mUserNotificationCountMap.get(spaceId) == null) {
            setViewVisibility(textView, View.GONE);
        }else {
            // Example: a count of 5 shows "5"; 150 first sets "150" and is then replaced by "99+";
            // 0 or a negative count hides the badge.
            int count = mUserNotificationCountMap.get(spaceId);
            if (count > 0) {
                setViewVisibility(textView, View.VISIBLE);
                setTextViewText(textView, "" + count);
                if (count > 99) {
                    setTextViewText(textView, "99+");
                }
            } else {
                setViewVisibility(textView, View.GONE);
            }
        }
	}

    /**
     * switch to space
     */
	private PendingIntent buildIntentSwitchAirSpace(int spaceId){
    	Intent intent = new Intent(mContext, SwitchUserService.class);
		intent.putExtra("params_target_user_id", spaceId);
		// Using the space id as the request code keeps one distinct PendingIntent per target, and
		// FLAG_CANCEL_CURRENT replaces an older one for the same id, so its extra is always
		// current.
		PendingIntent pendingIntent = PendingIntent.getService(mContext, spaceId,
				intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		return pendingIntent;
	}
}
