package com.miui.securityspace.switchdata.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.UserHandle;

import com.miui.xspace.constant.XSpaceApps;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists one user's launchable, non-system apps, tagged with which of two users has each one
 * installed, and installs or deletes packages per user to move them between the two.
 */
public class UserAppManager {

    private static final String TAG = "UserAppManager";

    private PackageManager mPm;

    private Context mContext;

    public UserAppManager(Context context){
        mContext = context;
        mPm = mContext.getPackageManager();
    }

    // The per-user queries below go to the package manager of a context made for that user id.
    private PackageManager getPmForUser(int userId){
        return mContext.createContextAsUser(UserHandle.of(userId), 0).getPackageManager();
    }

    /**
     * the wait switched apps has 3 kinds:
     *
     * #1. current only included.
     * #2. backup only included.
     * #3. current and backup included.
     *
     * the current user's launchable, non-system apps are fetched;
     * an app installed only for the backup user is kind of #2,
     * an app installed only for the current user is kind of #1,
     * otherwise it is kind of #3.
     */
    public ArrayList<UserApplicationInfo> fetchAppsCrossUser(int curUser, int backUser){

        ArrayList<UserApplicationInfo> userApplicationInfos = new ArrayList<UserApplicationInfo>();

        // GET_UNINSTALLED_PACKAGES also returns packages present on the device but not
        // installed for curUser, so FLAG_INSTALLED below decides membership.
        List<ApplicationInfo> infos = getPmForUser(curUser).getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

        //get current user installed apps
        Set<String> packageNames = getCurrentAppsWithLauncher(curUser);

        for (ApplicationInfo info : infos){

            if (isSystemApp(info))
                continue;

            if (!packageNames.contains(info.packageName))
                continue;

            if (XSpaceApps.XSPACE_FILTER_APPS.contains(info.packageName))
                continue;

            UserApplicationInfo userApplicationInfo = new UserApplicationInfo();

            // The same flag makes the lookup return an entry even when backUser lacks the package,
            // with FLAG_INSTALLED cleared.
            ApplicationInfo backUserApps = getAppInfoForUser(info.packageName, PackageManager.GET_UNINSTALLED_PACKAGES, backUser);

            int backUserFlag = backUserApps.flags & ApplicationInfo.FLAG_INSTALLED;
            int curUserFlag = info.flags & ApplicationInfo.FLAG_INSTALLED;

            //judge the ApplicationInfo included in the specified user
            boolean belongBackUser = backUserFlag != 0;
            boolean belongCurUser = curUserFlag != 0;

            // An app installed for neither user also falls through to the last branch and is
            // tagged FLAG_USER_PUBLIC.
            if (belongBackUser && !belongCurUser){
                //explain as kind of #2
                userApplicationInfo.setInstallFlag(FLAG_BACK_USER_PRIVATE);
            }else if (!belongBackUser && belongCurUser){
                //explain as kind of #1
                userApplicationInfo.setInstallFlag(FLAG_CUR_USER_PRIVATE);
            }else{
                //explain as kind of #3
                userApplicationInfo.setInstallFlag(FLAG_USER_PUBLIC);
            }

            userApplicationInfo.setPackageName(info.packageName);
            // When there is no label, the package name is shown instead, so getAppName is never
            // null for listed entries.
            userApplicationInfo.setAppName(info.loadLabel(mPm) == null ? info.packageName : info.loadLabel(mPm));
            userApplicationInfo.setIcon(info.loadIcon(mPm));

            userApplicationInfos.add(userApplicationInfo);

        }

        // Ordered by label using the default locale's collation rules.
        Collections.sort(userApplicationInfos, new AppLabelComparator());

        return userApplicationInfos;

    }

    /**
     * switch current user has contained apps to the specified user id
     */
    public boolean switchAllAppsForUser(int curUser, int backUser){
        boolean allSwitched = true;
        List<UserApplicationInfo> userApps = fetchAppsCrossUser(curUser, backUser);

        for (UserApplicationInfo info : userApps){

            // 1 is FLAG_CUR_USER_PRIVATE: only apps missing for backUser are installed there. The
            // loop stops at the first failure, and installs already done are kept.
            if (info.getInstallFlag() == 1){
                if (!installAppAsUser(info.getPackageName().toString(), backUser)){
                    allSwitched = false;
                    break;
                }
            }
        }

        return allSwitched;
    }


    /**
     * initFlag is the app's present state and finalFlag the wanted one, both FLAG_* values. Pairs
     * not handled below, such as equal flags, do nothing and return true.
     */
    public boolean switchAppCrossUser(int initFlag, int finalFlag, int curUser, int backUser, String packageName){

        boolean success = true;

        if (finalFlag == FLAG_BACK_USER_PRIVATE){

            if (initFlag == FLAG_CUR_USER_PRIVATE){
                //install to special user and then delete from current user
                success = installAppAsUser(packageName, backUser) && deleteAppAsUser(packageName, curUser);
            }else if (initFlag == FLAG_USER_PUBLIC){
                //delete from current user
                success = deleteAppAsUser(packageName, curUser);
            }

        }else if (finalFlag == FLAG_CUR_USER_PRIVATE){

            if (initFlag == FLAG_BACK_USER_PRIVATE){
                //install to current user and then delete from the special user
                success = installAppAsUser(packageName, curUser) && deleteAppAsUser(packageName, backUser);
            }else if (initFlag == FLAG_USER_PUBLIC){
                //delete from the special user
                success = deleteAppAsUser(packageName, backUser);
            }
        }else if (finalFlag == FLAG_USER_PUBLIC){

            //install to the user that is missing the app
            success = installAppAsUser(packageName, initFlag == FLAG_BACK_USER_PRIVATE ? curUser : backUser);
        }

        return success;
    }

    private boolean deleteAppAsUser(String packageName, int userId){
        return UserAppManagerWrapper.deleteAppAsUser(packageName, userId);
    }

    private boolean installAppAsUser(String packageName, int targetUserId){
        return UserAppManagerWrapper.installAppAsUser(packageName, targetUserId);
    }


     /**
      * Returns null when the package is not on the device.
      */
     public ApplicationInfo getAppInfoForUser(String packageName, int flag, int userId){

         ApplicationInfo applicationInfo = null;

        try {
            applicationInfo = getPmForUser(userId).getApplicationInfo(packageName, flag);
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return applicationInfo;
    }

    public Set<String> getCurrentAppsWithLauncher(int userId){

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Disabled launcher activities are included too; the set drops duplicate package names
        // from apps with several launcher activities.
        List<ResolveInfo> resolveInfos = mPm.queryIntentActivitiesAsUser(mainIntent,
                PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_UNINSTALLED_PACKAGES ,
                userId);

       Set<String> apps = new HashSet<>();
       for (ResolveInfo resolveInfo : resolveInfos){
           apps.add(resolveInfo.activityInfo.packageName);
       }

        return apps;
    }

    public boolean isSystemApp(ApplicationInfo info){
        // A uid below 10000 is outside the application uid range, so such packages count as system
        // even without FLAG_SYSTEM.
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) > 0 || info.uid < 10000;
    }

    /**
     * Values stored in UserApplicationInfo.installFlag: 0 installed only for backUser, 1 only for
     * curUser, 2 for both.
     */
    public static final int FLAG_BACK_USER_PRIVATE = 0;

    public static final int FLAG_CUR_USER_PRIVATE = 1;

    public static final int FLAG_USER_PUBLIC = 2;


    public class AppLabelComparator implements Comparator<UserApplicationInfo>{

        @Override
        public int compare(final UserApplicationInfo lhs, final UserApplicationInfo rhs) {
            String lhsLabel = lhs.getAppName().toString();
            String rhsLabel = rhs.getAppName().toString();
            // Requires a non-null app name on both sides.
            Collator mCollator = Collator.getInstance();
            return mCollator.compare(lhsLabel, rhsLabel);
        }
    }
}
