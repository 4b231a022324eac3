/*
 * Robolectric tests of the individual brightness model. Creating IndividualModelService must
 * schedule an idle-only job run by TrainJobService. A callback sent through a hand-built Binder
 * transaction must land on the service, and the client config must be applied once the looper
 * advances. A brightness event must round-trip through BrightnessModelDatabase, after which
 * TrainJobService must finish a job.
 */
package com.miui.aiautobrt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;

import com.miui.aiautobrt.database.BrightnessModelDatabase;
import com.miui.aiautobrt.database.BrightnessModelEvent;
import com.miui.aiautobrt.service.IndividualModelService;
import com.miui.aiautobrt.service.TrainJobService;
import com.xiaomi.aiautobrt.IIndividualCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.AutoBrightnessApp;
import binder.IndividualBinder;

@RunWith(RobolectricTestRunner.class)
public class BrightnessModelTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() {
        // The singletons live as long as the process; each test is a new one.
        AutoBrightnessApp.instance = null;
        BrightnessModelDatabase.instance = null;
    }

    @Test
    public void boundServiceTakesTheCallbackAndSchedulesTheTrainingJob() throws Exception {
        IndividualModelService service = Robolectric.buildService(IndividualModelService.class).create().get();
        // The job must already be pending straight after create(), before any bind.
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(93197);
        assertNotNull(job);
        assertEquals(TrainJobService.class.getName(), job.getService().getClassName());
        assertTrue(job.isRequireDeviceIdle());

        IBinder binder = service.onBind(new Intent(app, IndividualModelService.class));
        IIndividualCallback.Stub callback = new IIndividualCallback.Stub() {
        };
        // The parcel is laid out as a generated proxy would lay it out, with the interface token
        // first and then the callback binder; transact dispatches it to the binder's onTransact.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(IndividualBinder.DESCRIPTOR);
        data.writeStrongBinder(callback);
        binder.transact(IndividualBinder.TRANSACTION_registerCallback, data, reply, 0);
        // readException rethrows any exception the binder wrote into the reply, so a failed
        // registration fails the test here.
        reply.readException();
        assertEquals(callback, service.callback);

        // Advancing the main looper 30 seconds runs delayed work queued by the registration, after
        // which the client config must be applied.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(service.serviceManager.clientConfig.configApplied);
    }

    @Test
    public void theDatabaseWritesAndReadsAnEventAndTheJobTrainsOnIt() throws Exception {
        BrightnessModelEvent event = new BrightnessModelEvent();
        event.timeStamp = 1000L;
        event.lux = 250f;
        event.brightness = 0.4f;
        // The insert and the read run on a worker thread rather than the test thread; get() blocks
        // for the list and rethrows any failure.
        List<BrightnessModelEvent> events = Executors.newSingleThreadExecutor().submit(() -> {
            BrightnessModelDatabase db = BrightnessModelDatabase.getInstance(app);
            db.getBrightnessEventDao().insert(event);
            return db.getBrightnessEventDao().getAll();
        }).get();
        assertEquals(1, events.size());
        // A zero delta means the stored floats must come back exactly.
        assertEquals(250f, events.get(0).lux, 0f);
        assertEquals(0.4f, events.get(0).brightness, 0f);
        assertEquals(1000L, events.get(0).timeStamp);

        TrainJobService jobService = Robolectric.buildService(TrainJobService.class).create().get();
        // A true return means the job keeps working in the background, so the test polls until
        // jobFinished is seen.
        assertTrue(jobService.onStartJob(null));
        // The test polls every 20 ms for up to 10 seconds, and the assert after the loop fails if
        // the job is still running.
        long deadline = System.currentTimeMillis() + 10000;
        while (!shadowOf(jobService).getIsJobFinished() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(shadowOf(jobService).getIsJobFinished());
    }
}
