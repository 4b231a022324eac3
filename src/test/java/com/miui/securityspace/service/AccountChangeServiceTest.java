/*
 * Runs AccountChangeService's onHandleIntent directly and checks that notification 10003 appears
 * only when the account manager lists a new name of an account type seen before. run() builds a
 * fresh service every time, so whatever the second run remembers about the first account is kept
 * outside the service instance.
 */
package com.miui.securityspace.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountChangeServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void run() {
        // onHandleIntent is called synchronously on the test thread with an intent that carries no
        // extras.
        Robolectric.buildService(AccountChangeService.class).create().get().onHandleIntent(new Intent());
    }

    @Test
    public void aNewAccountNameOfADualAppPostsTheGuide() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        shadowOf(AccountManager.get(app)).addAccount(new Account("alice", "com.tencent.mm.account"));
        run();
        // A single account of the type is not enough for the guide.
        assertNull(shadowOf(nm).getNotification(10003));

        // Only bob is listed now, yet the guide appears, so the service compares against the
        // earlier name it stored, not the current list alone.
        shadowOf(AccountManager.get(app)).removeAllAccounts();
        shadowOf(AccountManager.get(app)).addAccount(new Account("bob", "com.tencent.mm.account"));
        run();
        assertNotNull(shadowOf(nm).getNotification(10003));
    }
}
