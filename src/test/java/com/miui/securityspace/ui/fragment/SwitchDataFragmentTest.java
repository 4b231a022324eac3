/*
 * Drives the whole move-files-out flow of the data-switch screen end to end. A real
 * SecondSpaceService is bound and the owner is given a secure keyguard and ample disk space. The
 * flow confirms the password, picks one file under the current user's root and confirms deletion
 * of the source. It then polls until the success toast appears and checks that the file now sits
 * under the owner's root and is gone from the source.
 */
package com.miui.securityspace.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceFragment;

import com.miui.securitycore.R;
import com.miui.securityspace.service.SecondSpaceService;
import com.miui.securityspace.switchdata.SwitchDataConstants;
import com.miui.securityspace.ui.activity.SwitchDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SwitchDataFragmentTest {

    @Test
    public void afterTheOwnerPasswordFilesMoveOutAndTheResultShows() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SecondSpaceService space = Robolectric.buildService(SecondSpaceService.class).create().get();
        Intent bind = new Intent(app, SecondSpaceService.class);
        // Registering the service's own binder makes any bindService call with this intent connect
        // to the real SecondSpaceService instance in the same process.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(app, SecondSpaceService.class), space.onBind(bind));
        // User 0 is marked secure, so the screen asks for the owner's password before showing the
        // fragment.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(0, true);
        // Registering the root with one million blocks for total, free and available space keeps
        // any free-space check from blocking the copy.
        ShadowStatFs.registerStats("/", 1000000, 1000000, 1000000);
        File picked = new File(SwitchDataConstants.ROOT_USER_CURRENT, "Out/b.txt");
        picked.getParentFile().mkdirs();
        Files.write(picked.toPath(), "b".getBytes(StandardCharsets.UTF_8));
        // The owner's root must exist as the destination, whereas the picked file's parent is
        // created with the file.
        new File(SwitchDataConstants.ROOT_USER_OWNER).mkdirs();

        SwitchDataActivity activity = Robolectric.buildActivity(SwitchDataActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The first request the activity makes after setup is the owner's password confirmation,
        // and the fragment is reached only after an OK result.
        ShadowActivity.IntentForResult password = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.settings.MiuiConfirmCommonPassword",
                password.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(password.intent, Activity.RESULT_OK, new Intent());

        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(android.R.id.content);
        fragment.findPreference("switch_out_files").performClick(fragment.getPreferenceScreen());
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("miui.intent.action.PICK_MULTIPLE", pick.intent.getAction());
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(picked));
        // The picker result carries the chosen files as file URIs in EXTRA_STREAM, the extra the
        // screen reads back.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris));
        // Delete the source files.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        String done = activity.getString(R.string.switch_file_success);
        // The move runs off the main thread, so the loop alternates advancing the main looper by
        // 100 ms with short real sleeps. It stops at the toast, or after at most 100 rounds, about
        // 2 seconds of real time.
        for (int i = 0; i < 100 && !done.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        // The relative path Out/b.txt is kept, so the moved file lands in the same subfolder under
        // the owner's root.
        assertTrue(new File(SwitchDataConstants.ROOT_USER_OWNER, "Out/b.txt").exists());
        assertFalse(picked.exists());
    }
}
