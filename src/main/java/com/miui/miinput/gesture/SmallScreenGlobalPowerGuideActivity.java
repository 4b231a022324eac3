/*
 * Shows the power-key guide in a scrollable small-screen layout and hands off to
 * GlobalPowerGuideActivity when the screen type changes. onCreate pads the scroll view below the
 * status bar and fills the message with 0.5 formatted for the locale and "3". It swaps the image
 * when PackageFlags.useGeminiGuide() is set and connects both buttons to SmallScreenClickListener
 * with indices 0 and 1.
 */
package com.miui.miinput.gesture;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import base.BaseActivity;

import com.miui.securitycore.R;

import flags.PackageFlags;

import java.text.NumberFormat;

import listener.SmallScreenClickListener;

import service.ServiceStarter;

public class SmallScreenGlobalPowerGuideActivity extends BaseActivity {

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // A screen type of 0 starts the full guide and finishes this activity, so the full guide
        // replaces it. Any other type keeps this screen.
        if (ServiceStarter.getScreenType(configuration) == 0) {
            startActivity(new Intent(this, GlobalPowerGuideActivity.class));
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.small_screen_global_power_guide);

        ScrollView scrollView = (ScrollView) findViewById(R.id.small_screen_parent_layout);
        Resources resources = getResources();
        // The top padding equals the platform status_bar_height dimen in pixels, so the content
        // starts below the status bar.
        scrollView.setPadding(0,
                resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android")), 0, 0);

        TextView guideMessage = findViewById(R.id.guide_message);
        guideMessage.setText(getResources().getString(R.string.long_press_power_guide_message, NumberFormat.getInstance().format(0.5), "3"));

        // The full guide sets a background, but this swaps the image source itself.
        if (PackageFlags.useGeminiGuide()) {
            ((ImageView) findViewById(R.id.guide_image)).setImageResource(R.drawable.small_screen_gemini_guide_bg);
        }

        ((Button) findViewById(R.id.guide_button_setting)).setOnClickListener(new SmallScreenClickListener(this, 0));
        ((Button) findViewById(R.id.guide_button_sure)).setOnClickListener(new SmallScreenClickListener(this, 1));
    }
}
