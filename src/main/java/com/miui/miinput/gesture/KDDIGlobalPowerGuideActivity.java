/*
 * Shows a variant of the power-key guide with two separate messages, one for the assistant and one
 * for shutdown. onCreate records tracking event 3 when a Tracker is set and inflates the layout.
 * It fills the assistant message with 0.5 formatted for the locale, styles both buttons and gives
 * them KddiClickListener with indices 0 and 1.
 */
package com.miui.miinput.gesture;

import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.miui.securitycore.R;

import event.TrackEvent;

import guide.GuideText;

import helper.ActivityHelper;

import java.text.NumberFormat;

import listener.KddiClickListener;

import miuix.appcompat.app.AppCompatActivity;

import service.ServiceStarter;

import tracking.Tracker;

public class KDDIGlobalPowerGuideActivity extends AppCompatActivity {
    public static final int DEFAULT_INDEX = 0;
    public TextView assistantMessage;
    public TextView shutdownMessage;
    public Button settingButton;
    public Button sureButton;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Log.d("KDDIGoogleAssistantGuideDialogActivity","showKDDIGuideDialog");

        ActivityHelper.setupActivity(this, bundle);

        TrackEvent trackEvent = new TrackEvent(3);
        // TrackerHolder.tracker may be null, and then nothing is recorded.
        Tracker tracker = TrackerHolder.tracker;
        if (tracker != null) {
            tracker.track(trackEvent);
        }

        // 加载布局
        setContentView(R.layout.kddi_google_assistant_guide);
        // Refreshed once, right after the layout is set. This activity has no onResume or
        // configuration override that calls it again.
        GuideText.refresh(this);

        // 获取显示内容的TextView并设置内容
        assistantMessage = findViewById(R.id.kddi_guide_assistant_message);
        shutdownMessage = findViewById(R.id.kddi_guide_shutdown_message);
        // 获取Button
        settingButton = findViewById(R.id.kddi_guide_button_setting);
        sureButton = findViewById(R.id.kddi_guide_button_sure);
        ServiceStarter.styleButton(settingButton);
        ServiceStarter.styleButton(sureButton);

        // Only the assistant message takes an argument, 0.5 formatted for the default locale. The
        // shutdown string has none.
        assistantMessage.setText(getResources().getString(R.string.kddi_long_press_power_guide_assistant_message, NumberFormat.getInstance().format(0.5)));
        shutdownMessage.setText(getResources().getString(R.string.kddi_long_press_power_guide_shutdown_message));

        // 设置点击事件监听器
        settingButton.setOnClickListener(new KddiClickListener(this, 0));
        sureButton.setOnClickListener(new KddiClickListener(this, 1));
    }

}
