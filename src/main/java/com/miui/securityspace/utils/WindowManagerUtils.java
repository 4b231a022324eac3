/*
 * Locks the device screen at once through the window manager service.
 */
package com.miui.securityspace.utils;

import android.view.IWindowManager;
import android.view.WindowManagerGlobal;

public class WindowManagerUtils {
	
	public static void lockScreen(){
		IWindowManager wms = WindowManagerGlobal.getWindowManagerService();
		try{
			wms.lockNow(null);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
