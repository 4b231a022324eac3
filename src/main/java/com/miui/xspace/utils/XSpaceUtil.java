/*
 * Static helpers for package queries and for a saved list of package names.
 * getCurrentInstalledApps gathers the package names installed for one user.
 * getXSpaceExistedAppList and saveXSpaceExistedAppList read and write that list as one ";"-joined
 * string in a system data file, through a SecurityManager built anew on each call. isSystemApp and
 * isMiPushRequired inspect a single package. The only shared state is the fixed package list
 * filled once at class load.
 */
package com.miui.xspace.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import miui.security.SecurityManager;

public class XSpaceUtil {
    
    public static final String XMSF_PKG_NAME = "com.xiaomi.xmsf";
    
    private static final String XSPACE_APP_LIST_EXISTED_SAVED_PATH = "/data/system/users/999/xspace_apps_profile";
    
    private static final String XSPACE_APP_LIST_EXISTED_SAVED_DIR = "/data/system/users/999/";
    
    private static final String SPLIT_EXPRESSION = ";";
    
    /**
     * Packages that count as needing push with no manifest check; it is filled once in the static
     * block and only read afterwards.
     */
    private static final ArrayList<String> sMiPushRelatedPackageList = new ArrayList<String>();
    static{
        sMiPushRelatedPackageList.add("com.miui.voip");
        sMiPushRelatedPackageList.add("com.miui.milivetalk");
        sMiPushRelatedPackageList.add("com.miui.cloudservice");
        sMiPushRelatedPackageList.add("com.xiaomi.account");
        sMiPushRelatedPackageList.add("com.xiaomi.finddevice");
        sMiPushRelatedPackageList.add("com.android.mms");
        sMiPushRelatedPackageList.add("com.mi.misupport");
    }

    private XSpaceUtil() {
    }

    /**
     * Queries with flags 0 for the given user; a RemoteException yields an empty set rather than
     * null, so callers can iterate the result directly.
     */
    public static Set<String> getCurrentInstalledApps(IPackageManager pm, int userId){
        Set<String> apps = new HashSet<String>();
        List<ApplicationInfo> aInfos = null;
        try {
            aInfos = pm.getInstalledApplications(0, userId).getList();
        } catch (RemoteException e) {
            return apps;
        }
        for(ApplicationInfo aInfo : aInfos){
            apps.add(aInfo.packageName);
        }
        return apps;
    }
    
    /**
     * Reverses the save format, so "a;b" gives [a, b]. A null or empty string gives null rather
     * than an empty list. The result is a fixed-size view from Arrays.asList, so adding or
     * removing throws.
     */
    public static List<String> getXSpaceExistedAppList(Context context) {
        String savedStr = getSecurityManager(context).readSystemDataStringFile(XSPACE_APP_LIST_EXISTED_SAVED_PATH);
        if (TextUtils.isEmpty(savedStr)) {
            return null;
        }
        String[] strArray = savedStr.split(SPLIT_EXPRESSION);
        return Arrays.asList(strArray);
    }
    
    /**
     * Saves the set joined by ";", so {a, b} becomes "a;b". An empty set empties the saved file;
     * a null set leaves it untouched.
     */
    public static void saveXSpaceExistedAppList(Context context, final Set<String> appSet){
        if(appSet==null){
            return;
        }
        StringBuilder sb = new StringBuilder();
        for(String pkg:appSet){
            sb.append(pkg).append(SPLIT_EXPRESSION);
        }
        // A non-empty set leaves one trailing separator to drop.
        if(sb.length()>0){
            sb.deleteCharAt(sb.length()-1);
        }
        getSecurityManager(context).putSystemDataStringFile(XSPACE_APP_LIST_EXISTED_SAVED_PATH, sb.toString());
    }
    
    /**
     * A package counts as system if the FLAG_SYSTEM bit is set or its uid lies below
     * Process.FIRST_APPLICATION_UID.
     */
    public static boolean isSystemApp(ApplicationInfo info) {
        return ((info.flags & ApplicationInfo.FLAG_SYSTEM) > 0) || (info.uid < Process.FIRST_APPLICATION_UID);
    }
    
    /**
     * Nothing is cached, so each read or save builds its own instance.
     */
    private static SecurityManager getSecurityManager(Context context) {
        return new SecurityManager(context);
    }

    /**
     * Listed packages return true without querying the package manager. Any other package needs
     * both a requested permission named after itself and a declared PushMessageHandler service.
     * For example, "com.example" needs "com.example.permission.MIPUSH_RECEIVE". Any exception,
     * including RemoteException, yields false.
     */
    public static boolean isMiPushRequired(IPackageManager pm, String pkgName){
        if(sMiPushRelatedPackageList.contains(pkgName)){
            return true;
        }
        try {
            PackageInfo pkgInfo = pm.getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS | PackageManager.GET_SERVICES, 0);
            if(pkgInfo==null){
                return false;
            }
            String[] permissions = pkgInfo.requestedPermissions;
            if(permissions == null){
                return false;
            }
            String needPermission = new StringBuilder(pkgName).append(".permission.MIPUSH_RECEIVE").toString();
            // i is declared outside the loop, so after it ends, i equal to the array length means
            // no match was found.
            int i = 0;
            for(; i < permissions.length; i++){
                if(TextUtils.equals(needPermission, permissions[i])){
                    break;
                }
            }
            if(i >= permissions.length){
                return false;
            }
            ServiceInfo[] services = pkgInfo.services;
            if(services==null){
                return false;
            }
            String needServiceName = "com.xiaomi.mipush.sdk.PushMessageHandler";
            // i is reused here, and a value below services.length means the loop stopped on a
            // match.
            for(i = 0; i < services.length; i++){
                if(TextUtils.equals(services[i].name, needServiceName)){
                    break;
                }
            }
            if(i < services.length){
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
    
}
