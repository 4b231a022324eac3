package com.miui.securityspace;

import android.content.ComponentName;
import android.content.Context;

import com.miui.securityspace.service.SecondSpaceService;

public class NotificationServiceWrapper {

    public NotificationServiceWrapper(Context context, ComponentName cn, int user,
            SecondSpaceService.NotificationListener listener) {
    }

    public void unRegisterListener() {
    }
}
