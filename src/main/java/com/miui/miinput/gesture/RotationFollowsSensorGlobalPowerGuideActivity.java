/*
 * Shows the power-key guide as a dialog that can't be cancelled, over a BaseActivity, instead of a
 * full-screen layout. onCreate inflates the large-screen guide view and fills its message. It sets
 * a guide background only when the device reports itself foldable and the system screen size is
 * LARGE. It then shows an AlertDialog whose positive button gives index 1 to SensorGuideListener
 * and whose negative button gives index 0.
 */
package com.miui.miinput.gesture;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;

import com.miui.securitycore.R;

import java.text.NumberFormat;

import listener.SensorGuideListener;

import miuix.appcompat.app.AlertDialog;

import util.ReflectionInvoker;

public class RotationFollowsSensorGlobalPowerGuideActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // As on the other guide screens, index 0 is the settings action and index 1 is the
        // acknowledge action.
        SensorGuideListener settingsListener = new SensorGuideListener(this, 0);
        SensorGuideListener knowListener = new SensorGuideListener(this, 1);

        // 加载布局
        View guideLayout = View.inflate(this, R.layout.google_assistant_guide_pad, null);
        TextView guideMessage = guideLayout.findViewById(R.id.large_screen_google_assistant_guide_message);
        guideMessage.setText(getResources().getString(R.string.long_press_power_guide_message, NumberFormat.getInstance().format(0.5), "3"));
        ImageView guideImage = (ImageView)guideLayout.findViewById(R.id.large_screen_google_assistant_guide_image);
        // An empty result from the reflective call counts as not foldable.
        boolean isFoldDevice = (boolean) ReflectionInvoker.invokeStaticMethod("miui.util.MiuiMultiDisplayTypeInfo", "isFoldDevice", null).orElse(false);
        boolean isInFoldScreen = (Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
        // If either check fails, the image keeps whatever background the layout gives it.
        if (isFoldDevice && isInFoldScreen) {
            guideImage.setBackgroundResource(R.drawable.google_assistant_guide_bg);
        }
        AlertDialog.Builder guideDialogBuilder = new AlertDialog.Builder(this, R.style.large_screen_google_assistant_guide);
        guideDialogBuilder.setView(guideLayout);
        // Back presses and outside touches don't dismiss the dialog, which leaves the two buttons
        // as the way out.
        guideDialogBuilder.setCancelable(false);
        guideDialogBuilder.setPositiveButton(R.string.long_press_power_guide_know, knowListener);
        guideDialogBuilder.setNegativeButton(R.string.long_press_power_guide_settings, settingsListener);
        // show() builds and displays the dialog in one step. The dialog isn't stored, so the
        // activity keeps no reference to it.
        guideDialogBuilder.show();
    }
}
