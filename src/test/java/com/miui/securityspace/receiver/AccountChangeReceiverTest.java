/*
 * Sends login-accounts-changed broadcasts, each adding one account, and checks whether
 * notification 10003 is posted as the guide for using two accounts of an app. Per these tests, the
 * guide appears on the second distinct name of an account type but not for a repeated name, and
 * one particular name is not counted. dualAppsOffered enables multi-user support and nulls
 * NotificationHelper's static INST before each test, so no helper carries over.
 */
package com.miui.securityspace.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.UserManager;

import com.miui.securityspace.utils.NotificationHelper;
import com.miui.xspace.ui.activity.XSpaceSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AccountChangeReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = context.getSystemService(NotificationManager.class);

    @Before
    public void dualAppsOffered() {
        shadowOf(context.getSystemService(UserManager.class)).setSupportsMultipleUsers(true);
        ReflectionHelpers.setStaticField(NotificationHelper.class, "INST", null);
    }

    /**
     * Returns the guide posted by this one broadcast, or null. Idling the main looper delivers the
     * broadcast, and cancelAll clears the notification so the next call starts empty.
     */
    private Notification accountAdded(String type, String name) {
        Intent intent = new Intent(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION);
        intent.putExtra("account_changed_action", "added");
        intent.putExtra("accounts", new Account[] {new Account(name, type)});
        context.sendBroadcast(intent);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Notification posted = shadowOf(nm).getNotification(10003);
        nm.cancelAll();
        return posted;
    }

    @Test
    public void secondWeChatAccountPostsTheDualAppGuide() {
        // The first account of a type posts nothing, yet the receiver keeps its name for the calls
        // that follow.
        assertNull(accountAdded("com.tencent.mm.account", "alice"));
        Notification guide = accountAdded("com.tencent.mm.account", "bob");
        // The title embeds a label string for the account's app.
        assertEquals("Use two 微信 accounts?", guide.extras.getString(Notification.EXTRA_TITLE));
        Intent content = shadowOf(guide.contentIntent).getSavedIntent();
        Intent button = shadowOf(guide.actions[0].actionIntent).getSavedIntent();
        assertEquals(XSpaceSettingActivity.class.getName(), content.getComponent().getClassName());
        // The body opens the settings activity without a package; only the action button's intent
        // carries the package name.
        assertNull(content.getStringExtra("param_key_packagename"));
        assertEquals("com.tencent.mm", button.getStringExtra("param_key_packagename"));

        // Adding a name already seen posts nothing, so only new names count toward a second
        // account.
        assertNull(accountAdded("com.tencent.mm.account", "bob"));
    }

    @Test
    public void weiboAccountNamedAfterTheAppIsSkipped() {
        assertNull(accountAdded("com.sina.weibo.account", "carol"));
        // This name is not counted as a second account, since the next new name is still the one
        // that brings the guide.
        assertNull(accountAdded("com.sina.weibo.account", "Weibo"));
        assertEquals("Use two 微博 accounts?",
                accountAdded("com.sina.weibo.account", "dave").extras.getString(Notification.EXTRA_TITLE));
    }
}
