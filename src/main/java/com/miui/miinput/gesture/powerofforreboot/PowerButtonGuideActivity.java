/*
 * Shows a power-button usage guide as a dialog over this activity and picks one of two flows in
 * onCreate. When DeviceSupport.isSupported() is false or PackageFlags.isRestricted() is true, it
 * shows a two-area guide whose layout depends on fold status and tablet builds. In that case it
 * finishes at once if PackageFlags.isCnPowerOffEnabled is false. Otherwise it shows a single guide
 * whose text and image follow PackageFlags.isGeminiAssistant(). cnGuideStage survives recreation
 * through onSaveInstanceState, and mGuideDialog lets onDestroy dismiss whichever dialog is
 * showing.
 */
package com.miui.miinput.gesture.powerofforreboot;

import a5.StatisticsTracker;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import c3.DeviceSupport;

import com.miui.securitycore.R;

import java.text.NumberFormat;

import util.ReflectionInvoker;

import miui.os.Build;

import miuix.appcompat.app.AppCompatActivity;
import miuix.appcompat.app.AlertDialog;

import r7.ServiceStarter;

import v7.PackageFlags;

public class PowerButtonGuideActivity extends AppCompatActivity {
    private final static String TAG = "GlobalPowerButtonGuideActivity";
    //初始引导阶段，展示第一个引导区域
    public static final int FIRST_CN_GUIDE_STAGE = 0;
    //第二引导阶段，直接展示第二个引导区域
    private static final int SECOND_CN_GUIDE_STAGE = 1;

    /**
     * Read once in onCreate, where SECOND_CN_GUIDE_STAGE hides the first area and shows the
     * second. It is public, so code outside this class can change it before it is saved.
     */
    public int cnGuideStage = FIRST_CN_GUIDE_STAGE;

    /**
     * Holds the dialog onCreate showed; it stays null when onCreate finished early, and it is
     * cleared in onDestroy.
     */
    private AlertDialog mGuideDialog;

    //配置发生变化时调用
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When getFoldState returns 0, recreating with fold_status forced to false makes the next
        // onCreate skip the flip layout, and cnGuideStage carries over through
        // onSaveInstanceState.
        if (ServiceStarter.getFoldState(newConfig) == 0) {
            getIntent().putExtra("fold_status", false);
            recreate();
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!DeviceSupport.isSupported() || PackageFlags.isRestricted()) {
            if (!PackageFlags.isCnPowerOffEnabled(this)) {
                finish();
                return;
            }
            // Restores the stage saved before a recreation such as the fold change above; a fresh
            // launch keeps FIRST_CN_GUIDE_STAGE.
            if (savedInstanceState != null) {
                cnGuideStage = savedInstanceState.getInt("mCurrentCnGuideStage", FIRST_CN_GUIDE_STAGE);
                Log.i(TAG, "onCreate mCurrentCnGuideStage: " + cnGuideStage);
            }

            int layoutRes = R.layout.power_off_cn_guide_layout;
            Intent intent = getIntent();
            boolean isFoldStatus = intent != null && intent.getBooleanExtra("fold_status", false);
            // 折叠态使用折叠态布局
            if (isFoldStatus && (Boolean) ReflectionInvoker.invokeStaticMethod("miui.util.MiuiMultiDisplayTypeInfo", "isFlipDevice", null).orElse(Boolean.FALSE)) {
                Log.i(TAG, "is fold status, use flip layout");
                layoutRes = R.layout.power_off_cn_guide_for_flip_layout;
            } else if (Build.IS_TABLET) {
                // 平板使用平板布局
                Log.i(TAG, "is pad, use pad layout");
                layoutRes = R.layout.power_off_cn_guide_for_pad_layout;
                // Pad上设置layoutInDisplayCutoutMode为always
                WindowManager.LayoutParams windowLayoutParams = getWindow().getAttributes();
                windowLayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
                getWindow().setAttributes(windowLayoutParams);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(layoutRes, null);
            builder.setView(view);

            AlertDialog cnDialog = builder.create();
            Button cnGuideTalkWithXiaoAiButton = view.findViewById(R.id.power_off_cn_guide_talk_with_xiaoai_button);
            Button cnGuideShowPowerPanelButton = view.findViewById(R.id.power_off_cn_guide_open_power_panel_button);
            Button cnGuideGetButton = view.findViewById(R.id.power_off_cn_guide_get_button);
            ConstraintLayout cnGuide1stLayout = view.findViewById(R.id.power_off_cn_guide_1_area);
            ConstraintLayout cnGuide2ndLayout = view.findViewById(R.id.power_off_cn_guide_2_area);
            cnDialog.setOnCancelListener(new a5.PowerGuideCancelListener(this, 0));
            // For FIRST_CN_GUIDE_STAGE the two areas keep the visibility set in the inflated
            // layout.
            if (cnGuideStage == SECOND_CN_GUIDE_STAGE) {
                cnGuide1stLayout.setVisibility(View.GONE);
                cnGuide2ndLayout.setVisibility(View.VISIBLE);
            }

            cnGuideTalkWithXiaoAiButton.setOnClickListener(new a5.TalkToXiaoAiListener(this, view, cnGuide1stLayout, cnGuide2ndLayout));
            // Both buttons use the same listener class and differ only in the last argument; the
            // Global flow below passes 2 to it.
            cnGuideShowPowerPanelButton.setOnClickListener(new a5.PowerPanelClickListener(this, cnDialog, 0));
            cnGuideGetButton.setOnClickListener(new a5.PowerPanelClickListener(this, cnDialog, 1));
            try {
                // When the first locale's language is "bo", the first-area subtitle gets 3 dp more
                // bottom padding, e.g. at density 2.75, 3.0 × 2.75 + 0.5 = 8.75 truncates to 8 px.
                // Any exception here is logged and the guide still shows.
                if ("bo".equals(getResources().getConfiguration().getLocales().get(0).getLanguage())) {
                    TextView lang = view.findViewById(R.id.power_off_cn_guide_1_sub_title);
                    float density = getResources().getDisplayMetrics().density;
                    lang.setPadding(lang.getPaddingLeft(),
                            lang.getPaddingTop(),
                            lang.getPaddingRight(),
                            lang.getPaddingBottom() + (int) (3.0F * density + 0.5F));
                    Log.i(TAG, "update bo language guide subtitle padding bottom");
                }
            } catch (Exception e) {
                Log.e(TAG, "check app language has exception", e);
            }
            // Because the dialog is not cancelable, the back key and outside touches do not close
            // it; its cancel listener runs only if cancel() is called.
            cnDialog.setCancelable(false);
            mGuideDialog = cnDialog;
            cnDialog.show();
            StatisticsTracker.getInstance().trackEvent("1257.2.2.1.44990", "设置功能");
            // Returning here keeps the Global guide below from also being built.
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.power_button_usage_guide, null);
        builder.setView(view);

        Button gotIt = view.findViewById(R.id.power_button_usage_guide_button_know);
        Button setting = view.findViewById(R.id.power_button_usage_guide_button_setting);
        TextView textView = (TextView) view.findViewById(R.id.genimi_wake_up_guide_press_power_key_message);
        boolean isGemini = PackageFlags.isGeminiAssistant();
        // Both strings get the same 0.5 formatted for the default locale, e.g. "0.5" in English or
        // "0,5" in French.
        textView.setText(getResources().getString(isGemini ? R.string.genimi_wake_up_guide_press_power_key_message_for_gemini_v2 : R.string.genimi_wake_up_guide_press_power_key_message_for_assistant_v2, NumberFormat.getInstance().format(0.5)));
        int resourceId = isGemini ? R.drawable.power_button_guide_gemini : R.drawable.power_button_guide_assistant;
        ImageView gifImageView = view.findViewById(R.id.power_button_guide_gemini_image_view);
        gifImageView.setImageResource(resourceId);

        AlertDialog dialog = builder.create();

        // This dialog keeps the default cancelable behaviour, so the back key or an outside touch
        // triggers this listener.
        dialog.setOnCancelListener(new a5.PowerGuideCancelListener(this, 1));
        setting.setOnClickListener(new a5.PowerPanelClickListener(this, dialog, 2));
        gotIt.setOnClickListener(new a5.DismissDialogListener(dialog, 0));
        mGuideDialog = dialog;
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dismissing it here keeps the dialog's window from outliving the activity.
        if (mGuideDialog != null && mGuideDialog.isShowing()) {
            mGuideDialog.dismiss();
        }
        mGuideDialog = null;
        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This uses the same key onCreate reads back, so a recreated activity reopens at the same
        // stage.
        outState.putInt("mCurrentCnGuideStage", cnGuideStage);
        Log.i(TAG, "onSaveInstanceState mCurrentCnGuideStage: " + cnGuideStage);
    }
}
