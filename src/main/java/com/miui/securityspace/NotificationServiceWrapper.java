/*
 * Wraps a NotificationListenerService that is registered as a system service for the given
 * component and user when the wrapper is built, and stays registered until unRegisterListener is
 * called. Each public constructor fills one of the private constructor's two listener slots and
 * leaves the other null, so each instance drives one callback style. Both callbacks try the float
 * listener first and otherwise use the clearable one. The float style passes the notification key
 * and a heads-up flag; the clearable style passes the tag and whether the notification can be
 * cleared.
 */
package com.miui.securityspace;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.RemoteException;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.miui.securityspace.service.SecondSpaceService;
import com.miui.securityspace.service.SpaceService;

/**
 * Listens, as a system notification listener, to the notifications that the given user (-1: all
 * users) posts and removes, and hands each to the service's listener with the posting user's id.
 */
public class NotificationServiceWrapper {
    private static final String TAG = "NotificationServiceWrapper";

    private final NotificationListenerService mListener;

    public NotificationServiceWrapper(Context context, ComponentName cn, int user,
            SecondSpaceService.NotificationListener listener) {
        this(context, cn, user, listener, null);
    }

    /** SpaceService's listener takes whether the notification can be cleared. */
    public NotificationServiceWrapper(Context context, ComponentName cn, int user,
            SpaceService.NotificationListener listener) {
        this(context, cn, user, null, listener);
    }

    private NotificationServiceWrapper(Context context, ComponentName cn, int user,
            final SecondSpaceService.NotificationListener floatListener,
            final SpaceService.NotificationListener clearableListener) {
        mListener = new NotificationListenerService() {
            @Override
            public void onNotificationPosted(StatusBarNotification sbn, RankingMap rankingMap) {
                if (floatListener != null) {
                    // A notification floats (heads up) when its importance is high or more.
                    Ranking ranking = new Ranking();
                    // A missing ranking map, or a key with no entry in it, counts as not floating.
                    // getRanking fills the Ranking object passed in and returns whether the key
                    // was found.
                    boolean isFloat = rankingMap != null && rankingMap.getRanking(sbn.getKey(), ranking)
                            && ranking.getImportance() >= NotificationManager.IMPORTANCE_HIGH;
                    floatListener.onNotificationPosted(sbn.getPackageName(), sbn.getKey(), sbn.getUserId(), isFloat);
                } else {
                    // The clearable style receives the notification's tag, not its key, and the
                    // tag is null for notifications posted without one.
                    clearableListener.onNotificationPosted(sbn.getPackageName(), sbn.getTag(), sbn.getUserId(), sbn.isClearable());
                }
            }

            @Override
            public void onNotificationRemoved(StatusBarNotification sbn, RankingMap rankingMap) {
                if (floatListener != null) {
                    floatListener.onNotificationRemoved(sbn.getPackageName(), sbn.getKey(), sbn.getUserId());
                } else {
                    clearableListener.onNotificationRemoved(sbn.getPackageName(), sbn.getTag(), sbn.getUserId());
                }
            }
        };
        // A failed registration is only logged: the wrapper is still built, and no callbacks
        // arrive.
        try {
            mListener.registerAsSystemService(context, cn, user);
        } catch (RemoteException e) {
            Log.e(TAG, "registerAsSystemService", e);
        }
    }

    /**
     * Undoes the registration made in the constructor; a failure is logged, not rethrown.
     */
    public void unRegisterListener() {
        try {
            mListener.unregisterAsSystemService();
        } catch (RemoteException e) {
            Log.e(TAG, "unregisterAsSystemService", e);
        }
    }
}
