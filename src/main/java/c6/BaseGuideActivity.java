package c6;

import com.miui.securitycore.config.SecurityCoreConfig;

import miuix.appcompat.app.ActionBar;

/** Base of the miuix-style guide steps of the second space. */
public abstract class BaseGuideActivity extends BaseMiuiActivity {

    /** The guide steps show the bar without a title. */
    public void configureActionBar(ActionBar actionBar) {
        if (actionBar != null) {
            actionBar.setTitle("");
        }
    }

    /** The second space's guide has not been finished yet. */
    public boolean isGuideEnabled() {
        return SecurityCoreConfig.isHasShowGuide(this);
    }
}
