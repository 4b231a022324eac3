/*
 * Checks the TOF tutorial activity and the TOF service. The tutorial type passed in TUTORIAL_TYPE
 * selects which presenter the activity creates. The presenter registers as a sensor listener on
 * resume and unregisters on pause. The proximity tutorial finishes the screen when a hand comes
 * near and plays a cue tone. The bound service tracks the cue-tone setting through a content
 * observer and drops its sensor handler and observer on unbind and destroy. Activities are built
 * through start(), which runs the full setup to the resumed state.
 */
package com.miui.tof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.miui.securitycore.R;
import com.miui.tof.service.TofService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import h3.SensorTutorialPresenter;
import l6.GestureTutorialPresenter;
import l6.ProximityTutorialPresenter;
import l6.TofSensorHandler;

@RunWith(RobolectricTestRunner.class)
public class TofTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<TofTutorialActivity> start(int type) {
        return Robolectric.buildActivity(TofTutorialActivity.class,
                new Intent().putExtra("TUTORIAL_TYPE", type)).setup();
    }

    @Test
    public void eachTypeStartsItsPresenterOnResumeAndStopsItOnPause() {
        SensorManager sensorManager = app.getSystemService(SensorManager.class);
        // The gesture sensor type is added so that types 0 to 2 have a sensor to register with;
        // without it there would be no listener to check.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(TofSensorHandler.TYPE_TOF_GESTURE));
        // Types 0 and 2 share the gesture presenter, type 1 uses the sensor presenter and type 3
        // the proximity presenter.
        Class<?>[] expected = {GestureTutorialPresenter.class, SensorTutorialPresenter.class,
                GestureTutorialPresenter.class, ProximityTutorialPresenter.class};
        // Only types 0 to 2 are checked for listener registration, because this test adds no
        // proximity sensor for type 3.
        for (int type = 0; type < 3; type++) {
            ActivityController<TofTutorialActivity> controller = start(type);
            TofTutorialActivity activity = controller.get();
            assertEquals(expected[type], activity.tutorialPresenter.getClass());
            assertTrue(shadowOf(sensorManager).hasListener(activity.tutorialPresenter));
            // Pausing must unregister the presenter, or it would keep receiving sensor events
            // while the screen is hidden.
            controller.pause();
            assertFalse(shadowOf(sensorManager).hasListener(activity.tutorialPresenter));
            controller.stop().destroy();
        }
        // For type 3 only the presenter class is checked.
        assertEquals(expected[3], start(3).get().tutorialPresenter.getClass());
    }

    @Test
    public void aHandNearCompletesTheProximityTutorialWithTheCueToneAndTheExitButtonCloses() {
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        // A maximum range of 5 lets a reading of 5 count as far and a reading of 0 as near.
        shadowOf(proximity).setMaximumRange(5f);
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(proximity);
        // Every media source gets a default MediaInfo, because ShadowMediaPlayer rejects a data
        // source it has no info for, and the cue tone could not play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        TofTutorialActivity activity = start(3).get();
        // A reading equal to the maximum range is treated as far, so the tutorial is still open
        // afterwards.
        activity.tutorialPresenter.onSensorChanged(SensorEventBuilder.newBuilder(proximity, new float[] {5f}).build());
        assertFalse(activity.isFinishing());
        activity.tutorialPresenter.onSensorChanged(SensorEventBuilder.newBuilder(proximity, new float[] {0f}).build());
        assertTrue(activity.isFinishing());
        // the success chime: the cue tone that the code names by its number
        assertTrue(activity.ringtone.isPlaying());
        assertEquals(app.getPackageName() + ":raw/gesture_cue_tone",
                app.getResources().getResourceName(Integer.parseInt(activity.ringtone.getUri().getLastPathSegment())));

        // Type 0 is used for the exit button, so closing is checked on a second activity and not
        // on the one already finishing.
        TofTutorialActivity other = start(0).get();
        other.findViewById(R.id.tof_tutorial_exit).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void boundServiceFollowsTheCueToneAndReleasesAllOnUnbind() {
        ContentResolver resolver = app.getContentResolver();
        Uri uri = Settings.Secure.getUriFor("miui_tof_gesture_cue_tone");
        // Only create is run on the controller; binding is done by calling onBind directly.
        ServiceController<TofService> controller = Robolectric.buildService(TofService.class).create();
        TofService service = controller.get();
        Intent intent = new Intent(app, TofService.class);
        assertTrue(service.onBind(intent) instanceof k6.TofBinder);
        // The cue tone reads as enabled while the setting has not been written.
        assertTrue(service.cueToneEnabled);
        // Creating or binding the service registers exactly one observer for the cue-tone setting
        // URI.
        assertEquals(1, shadowOf(resolver).getContentObservers(uri).size());

        Settings.Secure.putInt(resolver, "miui_tof_gesture_cue_tone", 0);
        // Writing the setting does not notify observers here, so the change is sent by hand and
        // the main looper is idled for the observer to run.
        resolver.notifyChange(uri, null);
        ShadowLooper.idleMainLooper();
        assertFalse(service.cueToneEnabled);

        service.onUnbind(intent);
        controller.destroy();
        // Unbind and destroy together must drop the sensor handler and unregister the observer.
        assertNull(service.tofSensorHandler);
        assertTrue(shadowOf(resolver).getContentObservers(uri).isEmpty());
    }
}
