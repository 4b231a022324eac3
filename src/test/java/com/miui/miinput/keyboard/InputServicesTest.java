/*
 * Robolectric tests for the input app's entry points that have no screen of their own: the pad
 * shortcut receiver, the keyboard layout metadata, the reset broadcast receiver, the cloud config
 * job and the Messenger-based settings service. Each test calls the component directly. It then
 * checks the effect in Settings, in toasts, in resources or in the replies.
 */
package com.miui.miinput.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.PersistableBundle;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.miui.android.settings.services.AutoDisableScreenButtonsCloudConfigService;
import com.miui.miinput.padshortcut.MiuiPadShortcutReceiver;
import com.miui.miinput.receiver.MiShowResetDataReceiver;
import com.miui.miinput.service.MiuiInputSettingsService;
import com.miui.securitycore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import messaging.ServiceHandler;
import executor.TaskExecutor;

@RunWith(RobolectricTestRunner.class)
public class InputServicesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void padShortcutReceiverWritesModesAndToasts() {
        MiuiPadShortcutReceiver receiver = new MiuiPadShortcutReceiver();
        // berserk_mode 1 is stored under the same key and shows the open toast. eyecare_mode 0 is
        // stored under screen_paper_mode_enabled, so the settings key differs from the extra name.
        receiver.onReceive(context, new Intent("com.miui.securitycore.action.BERSERK_MODE_CHANGE").putExtra("berserk_mode", 1));
        assertEquals(1, Settings.System.getInt(context.getContentResolver(), "berserk_mode", -1));
        assertEquals(context.getString(R.string.berserk_mode_open_toast), ShadowToast.getTextOfLatestToast());
        receiver.onReceive(context, new Intent("com.miui.securitycore.action.EYEPROTECTION_MODE_CHANGE").putExtra("eyecare_mode", 0));
        assertEquals(0, Settings.System.getInt(context.getContentResolver(), "screen_paper_mode_enabled", -1));
        assertEquals(context.getString(R.string.eyecare_mode_close_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keyboardLayoutsAreOfferedToTheInputManager() throws Exception {
        // Exactly one receiver in this package must answer the layout query. Its metadata names an
        // XML resource whose keyboard-layout tag points to a key character map.
        List<ResolveInfo> found = context.getPackageManager().queryBroadcastReceivers(
                new Intent("android.hardware.input.action.QUERY_KEYBOARD_LAYOUTS").setPackage(context.getPackageName()),
                PackageManager.GET_META_DATA);
        assertEquals(1, found.size());
        int xml = found.get(0).activityInfo.metaData.getInt("android.hardware.input.metadata.KEYBOARD_LAYOUTS");
        XmlResourceParser parser = context.getResources().getXml(xml);
        // Skips parser events until the first keyboard-layout start tag.
        while (parser.next() != XmlResourceParser.START_TAG || !"keyboard-layout".equals(parser.getName())) { }
        int kcm = parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "keyboardLayout", 0);
        // The raw key character map must begin with the type OVERLAY declaration.
        assertTrue(new String(context.getResources().openRawResource(kcm).readAllBytes()).startsWith("type OVERLAY"));
    }

    @Test
    @Config(instrumentedPackages = "miui.os") // miui.os.Build reads the tablet property in this test's own sandbox
    public void resetBroadcastRestoresInputDefaultsOnATablet() throws Exception {
        // With the tablet property overridden, the reset must turn cursor style 0 back into 3.
        ShadowSystemProperties.override("ro.build.characteristics", "tablet");
        Settings.System.putString(context.getContentResolver(), "keyboard_cursor_style", "0");
        new MiShowResetDataReceiver().onReceive(context, new Intent("com.xiaomi.mihomemanager.resetAppDataOrSetting"));
        CountDownLatch done = new CountDownLatch(1);
        // A countdown is queued on the same TaskExecutor the reset uses, and the test relies on
        // that executor running it after the reset work before the setting is read.
        TaskExecutor.execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("3", Settings.System.getString(context.getContentResolver(), "keyboard_cursor_style"));
    }

    @Test
    public void cloudConfigJobFetchesAndFinishes() throws Exception {
        // The cloud value is seeded in Settings.Global. Job id 1 must be refused with false, while
        // id 44010 is accepted and finishes later.
        Settings.Global.putString(context.getContentResolver(), "auto_disable_screen_buttons_cloud_config", "com.example.game");
        AutoDisableScreenButtonsCloudConfigService service =
                Robolectric.buildService(AutoDisableScreenButtonsCloudConfigService.class).create().get();
        assertEquals(false, service.onStartJob(params(1)));
        assertTrue(service.onStartJob(params(44010)));
        // Polls at most 100 times at 20 ms each, about 2 seconds in all, and idles the main looper
        // each round so work posted back to it can finish the job.
        for (int i = 0; i < 100 && !shadowOf(service).getIsJobFinished(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(service).getIsJobFinished());
        assertEquals("com.example.game", service.configValue);
        // The fetched value must be copied into the System list that the screen-buttons app list
        // reads.
        assertEquals("com.example.game", Settings.System.getString(context.getContentResolver(), "auto_disable_screen_buttons_apps"));
    }

    /**
     * Only the job id varies. The other arguments are null, empty or false because the service is
     * only driven by the id here.
     */
    private static JobParameters params(int id) {
        return new JobParameters(null, null, id, new PersistableBundle(), new Bundle(), null, 0,
                false, false, false, null, null, null);
    }

    @Test
    public void inputSettingsServiceAnswersRequests() throws Exception {
        MiuiInputSettingsService service = Robolectric.buildService(MiuiInputSettingsService.class).create().get();
        Messenger messenger = new Messenger(service.onBind(new Intent()));
        // Replies are copied with Message.obtain because the looper recycles each message once
        // handleMessage returns.
        List<Message> replies = new ArrayList<>();
        Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(Message.obtain(msg));
            }
        });
        Bundle set = new Bundle();
        set.putString("key", "keyboard_cursor_style");
        set.putString("value", "1");
        send(messenger, replyTo, ServiceHandler.MSG_SET, set);
        // adb_enabled is outside the keys this service accepts, so its reply carries arg1 0 and
        // nothing is written. keyboard_cursor_style gets arg1 1 and then appears in the get-all
        // bundle.
        Bundle bad = new Bundle();
        bad.putString("key", "adb_enabled");
        bad.putString("value", "1");
        send(messenger, replyTo, ServiceHandler.MSG_SET, bad);
        send(messenger, replyTo, ServiceHandler.MSG_GET_ALL, null);
        // Idling delivers the three replies posted to the main looper, in send order.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, replies.size());
        assertEquals(1, replies.get(0).arg1);
        assertEquals(0, replies.get(1).arg1);
        assertEquals(null, Settings.System.getString(context.getContentResolver(), "adb_enabled"));
        assertEquals("1", replies.get(2).getData().getString("keyboard_cursor_style"));
        assertNotNull(service.settingsManager);
    }

    /**
     * Every request carries the reply messenger. Data is attached only when it is non-null, so
     * MSG_GET_ALL goes out with an empty bundle.
     */
    private static void send(Messenger to, Messenger replyTo, int what, Bundle data) throws Exception {
        Message msg = Message.obtain(null, what);
        msg.replyTo = replyTo;
        if (data != null) msg.setData(data);
        to.send(msg);
    }
}
