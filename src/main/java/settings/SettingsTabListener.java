package settings;

import com.miui.miinput.stylus.KeyBoardAndStylusSettingsActivity;

import miuix.appcompat.app.ActionBar;

/** Keeps the stylus and keyboard screen's current tab, which it saves across recreation. */
public class SettingsTabListener implements ActionBar.FragmentViewPagerChangeListener {
    public final KeyBoardAndStylusSettingsActivity activity;

    public SettingsTabListener(KeyBoardAndStylusSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentPosition = position;
    }
}
