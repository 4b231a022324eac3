package fragment;

import com.miui.securitycore.R;

import gesture.GestureShortcutFragment;

/** Back tap: the guide, then a double and a triple tap on the back, each with its action. */
public class BackTapFragment extends GestureShortcutFragment {
    @Override
    public int getPreferencesResId() {
        return R.xml.back_tap_settings;
    }
}
