/*
 * Runs DataTransferActivity as if inside the security space: UserManager knows user 10, the
 * current user is 10 and the process uid belongs to user 10. The continue button asks for
 * confirmation, then the ticked data moves back to the owner in the background. After that the
 * owner is asked by a broadcast to UserHandle.OWNER to remove the space, and a failed transfer
 * sends no such broadcast. The tests poll for that broadcast or for the error toast, advancing the
 * paused main looper between sleeps.
 */
package com.miui.securityspace.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.UserHandle;
import android.os.UserManager;
import android.widget.Button;

import com.miui.securitycore.R;
import com.miui.securityspace.switchdata.SwitchDataConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataTransferActivityTest {

    @Test
    public void deletingOnlyGoesToTheOwnerAndAsksItToRemoveTheSpace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(UserManager.class)).addUser(10, "security space", 0);
        app.getSystemService(ActivityManager.class).switchUser(10);
        // 10 * 100000 + 1000 = 1001000, app id 1000 in user 10's uid range.
        ShadowProcess.setUid(10 * 100000 + 1000);
        DataTransferActivity activity = Robolectric.buildActivity(DataTransferActivity.class).setup().get();

        // Nothing to move back: contacts and gallery are unticked, so continue offers delete only.
        activity.findViewById(R.id.layout_contact).performClick();
        activity.findViewById(R.id.layout_image).performClick();
        activity.findViewById(R.id.continue_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With nothing left to move, the positive button offers deleteAll.
        assertEquals(activity.getString(R.string.deleteAll), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        List<Intent> sent = shadowOf(app).getBroadcastIntentsForUser(UserHandle.OWNER);
        for (int i = 0; i < 100 && sent.isEmpty(); i++) {
            // Advances the main looper's clock by 100 ms so delayed posts run, then sleeps so the
            // background work can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            sent = shadowOf(app).getBroadcastIntentsForUser(UserHandle.OWNER);
        }
        assertEquals("com.miui.securitycore.ACTION_TO_REMOVE_USER", sent.get(0).getAction());
        // The current user is back to the owner afterwards.
        assertEquals(0, ActivityManager.getCurrentUser());
    }

    @Test
    public void aFailedTransferKeepsTheSpace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The owner's storage is full, so the chosen file cannot move back. SwitchDataConstants is
        // loaded here, before the user changes, as its users are fixed at class load for the tests after.
        ShadowStatFs.registerStats(SwitchDataConstants.ROOT_USER_OWNER, 1000000, 0, 0);
        shadowOf(app.getSystemService(UserManager.class)).addUser(10, "security space", 0);
        app.getSystemService(ActivityManager.class).switchUser(10);
        ShadowProcess.setUid(10 * 100000 + 1000);
        // The chosen file sits under the current root, whose path SwitchDataConstants fixed while
        // loading above.
        File chosen = new File(SwitchDataConstants.ROOT_USER_CURRENT, "Docs/a.txt");
        chosen.getParentFile().mkdirs();
        Files.write(chosen.toPath(), "a".getBytes(StandardCharsets.UTF_8));
        DataTransferActivity activity = Robolectric.buildActivity(DataTransferActivity.class).setup().get();

        activity.findViewById(R.id.layout_contact).performClick();
        activity.findViewById(R.id.layout_image).performClick();
        // Opens the file picker; its answer is fed back below as a list of URIs in EXTRA_STREAM.
        activity.findViewById(R.id.text_choose_file).performClick();
        ArrayList<Uri> files = new ArrayList<>();
        files.add(Uri.fromFile(chosen));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(Intent.EXTRA_STREAM, files));
        activity.findViewById(R.id.continue_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The owner's root reports no available blocks, so the move fails with the message for
        // ERROR_VOLUME_NOT_ENOUGH.
        String failed = activity.getString(R.string.err_volume_not_enough);
        for (int i = 0; i < 100 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        // Another second of main-looper time lets any delayed step run, so a missing removal
        // broadcast means none was sent, not that it was still pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(app).getBroadcastIntentsForUser(UserHandle.OWNER).isEmpty());
        // The user stays 10, so the space is kept.
        assertEquals(10, ActivityManager.getCurrentUser());
    }

    @Test
    public void theCloseButtonSaysCancelAndDeletesNothing() {
        // Runs with the default uid and user, unlike the two tests above.
        DataTransferActivity activity = Robolectric.buildActivity(DataTransferActivity.class).setup().get();
        Button cancel = activity.findViewById(R.id.cancel);
        assertEquals(activity.getString(R.string.cancel_button), cancel.getText().toString());
        // Closing with cancel must send no broadcast at all.
        cancel.performClick();
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }
}
