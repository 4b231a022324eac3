/*
 * Tests the three stylus guide activities. The handwriting guide goes from a simple first page to
 * a full guide of pages 1 to 6, keeps its page across recreation, and finishes on its last click.
 * The virtual laser guide steps through indices 0 to 5, and the touch film guide has three steps
 * and a skip button. Every guide must finish on the local broadcast "ACTION_CLOSE_STYLUS_GUIDE",
 * even after a pause and resume. After each click, idle() advances the main looper so that delayed
 * work the click posted has run before the checks.
 */
package com.miui.miinput.stylus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.miui.securitycore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StylusGuidesTest {
    private static void idle() {
        // Runs tasks due within the next 300 ms; the checks rely on the work a click posts being
        // due inside that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void handwritingGuideWalksSimpleThenSixPagesToTheEnd() {
        ActivityController<MiuiHandWritingGuideActivity> controller =
                Robolectric.buildActivity(MiuiHandWritingGuideActivity.class).setup();
        MiuiHandWritingGuideActivity activity = controller.get();
        // The first click leaves the simple page and shows the full guide at page 1.
        activity.mNextButton.performClick();
        idle();
        assertFalse(activity.mIsFirstPage);
        assertEquals(View.VISIBLE, activity.mFullGuide.getVisibility());
        // Five more clicks take the page from 1 to 6.
        for (int page = 1; page < 6; page++) {
            assertEquals(page, activity.mFullGuide.getCurrentPage());
            activity.mNextButton.performClick();
            idle();
        }
        assertEquals(6, activity.mFullGuide.getCurrentPage());
        // On the last page the button reads the done label, but the guide stays open until it is
        // clicked.
        assertEquals(activity.getString(R.string.guide_done), activity.mNextButton.getText().toString());
        assertFalse(activity.isFinishing());
        activity.mNextButton.performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void handwritingGuideKeepsPageAcrossRecreationAndClosesOnBroadcast() {
        ActivityController<MiuiHandWritingGuideActivity> controller =
                Robolectric.buildActivity(MiuiHandWritingGuideActivity.class).setup();
        // The first click shows page 1 and the second shows page 2, the page expected after
        // recreation.
        controller.get().mNextButton.performClick();
        idle();
        controller.get().mNextButton.performClick();
        idle();
        controller.recreate();
        MiuiHandWritingGuideActivity activity = controller.get();
        assertFalse(activity.mIsFirstPage);
        assertEquals(2, activity.mFullGuide.getCurrentPage());
        // sendBroadcastSync delivers the broadcast before returning.
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent("ACTION_CLOSE_STYLUS_GUIDE"));
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void guidesStillCloseOnBroadcastAfterAPauseWithoutStop() {
        for (Class<? extends android.app.Activity> guide : List.of(MiuiHandWritingGuideActivity.class,
                VirtualLaserGuideActivity.class, TouchFilmLaserGuideActivity.class)) {
            ActivityController<? extends android.app.Activity> controller = Robolectric.buildActivity(guide).setup();
            // Pause followed by resume without stop; the close receiver must still be registered
            // afterwards.
            controller.pause().resume();
            LocalBroadcastManager.getInstance(controller.get()).sendBroadcastSync(new Intent("ACTION_CLOSE_STYLUS_GUIDE"));
            idle();
            assertTrue(guide.getSimpleName(), controller.get().isFinishing());
        }
    }

    @Test
    public void handwritingGuideExerciseTakesSeveralLinesAgainBeforeTheInsertWordPage() {
        MiuiHandWritingGuideActivity activity =
                Robolectric.buildActivity(MiuiHandWritingGuideActivity.class).setup().get();
        // Page 6 limits the exercise to one line, and going back to page 5 must allow several
        // lines again.
        activity.mFullGuide.setCurrentPage(6);
        assertEquals(1, activity.mFullGuide.getExercise().getMaxLines());
        activity.mFullGuide.setCurrentPage(5);
        assertTrue(activity.mFullGuide.getExercise().getMaxLines() > 1);
    }

    @Test
    public void virtualLaserGuideContinuesThroughSixStepsAndKeepsIndex() {
        ActivityController<VirtualLaserGuideActivity> controller =
                Robolectric.buildActivity(VirtualLaserGuideActivity.class).setup();
        VirtualLaserGuideActivity activity = controller.get();
        // Each click advances the index by one, from 1 to 5; at 5 the button reads the success
        // label.
        for (int step = 1; step < 6; step++) {
            activity.mContinue.performClick();
            idle();
            assertEquals(step, activity.mCurrentIndex);
        }
        assertEquals(activity.getString(R.string.stylus_success), activity.mContinue.getText().toString());
        assertEquals(5, activity.mInstructionIndicator.getCheckedItem());
        // Recreation keeps index 5 and the title shown for that step.
        controller.recreate();
        activity = controller.get();
        assertEquals(5, activity.mCurrentIndex);
        assertEquals(activity.getString(R.string.laser_guide_remote_title),
                ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        activity.mContinue.performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void touchFilmGuideHasThreeStepsAndSkipCloses() {
        TouchFilmLaserGuideActivity activity =
                Robolectric.buildActivity(TouchFilmLaserGuideActivity.class).setup().get();
        assertEquals(3, activity.mInstructionIndicator.getLength());
        // Two clicks with a single idle after them still reach index 2.
        activity.mContinue.performClick();
        activity.mContinue.performClick();
        idle();
        assertEquals(2, activity.mCurrentIndex);
        assertEquals(activity.getString(R.string.stylus_exit_title), activity.mTitleText.getText().toString());
        activity.mSkip.performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
