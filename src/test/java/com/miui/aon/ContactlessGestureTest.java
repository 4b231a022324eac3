/*
 * Robolectric tests of the contactless gesture tutorial and its service. A fake AONService is
 * bound under the com.xiaomi.aon component, so the tutorial reaches it. The tests check the
 * controller picked for each type, and that the controller and a single AON callback follow resume
 * and pause. They also check that only the taught gesture finishes the tutorial and that the exit
 * button closes it. Finally, ContactlessGestureService must follow the cue-tone setting and drop
 * its observer and receiver on unbind.
 */
package com.miui.aon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.miui.aon.service.ContactlessGestureService;
import com.miui.securitycore.R;
import com.xiaomi.aon.AONService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import controllers.AirGestureTutorialController;
import controllers.SwipeTutorialController;
import controllers.TofTutorialController;
import remote.AonGestureCallback;

@RunWith(RobolectricTestRunner.class)
public class ContactlessGestureTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private AONService bindAonService() {
        // After setComponentNameAndServiceForBindService, a bindService to that component receives
        // this service's binder.
        AONService aon = Robolectric.buildService(AONService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.xiaomi.aon", "com.xiaomi.aon.AONService"), aon.onBind(new Intent()));
        return aon;
    }

    /**
     * TUTORIAL_TYPE picks the tutorial; setup runs create, start and resume, and idling the looper
     * lets the bind and queued work complete.
     */
    private ActivityController<ContactlessGestureTutorialActivity> start(int type) {
        ActivityController<ContactlessGestureTutorialActivity> controller = Robolectric.buildActivity(
                ContactlessGestureTutorialActivity.class, new Intent().putExtra("TUTORIAL_TYPE", type)).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    @Test
    public void eachTypeStartsItsTutorialOnResumeAndStopsItOnPause() {
        AONService aon = bindAonService();
        // Indexed by type: types 0 and 2 share the swipe controller, type 1 uses ToF and type 3
        // uses the air gesture controller.
        Class<?>[] expected = {SwipeTutorialController.class, TofTutorialController.class,
                SwipeTutorialController.class, AirGestureTutorialController.class};
        for (int type = 0; type < 4; type++) {
            ActivityController<ContactlessGestureTutorialActivity> controller = start(type);
            ContactlessGestureTutorialActivity activity = controller.get();
            assertEquals(expected[type], activity.tutorialController.getClass());
            assertTrue(activity.tutorialController.started);
            // Exactly one callback is registered while resumed; pause must remove it, and resume
            // must add exactly one back.
            assertEquals(1, aon.callbacks.size());
            controller.pause();
            assertFalse(activity.tutorialController.started);
            assertTrue(aon.callbacks.isEmpty());
            controller.resume();
            assertTrue(activity.tutorialController.started);
            assertEquals(1, aon.callbacks.size());
            // Each activity is fully destroyed before the next type, so the next iteration starts
            // again from zero callbacks.
            controller.pause().stop().destroy();
        }
        // Checked once after all four types have run.
        assertEquals(1 << 16, aon.rotationFlags);
    }

    @Test
    public void theTaughtGestureCompletesTheTutorialAndOthersDoNot() throws Exception {
        AONService aon = bindAonService();
        ContactlessGestureTutorialActivity activity = start(2).get();
        TextView notify = activity.findViewById(R.id.tof_tutorial_notify);
        // Type 2 opens with the swipe-down prompt.
        assertEquals(app.getString(R.string.gesture_tutorial_swipe_down), notify.getText().toString());
        AonGestureCallback callback = aon.callbacks.values().iterator().next();
        // The same first argument with 0 must leave the activity open; with 4, it must show the
        // done text and finish.
        callback.onGesture(6, 0);
        // Idling after each gesture runs any work posted to the main thread before the asserts.
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        callback.onGesture(6, 4);
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.gesture_tutorial_done), notify.getText().toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theExitButtonCloses() {
        bindAonService();
        ContactlessGestureTutorialActivity activity = start(1).get();
        activity.findViewById(R.id.tof_tutorial_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void boundServiceFollowsTheCueToneAndReleasesAllOnUnbind() {
        ContentResolver resolver = app.getContentResolver();
        Uri uri = Settings.Secure.getUriFor("miui_aon_gesture_cue_tone");
        ServiceController<ContactlessGestureService> controller =
                Robolectric.buildService(ContactlessGestureService.class).create();
        ContactlessGestureService service = controller.get();
        Intent intent = new Intent(app, ContactlessGestureService.class);
        // By this point the cue tone reads as on, with one observer on the setting URI and one
        // ACTION_USER_SWITCHED receiver.
        assertTrue(service.onBind(intent) instanceof support.ServiceBinder);
        assertTrue(service.serviceHelper.cueToneEnabled);
        assertEquals(1, shadowOf(resolver).getContentObservers(uri).size());
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_USER_SWITCHED)).size());

        Settings.Secure.putInt(resolver, "miui_aon_gesture_cue_tone", 0);
        // notifyChange drives the content observer, so the helper rereads the setting and sees 0.
        resolver.notifyChange(uri, null);
        ShadowLooper.idleMainLooper();
        assertFalse(service.serviceHelper.cueToneEnabled);
        Settings.Secure.putInt(resolver, "miui_aon_gesture_cue_tone", 1);
        // This time no change is notified; the user-switch broadcast alone must make the helper
        // reread 1.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_SWITCHED));
        ShadowLooper.idleMainLooper();
        assertTrue(service.serviceHelper.cueToneEnabled);

        // Unbind followed by destroy must clear the gesture helper and leave no observer or
        // receiver behind.
        service.onUnbind(intent);
        controller.destroy();
        assertNull(service.gestureHelper);
        assertTrue(shadowOf(resolver).getContentObservers(uri).isEmpty());
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_USER_SWITCHED)).isEmpty());
    }
}
