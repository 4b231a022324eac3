/*
 * Checks GreenGuardActivity's two entry paths. From the owner, the child button prompts to install
 * the guard app from the market and, once a package-added broadcast for it arrives, opens the
 * guard's main activity. Inside the second space a notice dialog holds the activity open until its
 * negative button is pressed.
 */
package com.miui.securityspace.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.miui.securitycore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class GreenGuardActivityTest {

    @Test
    public void theChildButtonOffersTheInstallAndLaunchesTheGuardOnceItIsAdded() {
        GreenGuardActivity activity = Robolectric.buildActivity(GreenGuardActivity.class).setup().get();
        activity.findViewById(R.id.child_Btn).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the prompt starts a market details URI for the guard package.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("market://details?id=com.miui.greenguard&back=true"),
                shadowOf(activity).getNextStartedActivity().getData());

        PackageInfo guard = new PackageInfo();
        guard.packageName = "com.miui.greenguard";
        // The package is installed before the broadcast, so it can be found when the activity
        // reacts.
        shadowOf(activity.getPackageManager()).installPackage(guard);
        // Delivered once the main looper idles below.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.miui.greenguard")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.miui.greenguard.ui.MainActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The activity stays open after launching the guard.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void inTheSecondSpaceTheNoticeStaysUntilItsButton() {
        // Uid 1001000 puts the process in user 10, which brings up the notice at launch.
        ShadowProcess.setUid(10 * 100000 + 1000);
        GreenGuardActivity activity = Robolectric.buildActivity(GreenGuardActivity.class).setup().get();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertFalse(activity.isFinishing());

        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
