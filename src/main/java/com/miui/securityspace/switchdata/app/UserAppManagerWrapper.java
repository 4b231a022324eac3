package com.miui.securityspace.switchdata.app;

/**
 * Both operations report failure for every input.
 */
public class UserAppManagerWrapper {

    public static boolean installAppAsUser(String packageName, int targetUserId){
        return false;
    }

    public static boolean deleteAppAsUser(String packageName, int userId){
        return false;
    }
}
