/*
 * Guide screen where the user picks password mode or icon mode for switching spaces. The choice is
 * stored in Settings.Secure "switch_type" for the current user, as 1 or 2. passwordMode is the
 * shared state: it is restored from the saved bundle, saved back in onSaveInstanceState and shown
 * in the two images by updateSwitchIcons. Phones use a RadioGroup listener. Tablets use click
 * listeners on both radios and images and uncheck the other radio by hand. setStyledText splits a
 * two-part label into a styled title and description.
 */
package com.miui.securityspace.ui.activity;

import android.os.Bundle;
import android.os.UserHandle;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import c6.BaseGuideActivity;
import c6.CheckedChangeListener;

import com.miui.common.ui.view.CommonCombinationButton;
import com.miui.securitycore.R;

import display.ServiceStarter;

import miui.os.Build;

import miuix.appcompat.app.ActionBar;

public class SwitchModeActivity extends BaseGuideActivity implements View.OnClickListener {

    public static final int DEFAULT_INDEX = 0;
    public ImageView leftImage;
    public RadioGroup radioGroup;
    public ImageView rightImage;
    public RadioButton passwordRadio;
    public RadioButton iconRadio;
    /**
     * Always overwritten in onCreate, from the bundle or with true.
     */
    public boolean passwordMode = true;
    @Override
    public final int getLayoutId() {
        return R.layout.guide_switchmode_activity;
    }

    @Override
    public final void setupActionBar(ActionBar actionBarHost) {
        configureActionBar(actionBarHost);
    }

    /**
     * Full-width commas become newlines, and exactly two parts are required; otherwise the text is
     * left as it is. Example: "Password，Enter code" becomes "Password\nEnter code". Indexes 0–7
     * get title color, medium face and 17 size; index 9 to the end gets description style; the
     * newline at 8 is unstyled. 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
     */
    public final void setStyledText(RadioButton radioButton, String text) {
        if (radioButton == null || TextUtils.isEmpty(text)) {
            return;
        }
        text = text.replace("，", "\n");

        String[] desList = text.split("\n");
        if (desList.length != 2) {
            return;
        }
        SpannableStringBuilder formatDes = new SpannableStringBuilder(text);

        formatDes.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.guide_activity_title_text_color)), DEFAULT_INDEX, desList[DEFAULT_INDEX].length(), 33);
        formatDes.setSpan(new TypefaceSpan("mipro-medium"), DEFAULT_INDEX, desList[DEFAULT_INDEX].length(), 33);
        formatDes.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.text_size_17)), DEFAULT_INDEX, desList[DEFAULT_INDEX].length(), 33);
        formatDes.setSpan(new TypefaceSpan("mipro-regular"), desList[DEFAULT_INDEX].length() + 1, text.length(), 33);
        formatDes.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.guide_activity_desc_text_color_new)), desList[DEFAULT_INDEX].length() + 1, text.length(), 33);
        formatDes.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.text_size_14)), desList[DEFAULT_INDEX].length() + 1, text.length(), 33);

        radioButton.setText(formatDes);
    }

    public final void updateSwitchIcons(boolean mode) {
        // If either image is missing, passwordMode is not updated either.
        if (leftImage != null && rightImage != null) {
            passwordMode = mode;
            if (mode) {
                leftImage.setImageResource(R.drawable.switch_mode_pwd_enable);
                rightImage.setImageResource(R.drawable.switch_mode_icon_disable);
            } else {
                leftImage.setImageResource(R.drawable.switch_mode_pwd_disable);
                rightImage.setImageResource(R.drawable.switch_mode_icon_enable);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        CommonCombinationButton startButton;
        super.onCreate(savedInstanceState);
        // onSaveInstanceState always writes this key, so a recreated screen such as after rotation
        // keeps the earlier choice.
        if (savedInstanceState != null) {
            this.passwordMode = savedInstanceState.getBoolean("password_type");
        } else {
            this.passwordMode = true;
        }
        this.leftImage = (ImageView) findViewById(R.id.image_left);
        this.rightImage = (ImageView) findViewById(R.id.image_right);
        startButton = (CommonCombinationButton) findViewById(R.id.start_setting_btn);

        leftImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        int orientation = Build.IS_TABLET ? 3 : 2;
        ServiceStarter.applyLayout(this, findViewById(R.id.guide_switch_mode_layout), null, orientation, startButton, DEFAULT_INDEX);

        int orietation = !Build.IS_TABLET ? 2 : 3;
        ServiceStarter.applyButtonLayout(this, startButton, orietation, true);

        startButton.setSingleOnClickListener(new t2.ButtonClickListener(8, this));

        this.passwordRadio = (RadioButton) findViewById(R.id.radio_button_password_switch);
        this.iconRadio = (RadioButton) findViewById(R.id.radio_button_icon_switch);

        // The setting is written on every create, so the shown mode is stored even if the user
        // never taps: 1 for password, 2 for icon.
        int type = this.passwordMode ? 1 : 2;
        Settings.Secure.putIntForUser(getContentResolver(), "switch_type", type, UserHandle.myUserId());
        // On phones the method returns here, before the tablet constraint changes, the radio click
        // listeners and updateSwitchIcons; the image click listeners are already set.
        if (!Build.IS_TABLET) {
            RadioGroup group = (RadioGroup) findViewById(R.id.radio_group_switch_stytle_picker);
            this.radioGroup = group;
            setStyledText(this.passwordRadio, this.passwordRadio.getText().toString());
            setStyledText(this.iconRadio, this.iconRadio.getText().toString());
            this.radioGroup.setOnCheckedChangeListener(new CheckedChangeListener(this));
            return;
        }
        // In portrait (orientation 1) with the guide enabled, the images are re-anchored (1 LEFT,
        // 2 RIGHT, 0 PARENT_ID). The left image spans from the parent's left to view_center's
        // left, and the right image from view_center's right to the parent's right. Tablet
        // landscape keeps the plain radio text.
        if (getResources().getConfiguration().orientation == 1 && isGuideEnabled()) {
            setStyledText(this.passwordRadio, this.passwordRadio.getText().toString());
            setStyledText(this.iconRadio, this.iconRadio.getText().toString());

            ConstraintLayout imageContainer = (ConstraintLayout) findViewById(R.id.image);
            ConstraintSet set = new ConstraintSet();
            set.clone(imageContainer);

            int leftId = this.leftImage.getId();
            set.connect(leftId, 1, 0, 1);
            set.connect(leftId, 2, R.id.view_center, 1);

            int rightId = this.rightImage.getId();
            set.connect(rightId, 1, R.id.view_center, 2);
            set.connect(rightId, 2, 0, 2);

            set.applyTo(imageContainer);
        }
        updateSwitchIcons(this.passwordMode);

        this.passwordRadio.setOnClickListener(this);
        this.iconRadio.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each image shares a case with its radio, so tapping either writes the same value and
        // refreshes the images the same way.
        switch (view.getId()) {
            case R.id.image_left:
            case R.id.radio_button_password_switch:
                this.passwordRadio.setChecked(true);
                if (Build.IS_TABLET) {
                    this.iconRadio.setChecked(false);
                }
                Settings.Secure.putIntForUser(getContentResolver(), "switch_type", 1, UserHandle.myUserId());
                updateSwitchIcons(true);
                return;
            case R.id.image_right:
            case R.id.radio_button_icon_switch:
                if (Build.IS_TABLET) {
                    this.passwordRadio.setChecked(false);
                }
                this.iconRadio.setChecked(true);
                Settings.Secure.putIntForUser(getContentResolver(), "switch_type", 2, UserHandle.myUserId());
                updateSwitchIcons(false);
                return;
            default:
                return;
        }
    }

    @Override // android.app.Activity
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with the restore in onCreate; without it a recreated screen would fall back to
        // password mode.
        outState.putBoolean("password_type", this.passwordMode);
    }
}
