/*
 * Drives GuideOtherActivity's import pages against a real SecondSpaceService bound in process.
 * key_setting_type picks the page: 2 in the files test, 1 in the photos test. The files test picks
 * a file from the owner's root, declines deleting the source and waits for the success toast. The
 * photos test delivers a pick result to an activity that was never resumed, so no service is
 * connected.
 */
package com.miui.securityspace.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;

import com.miui.securitycore.R;
import com.miui.securityspace.service.SecondSpaceService;
import com.miui.securityspace.switchdata.SwitchDataConstants;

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
public class GuideOtherActivityTest {

    @Test
    public void theFilesPageImportsThePickedFilesThroughTheSpaceService() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SecondSpaceService space = Robolectric.buildService(SecondSpaceService.class).create().get();
        Intent bind = new Intent(app, SecondSpaceService.class);
        // Binding this exact intent returns the binder of the service instance built above.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(app, SecondSpaceService.class), space.onBind(bind));
        // Gives every path StatFs room, so the copy passes its space check.
        ShadowStatFs.registerStats("/", 1000000, 1000000, 1000000);
        File picked = new File(SwitchDataConstants.ROOT_USER_OWNER, "Docs/a.txt");
        picked.getParentFile().mkdirs();
        Files.write(picked.toPath(), "a".getBytes(StandardCharsets.UTF_8));
        // The target root has to exist before the copy.
        new File(SwitchDataConstants.ROOT_USER_CURRENT).mkdirs();

        Intent start = new Intent(app, GuideOtherActivity.class).putExtra("key_setting_type", 2);
        GuideOtherActivity activity = Robolectric.buildActivity(GuideOtherActivity.class, start).setup().get();
        // Lets the posted bind callback run before the import button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((Button) activity.findViewById(R.id.import_btn)).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 1001 is the file pick; the photos test answers 1000.
        assertEquals(1001, pick.requestCode);

        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(picked));
        // The picker's answer is one URI in EXTRA_STREAM.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris));
        // Keep the source files.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        String done = activity.getString(R.string.switch_file_success);
        // Polls up to 100 times, each round giving the main looper 100 ms and the worker 20 ms of
        // real time.
        for (int i = 0; i < 100 && !done.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        // The file is copied to the current root, and the source in the owner's root is kept.
        assertTrue(new File(SwitchDataConstants.ROOT_USER_CURRENT, "Docs/a.txt").exists());
        assertTrue(picked.exists());
    }

    @Test
    public void photosPickedBeforeTheServiceConnectsAreRefusedWithoutACrash() {
        // Recreated while the picker was open: the result comes before onResume binds the service.
        Context app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, GuideOtherActivity.class).putExtra("key_setting_type", 1);
        // Only create and start run, so onResume never binds the service.
        GuideOtherActivity activity = Robolectric.buildActivity(GuideOtherActivity.class, start).create().start().get();
        ArrayList<Uri> photos = new ArrayList<>();
        photos.add(Uri.parse("content://media/external/images/media/1"));

        // A result for request 1000 with the photos under pick-result-data must end in a toast
        // instead of an exception.
        shadowOf(activity).callOnActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("pick-result-data", photos));
        assertEquals(activity.getString(R.string.switch_failed), ShadowToast.getTextOfLatestToast());
    }
}
