/*
 * Renders three custom preference rows in a plain AppCompat activity and checks their bound views.
 * The Screen fragment adds a seek bar row, a media checkbox row and a comment row in that order,
 * so list children 0, 1 and 2 map to them once show() has laid out the list. One test checks that
 * the seek bar saves its value to shared preferences and reverts when a change listener refuses a
 * new one. Another checks that the media row shows its image and hides its checkbox. The last
 * checks that the comment row takes its gravity and text from attributes.
 */
package com.miui.freeform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.miui.securitycore.R;
import com.miui.widget.MediaCheckboxPreference;
import com.miui.widget.MiuiSeekBarPreference;

import miuix.preference.CommentPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiuiWidgetsTest {
    /**
     * Public and static with the implicit no-argument constructor, so the fragment manager can
     * recreate it.
     */
    public static class Screen extends PreferenceFragmentCompat {
        MiuiSeekBarPreference seek;
        MediaCheckboxPreference media;
        /**
         * Package-visible fields let the tests reach each preference after onCreatePreferences has
         * built the screen.
         */
        CommentPreference comment;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(requireContext());
            seek = new MiuiSeekBarPreference(requireContext(), null);
            seek.setKey("speed");
            seek.setTitle("Speed");
            // The bound bar must report this value as its max, as the first test checks.
            seek.setMaxValue(10);
            screen.addPreference(seek);
            media = new MediaCheckboxPreference(requireContext(), null);
            media.setKey("power_long_press");
            media.setTitle("Long press");
            // mediaType, showCheckbox and the resource name together give the row the image-only
            // layout the second test expects.
            media.mediaType = 2;
            media.showCheckbox = false;
            media.setResourceName("ic_other_advanced_settings");
            screen.addPreference(media);
            // Gravity and text arrive through a built AttributeSet, so the constructor path that
            // reads attributes is the one exercised.
            comment = new CommentPreference(requireContext(), Robolectric.buildAttributeSet()
                    .addAttribute(R.attr.commentGravity, "1").addAttribute(R.attr.commentText, "Hold to preview").build());
            screen.addPreference(comment);
            setPreferenceScreen(screen);
        }
    }

    private Screen show() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Screen screen = new Screen();
        // commitNow attaches the fragment synchronously, so onCreatePreferences has run when it
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        View list = screen.getListView();
        // The list creates its row views during layout, so an exact 1080 by 1920 measure and
        // layout are needed before getChildAt can return rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return screen;
    }

    @Test
    public void seekBarRowStoresWhatTheUserSlidesTo() {
        Screen screen = show();
        SeekBar bar = screen.seek.seekBar;
        assertEquals(10, bar.getMax());
        bar.setProgress(7);
        // setProgress alone is not a touch; calling the stop-tracking callback is the point where
        // the row commits the bar's value.
        screen.seek.onStopTrackingTouch(bar);
        assertEquals(7, screen.seek.progress);
        assertEquals(7, screen.getPreferenceManager().getSharedPreferences().getInt("speed", -1));

        // A listener that returns false rejects the change, so the next stop of tracking must put
        // the bar back to the stored 7.
        screen.seek.setOnPreferenceChangeListener((preference, value) -> false);
        bar.setProgress(2);
        screen.seek.onStopTrackingTouch(bar);
        assertEquals(7, bar.getProgress());
    }

    @Test
    public void mediaRowShowsItsImageAndHidesItsSwitch() {
        Screen screen = show();
        View row = screen.getListView().getChildAt(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.gesture_img).getVisibility());
        assertEquals(View.GONE, row.findViewById(android.R.id.checkbox).getVisibility());
    }

    @Test
    public void commentRowShowsItsTextAndKeepsCardStyleApartFromGravity() {
        Screen screen = show();
        assertEquals(1, screen.comment.gravity);
        // commentGravity is set while card style stays false, so gravity alone does not turn the
        // card style on.
        assertFalse(screen.comment.cardStyleEnabled);
        android.widget.TextView content = screen.getListView().getChildAt(2).findViewById(R.id.content);
        assertEquals("Hold to preview", content.getText().toString());
    }
}
