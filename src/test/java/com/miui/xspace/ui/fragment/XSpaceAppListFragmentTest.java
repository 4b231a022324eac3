/*
 * Robolectric tests for the app list in XSpaceSettingActivity, where each listed app has a switch
 * that clones it into XSpace user 999 or, after confirmation, removes it. Before each test a fake
 * chat package with a launcher activity is installed, and binding to XSpaceService is made to
 * return a real in-process service binder. The list fills asynchronously, so tests poll with
 * await. Helpers walk the adapter to find an app's group header or to bind a fresh row for its
 * switch, and tests fetch these again after each change because the adapter can be replaced.
 */
package com.miui.xspace.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.miui.securitycore.R;
import com.miui.xspace.XSpaceHost;
import com.miui.xspace.model.AppListHeader;
import com.miui.xspace.model.XSpaceAppInfo;
import com.miui.xspace.service.XSpaceService;
import com.miui.xspace.ui.activity.XSpaceSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = XSpaceHost.ShadowActivityManagerNative.class)
public class XSpaceAppListFragmentTest {
    private static final String CHAT = "com.example.chat";
    private final Application app = RuntimeEnvironment.getApplication();
    private final XSpaceHost host = new XSpaceHost(CHAT);

    @Before
    public void installChatAndWireTheService() {
        // Chat is installed with uid 10050 and label Chat, and it gets a MAIN/LAUNCHER activity so
        // that a launcher query limited to its package finds it.
        PackageInfo chat = new PackageInfo();
        chat.packageName = CHAT;
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = CHAT;
        chat.applicationInfo.uid = 10050;
        chat.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).installPackage(chat);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = CHAT;
        launcher.activityInfo.name = CHAT + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(CHAT), launcher);
        Intent bind = new Intent(app, XSpaceService.class);
        // Any bind with this intent gets a freshly created XSpaceService's binder, so the fragment
        // talks to a real service in process.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, XSpaceService.class),
                Robolectric.buildService(XSpaceService.class).create().get().onBind(bind));
    }

    /**
     * Idles the main looper and sleeps 50 ms per round, for up to 100 rounds (about 5 s), then
     * asserts the condition.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static ListView list(XSpaceSettingActivity activity) {
        return activity.findViewById(R.id.list);
    }

    /** The group header above the app, and the app's switch as the list binds it. */
    private static String groupOf(ListView list, String pkg) {
        ListAdapter adapter = list.getAdapter();
        String header = null;
        // Headers come before their apps, so the last header seen before the app's row is its
        // group; the result is null if the app is absent, and any row that is not a header must be
        // an XSpaceAppInfo.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object row = adapter.getItem(i);
            if (row instanceof AppListHeader) {
                header = ((AppListHeader) row).getHeaderTitle();
            } else if (((XSpaceAppInfo) row).getPkgName().equals(pkg)) {
                return header;
            }
        }
        return null;
    }

    private static CompoundButton switchOf(ListView list, String pkg) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are matched by equality with an XSpaceAppInfo built from the package name
            // alone, so equals must compare package names; getView binds a new row, and the switch
            // is read from that row.
            if (adapter.getItem(i).equals(new XSpaceAppInfo(pkg))) {
                return adapter.getView(i, null, list).findViewById(R.id.sliding_button);
            }
        }
        return null;
    }

    @Test
    public void switchClonesTheAppAndConfirmedSwitchOffRemovesIt() throws Exception {
        XSpaceSettingActivity activity = Robolectric.buildActivity(XSpaceSettingActivity.class).setup().get();
        await(() -> list(activity).getAdapter() != null);
        // Before cloning, the chat app appears under the xspace_chocie header.
        assertEquals(app.getString(R.string.xspace_chocie), groupOf(list(activity), CHAT));
        CompoundButton button = switchOf(list(activity), CHAT);
        assertFalse(button.isChecked());

        button.setChecked(true);
        // Checking the switch starts the clone; the list is later rebound with the switch on, so
        // the switch is looked up again.
        await(() -> host.installed(999).contains(CHAT));
        await(() -> switchOf(list(activity), CHAT).isChecked());

        button = switchOf(list(activity), CHAT);
        // Switching off does not take effect at once: the switch stays on and a confirmation
        // dialog opens, and only its positive button removes the clone.
        button.setChecked(false);
        assertTrue(button.isChecked());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !host.installed(999).contains(CHAT));
        await(() -> !switchOf(list(activity), CHAT).isChecked());
    }

    @Test
    public void reconnectingToTheServiceListsEachAppOnce() throws Exception {
        XSpaceSettingActivity activity = Robolectric.buildActivity(XSpaceSettingActivity.class).setup().get();
        await(() -> list(activity).getAdapter() != null);
        ListAdapter first = list(activity).getAdapter();
        // Calling onServiceConnected again with a new service binder simulates a reconnection; the
        // rebuilt adapter must still hold one chat row, not one per connection.
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        Intent bind = new Intent(app, XSpaceService.class);
        connection.onServiceConnected(new ComponentName(app, XSpaceService.class),
                Robolectric.buildService(XSpaceService.class).create().get().onBind(bind));
        await(() -> list(activity).getAdapter() != first);
        ListAdapter adapter = list(activity).getAdapter();
        int rows = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).equals(new XSpaceAppInfo(CHAT))) {
                rows++;
            }
        }
        assertEquals(1, rows);
    }

    @Test
    public void packageExtraClonesThatApp() throws Exception {
        // The package-name extra alone must make the fragment clone that app, without any switch
        // being touched.
        Robolectric.buildActivity(XSpaceSettingActivity.class, new Intent(app, XSpaceSettingActivity.class)
                .putExtra(XSpaceAppListFragment.PARAM_INTENT_KEY_PACKAGENAME, CHAT)).setup();
        await(() -> host.installed(999).contains(CHAT));
    }
}
