/*
 * Shows the default-app settings for one package. A header shows the app's label and icon, looked
 * up from the package_name extra, above a DefaultAppFragment placed in prefs_container.
 * defaultAppKeys is a static list of share, login, pay and open keys for several messaging and
 * social apps.
 */
package com.miui.xspace.ui.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.securitycore.R;

import miuix.autodensity.AutoDensityOptOut;

import base.BaseSettingsActivity;

import fragment.DefaultAppFragment;

import utils.XSpaceAppUtils;

public class XSpaceDefaultAppActivity extends BaseSettingsActivity implements AutoDensityOptOut {
    /**
     * Each key joins an app name with an action, for example weixin_pay or qq_login.
     */
    public static final String[] defaultAppKeys = {"weixin_pay", "weixin_share", "weixin_open", "weibo_send", "weibo_open", "qq_send", "qq_login", "qq_open", "whatsapp_send", "whatsapp_open", "facebook_send", "facebook_login", "facebook_open", "instagram_send", "instagram_open"};
    public ApplicationInfo appInfo;
    public ImageView iconView;
    public TextView labelView;
    public PackageManager packageManager;

    public XSpaceDefaultAppActivity() {
        super(0);
    }

    @Override
    public final void q() {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_xspace_default_app_title);
        // A non-null bundle means the activity is being recreated and the fragment manager
        // restores the existing fragment, so adding another would stack a duplicate.
        if (bundle == null) {
            DefaultAppFragment defaultAppFragment = new DefaultAppFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.prefs_container, defaultAppFragment, null).commit();
        }
        this.labelView = (TextView) findViewById(R.id.name);
        this.iconView = (ImageView) findViewById(R.id.icon);
        this.packageManager = getPackageManager();
        // The lookup uses flags 0. When it returns null, the label and icon views keep their
        // layout defaults.
        this.appInfo = XSpaceAppUtils.getApplicationInfo(0, this, getIntent().getStringExtra("package_name"));
        ApplicationInfo applicationInfo = this.appInfo;
        if (applicationInfo != null) {
            this.labelView.setText(applicationInfo.loadLabel(this.packageManager));
            this.iconView.setImageDrawable(this.appInfo.loadIcon(this.packageManager));
        }
        if (BaseSettingsActivity.isFloatingSupported(this)) {
            isShownInFull();
        }
    }
}
