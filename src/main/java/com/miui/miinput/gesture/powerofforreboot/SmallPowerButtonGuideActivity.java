/*
 * Shows a compact power-button guide dialog over this activity and hands over to
 * PowerButtonGuideActivity when the fold state changes. The dialog is built in onCreate but shown
 * from onResume, so it appears once the activity is visible. It appears again on any later resume
 * where it is not showing.
 */
package com.miui.miinput.gesture.powerofforreboot;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.securitycore.R;

import java.text.NumberFormat;

import miuix.appcompat.app.AlertDialog;

import r7.ServiceStarter;

import v7.PackageFlags;

public class SmallPowerButtonGuideActivity extends Activity {
    /**
     * Built in onCreate; onResume and onConfigurationChanged both act on it.
     */
    public AlertDialog dialog;
    /**
     * Passed as the first argument to the cancel listener and the settings listener.
     */
    public static final int defaultStage = 0;

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When getFoldState returns 0, the full guide is started first, then this dialog is
        // dismissed and the activity finished, so only the full guide remains.
        if (ServiceStarter.getFoldState(newConfig) == 0) {
            startActivity(new Intent(this, PowerButtonGuideActivity.class));
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.small_power_button_usage_guide, null);
        builder.setView(view);

        Button gotIt = view.findViewById(R.id.power_button_usage_guide_button_know);
        Button setting = view.findViewById(R.id.power_button_usage_guide_button_setting);
        TextView textView = (TextView) view.findViewById(R.id.small_genimi_wake_up_guide_press_power_key_message);
        boolean isGemini = PackageFlags.isGeminiAssistant();
        textView.setText(getResources().getString(isGemini ? R.string.genimi_wake_up_guide_press_power_key_message_for_gemini_v2 : R.string.genimi_wake_up_guide_press_power_key_message_for_assistant_v2, NumberFormat.getInstance().format(0.5)));
        int resourceId = isGemini ? R.drawable.power_button_guide_gemini : R.drawable.power_button_guide_assistant;
        ImageView gifImageView = view.findViewById(R.id.power_button_guide_gemini_image_view);
        gifImageView.setImageResource(resourceId);

        // This local hides the field until it is stored below; the listeners receive this same
        // instance.
        AlertDialog dialog = builder.create();

        dialog.setOnCancelListener(new a5.SmallGuideCancelListener(defaultStage, this));
        setting.setOnClickListener(new a5.SmallPowerPanelClickListener(defaultStage, this, dialog));
        gotIt.setOnClickListener(new a5.DismissDialogListener(dialog, 1));
        this.dialog = dialog;
    }

    @Override
    public final void onResume() {
        super.onResume();
        //对话框未在显示时重新弹出
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }
}
