/*
 * Robolectric tests for shared UI helpers, all run against one activity built by the field
 * initialiser. They cover CommonCombinationButton configured from attribute sets, and the
 * LoadingManager dialog's delayed hide and how a new show overrides it. They also check that
 * UiRunnable skips its UI work once its fragment has been removed.
 */
package com.miui.common.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.miui.common.base.asyn.ThreadPool;
import com.miui.common.base.asyn.UiRunnable;
import com.miui.common.base.ui.LoadingManager;
import com.miui.securitycore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CommonLibraryTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void combinationButtonReadsItsAttributes() {
        // With buttonPosition 1, the button uses a single-button layout. The left view shows
        // singleText in place of leftText, and the right view is hidden but still holds rightText.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.buttonPosition, "1")
                .addAttribute(R.attr.leftText, "Back")
                .addAttribute(R.attr.rightText, "Next")
                .addAttribute(R.attr.singleText, "Done")
                .build();
        CommonCombinationButton single = new CommonCombinationButton(activity, attrs);
        assertEquals(View.VISIBLE, single.getLeftView().getVisibility());
        assertEquals(View.GONE, single.getRightView().getVisibility());
        assertEquals("Done", single.getLeftView().getText().toString());
        assertEquals("Next", single.getRightView().getText().toString());

        // buttonType 2 on its own, with no text attributes, shows both views.
        CommonCombinationButton both = new CommonCombinationButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.buttonType, "2").build());
        assertEquals(View.VISIBLE, both.getLeftView().getVisibility());
        assertEquals(View.VISIBLE, both.getRightView().getVisibility());
    }

    @Test
    public void loadingDialogShowsItsTextAndHidesAfterADelay() {
        LoadingManager loading = new LoadingManager(activity);
        loading.setLoadingText(R.string.xspace_loading_msg);
        loading.showLoadingView();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        loading.hideLoadingView();
        // Hiding does not close the dialog at once; it stays up until the main looper runs past a
        // delay that falls within 200 ms.
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loadingShownAgainSoonAfterAHideStaysUp() {
        LoadingManager loading = new LoadingManager(activity);
        loading.showLoadingView();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        loading.hideLoadingView();
        // Showing again before the delayed hide fires keeps the same dialog open after the delay,
        // so the pending hide has no effect.
        loading.showLoadingView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void uiRunnableOfADetachedFragmentDoesNotRun() throws Exception {
        Fragment fragment = new Fragment();
        activity.getFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        boolean[] ran = new boolean[2];
        UiRunnable attached = new UiRunnable(fragment) {
            protected void runOnUiThread() { ran[0] = true; }
        };
        UiRunnable detached = new UiRunnable(fragment) {
            protected void runOnUiThread() { ran[1] = true; }
        };
        // This runs on the test thread while the fragment is still attached; ran[0] later shows
        // its UI work ran.
        attached.run();
        activity.getFragmentManager().beginTransaction().remove(fragment).commitNow();
        CountDownLatch done = new CountDownLatch(1);
        // The second runnable runs on ThreadPool after the fragment is gone, and the latch waits
        // up to five seconds for it.
        ThreadPool.execute(() -> {
            detached.run();
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(ran[0]);
        // The detached runnable's UI work never ran, and the next line shows the fragment no
        // longer has an activity.
        assertFalse(ran[1]);
        assertNull(fragment.getActivity());
    }
}
