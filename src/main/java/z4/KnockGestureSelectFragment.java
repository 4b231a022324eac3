/*
 * Reuses the shared gesture shortcut picker under the knock_slide_shape key. After the base screen
 * is built, it adds one non-selectable preference that shows the knock animation layout.
 */
package z4;

import android.os.Bundle;

import androidx.preference.Preference;

import com.miui.securitycore.R;

import gesture.GestureShortcutSelectFragment;

/** The action of knocking a "V" on the screen, under an animation of the knock. */
public class KnockGestureSelectFragment extends GestureShortcutSelectFragment {
    @Override
    public String getGestureKey() {
        return "knock_slide_shape";
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);
        Preference animation = new Preference(getPreferenceManager().getContext());
        animation.setKey("knock_gesture_v");
        animation.setLayoutResource(R.layout.knock_gesture_v_preference);
        animation.setSelectable(false);
        // A negative order sorts it ahead of preferences given automatic orders, so it sits at the
        // top though added last.
        animation.setOrder(-1);
        getPreferenceScreen().addPreference(animation);
    }
}
