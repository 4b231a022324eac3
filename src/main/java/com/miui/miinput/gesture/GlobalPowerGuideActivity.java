/*
 * Shows a full-screen guide for the long-press power gesture and lays it out again when the
 * configuration changes. onCreate records a tracking event if a Tracker is set and inflates the
 * layout. It stores the title, message, two images and two buttons in fields, fills the message,
 * and connects the buttons to GuideClickListener with indices 0 and 1. onConfigurationChanged
 * needs those fields, so it assumes onCreate has run. It picks a sensor or portrait orientation,
 * reads the dimension resources again and writes them into each view's layout params.
 * GuideText.refresh runs after onCreate's layout, on resume and after the relayout.
 */
package com.miui.miinput.gesture;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.securitycore.R;

import event.TrackEvent;

import flags.PackageFlags;

import guide.GuideText;

import helper.ActivityHelper;

import java.text.NumberFormat;

import listener.GuideClickListener;

import miui.os.Build;

import miuix.appcompat.app.AppCompatActivity;

import util.ReflectionInvoker;

import service.ServiceStarter;

import tracking.Tracker;

public class GlobalPowerGuideActivity extends AppCompatActivity {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Set in onCreate and read again in onConfigurationChanged, so all six must be found in the
     * inflated layout.
     */
    public TextView guideMessage;
    public ImageView guideImage;
    public TextView guideTitle;
    public Button settingButton;
    public Button sureButton;
    public ImageView guideImageEmpty;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.d("GoogleAssistantGuideDialogActivity","showGuideDialog");
        ActivityHelper.setupActivity(this, bundle);

        TrackEvent trackEvent = new TrackEvent(2);
        // TrackerHolder.tracker may be null, and then the event is not recorded.
        Tracker tracker = TrackerHolder.tracker;
        if (tracker != null) {
            tracker.track(trackEvent);
        }
        // 加载布局
        setContentView(R.layout.google_assistant_guide);
        // Called only after setContentView, so the inflated views exist when it runs.
        GuideText.refresh(this);

        // 获取显示内容的TextView并设置内容
        guideTitle = findViewById(R.id.guide_title);
        guideMessage = findViewById(R.id.guide_message);
        // 获取显示image的ImageView并设置内容
        guideImageEmpty = findViewById(R.id.guide_image_empty);
        guideImage = findViewById(R.id.guide_image);
        // 获取Button
        settingButton = findViewById(R.id.guide_button_setting);
        sureButton = findViewById(R.id.guide_button_sure);
        ServiceStarter.styleButton(settingButton);
        ServiceStarter.styleButton(sureButton);

        // The arguments are 0.5 formatted for the default locale, for example "0.5" in English or
        // "0,5" in German, and the plain string "3".
        guideMessage.setText(getResources().getString(R.string.long_press_power_guide_message, NumberFormat.getInstance().format(0.5), "3"));
        // With the flag off, the image keeps the background given by the layout.
        if (PackageFlags.useGeminiGuide()) {
            guideImage.setBackground(getDrawable(R.drawable.gemini_guide_bg));
        }

        // 设置点击事件监听器
        settingButton.setOnClickListener(new GuideClickListener(0, this));
        sureButton.setOnClickListener(new GuideClickListener(1, this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        GuideText.refresh(this);
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        int orientation;
        // Tablets always follow the sensor. Phones follow it only when both the foldable check and
        // the large-screen check pass. Otherwise they are locked to portrait.
        if (Build.IS_TABLET) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        } else {
            // The foldable check is called by reflection, and an empty result falls back to false
            // through orElse, which counts as not foldable.
            boolean isFoldDevice = (boolean) ReflectionInvoker.invokeStaticMethod("miui.util.MiuiMultiDisplayTypeInfo", "isFoldDevice", null).orElse(false);
            // This reads the system Resources configuration, not the incoming one, and the masked
            // size must equal SIZE_LARGE exactly, so XLARGE does not count.
            boolean isInFoldScreen = (Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
            if (isFoldDevice && isInFoldScreen) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
            } else {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }
        this.setRequestedOrientation(orientation);
        // The values are read again so that resources for the new configuration apply.
        // getDimension returns float pixels and the int cast truncates, so 12.7 becomes 12.
        int guideTitleTopMargin = (int)getResources().getDimension(R.dimen.google_assistant_guide_title_top_margin);
        int guideImageTopMargin = (int)getResources().getDimension(R.dimen.google_assistant_guide_image_top_margin);
        int guideImageWidth = (int)getResources().getDimension(R.dimen.google_assistant_guide_image_width);
        int guideImageHeight = (int)getResources().getDimension(R.dimen.google_assistant_guide_image_height);
        int guideImageEmptyTopMargin = (int)getResources().getDimension(R.dimen.google_assistant_guide_image_empty_top_margin);
        int guideImageEmptyWidth = (int)getResources().getDimension(R.dimen.google_assistant_guide_image_empty_width);
        int guideImageEmptyHeight = (int)getResources().getDimension(R.dimen.google_assistant_guide_image_empty_height);
        int guideSettingButtonBottomMargin = (int)getResources().getDimension(R.dimen.google_assistant_guide_setting_button_bottom_margin);

        // The casts assume the title and both buttons sit in a RelativeLayout and the images in a
        // LinearLayout. Any other parent throws ClassCastException.
        RelativeLayout.LayoutParams guideTitleParams = (RelativeLayout.LayoutParams) guideTitle.getLayoutParams();
        guideTitleParams.topMargin = guideTitleTopMargin;
        guideTitle.setLayoutParams(guideTitleParams);

        LinearLayout.LayoutParams guideImageParams = (LinearLayout.LayoutParams) guideImage.getLayoutParams();
        guideImageParams.topMargin = guideImageTopMargin;
        guideImageParams.width = guideImageWidth;
        guideImageParams.height = guideImageHeight;
        // The same params object is passed back through setLayoutParams so the view requests a new
        // layout with the changed values.
        guideImage.setLayoutParams(guideImageParams);

        LinearLayout.LayoutParams guideImageEmptyParams = (LinearLayout.LayoutParams) guideImageEmpty.getLayoutParams();
        guideImageEmptyParams.topMargin = guideImageEmptyTopMargin;
        guideImageEmptyParams.width = guideImageEmptyWidth;
        guideImageEmptyParams.height = guideImageEmptyHeight;
        guideImageEmpty.setLayoutParams(guideImageEmptyParams);

        RelativeLayout.LayoutParams guideSettingButtonParams = (RelativeLayout.LayoutParams) settingButton.getLayoutParams();
        guideSettingButtonParams.bottomMargin = guideSettingButtonBottomMargin;
        settingButton.setLayoutParams(guideSettingButtonParams);

        RelativeLayout.LayoutParams guideSureButtonParams = (RelativeLayout.LayoutParams) sureButton.getLayoutParams();
        // Both buttons use the setting button's bottom-margin dimension.
        guideSureButtonParams.bottomMargin = guideSettingButtonBottomMargin;
        sureButton.setLayoutParams(guideSureButtonParams);

        GuideText.refresh(this);
    }
}
