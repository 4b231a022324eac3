/*
 * Robolectric tests for four XSpace screens: the resolver dialog that lists an app's targets,
 * including its dual copy, the dialog that turns dual apps off together with the uninstall service
 * it starts, the account screen, and the per-app default choices screen. Each test builds its
 * activity with Robolectric, reads views and fragments back from the window or fragment manager,
 * and checks started activities, services, broadcasts or secure settings through shadows and the
 * content resolver.
 */
package com.miui.xspace.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.UserManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.miui.securitycore.R;
import com.miui.xspace.receiver.ResolveActivitySelectedReceiver;
import com.miui.xspace.service.XSpaceUninstallService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class XSpaceActivitiesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Depth-first search from view, the root included, that returns the first view which is an
     * instance of type, or null when none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void resolverOpensTheIntentInTheChosenSpace() {
        Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/"));
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.Main";
        chat.nonLocalizedLabel = "Chat";
        // The package manager now resolves this VIEW intent to the chat activity, which gives the
        // resolver one target to list.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(target, chat);
        // The resolver acts on this action only, and the intent to open travels in EXTRA_INTENT;
        // any other action is covered by resolverIgnoresOtherActions.
        Intent start = new Intent("miui.intent.action.ACTION_XSPACE_RESOLVER_ACTIVITY_FROM_CORE")
                .setClass(app, XSpaceResolveActivity.class).putExtra(Intent.EXTRA_INTENT, target);
        XSpaceResolveActivity activity = Robolectric.buildActivity(XSpaceResolveActivity.class, start).setup().get();
        assertTrue(activity.dialog.isShowing());
        ListView list = find(activity.dialog.getWindow().getDecorView(), ListView.class);
        // Row 1 holds the chat label with " (dual app)" appended; row 0 is not checked here.
        assertEquals("Chat (dual app)", list.getAdapter().getItem(1));
        // Clicking row 1 must start the chat component, broadcast the choice to
        // ResolveActivitySelectedReceiver with SelectedPackage set, and finish the resolver.
        list.performItemClick(null, 1, 1);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.chat", "com.example.chat.Main"), opened.getComponent());
        Intent selected = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(ResolveActivitySelectedReceiver.class.getName(), selected.getComponent().getClassName());
        assertEquals("com.example.chat", selected.getStringExtra("SelectedPackage"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resolverIgnoresOtherActions() {
        XSpaceResolveActivity activity = Robolectric.buildActivity(XSpaceResolveActivity.class,
                new Intent("other").setClass(app, XSpaceResolveActivity.class)).setup().get();
        assertTrue(activity.isFinishing());
        assertNull(activity.dialog);
    }

    @Test
    public void stopDualAppsWaitsThenRemovesTheXSpaceUser() {
        XSpaceUninstallActivity activity = Robolectric.buildActivity(XSpaceUninstallActivity.class).setup().get();
        // The dialog is taken as the most recently shown one and cast to the androidx AlertDialog
        // to reach its positive button.
        Button remove = ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE);
        // The remove button is still disabled after 4 s of looper time and enabled after 6 s, so
        // its delay is more than 4 and at most 6 seconds.
        assertFalse(remove.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(remove.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(remove.isEnabled());
        assertEquals(app.getString(R.string.remove_button), remove.getText().toString());
        remove.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(XSpaceUninstallService.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        UserManager userManager = (UserManager) app.getSystemService(Context.USER_SERVICE);
        // User 999 is added only now, so the uninstall service started from the recorded intent
        // has an XSpace user to remove, and it removes that user during startCommand.
        shadowOf(userManager).addUser(999, "XSpace", 0);
        ServiceController<XSpaceUninstallService> service =
                Robolectric.buildService(XSpaceUninstallService.class, started).create().startCommand(0, 1);
        assertNull(userManager.getUserInfo(999));
        // The service stops itself once the main looper delivers ACTION_USER_REMOVED to it.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_REMOVED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void accountScreenSaysNoAccountIsSignedIn() {
        XSpaceAccountActivity activity = Robolectric.buildActivity(XSpaceAccountActivity.class).setup().get();
        // The summary is the second child of the first fragment's root view; with no account
        // signed in, it shows xspace_account_empty.
        TextView summary = (TextView) ((ViewGroup) activity.getSupportFragmentManager().getFragments().get(0).getView()).getChildAt(1);
        assertEquals(app.getString(R.string.xspace_account_empty), summary.getText().toString());
    }

    @Test
    public void defaultAppScreenListsTheAppsKeysAndKeepsTheChoice() {
        XSpaceDefaultAppActivity activity = Robolectric.buildActivity(XSpaceDefaultAppActivity.class,
                new Intent(app, XSpaceDefaultAppActivity.class).putExtra("package_name", "com.tencent.mm")).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().getFragments().get(0);
        // With package_name set to com.tencent.mm, the screen holds three preferences, and
        // weixin_pay is one of their keys.
        assertEquals(3, fragment.getPreferenceScreen().getPreferenceCount());
        ListPreference pay = fragment.findPreference("weixin_pay");
        // callChangeListener runs the preference's listener with "2" as though it were picked from
        // the list; the listener must store it as the integer 2 in Settings.Secure under the same
        // key, and getInt defaults to 0 when the key is unset.
        pay.callChangeListener("2");
        assertEquals(2, Settings.Secure.getInt(app.getContentResolver(), "weixin_pay", 0));
    }
}
