/*
 * Compound view that shows either two buttons or one, based on a button type and a position read
 * from XML. Type 2 shows both buttons. Any other type is single-button mode, where position 1
 * picks the left button and position 2 the right. applyButtonType sets the visibility and, on
 * tablets, the single button's width. getSingleButtonView resolves which button the single-button
 * setters act on, and those setters throw IllegalArgumentException in two-button mode.
 */
package com.miui.common.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.miui.securitycore.R;

import miui.os.Build;

public class CommonCombinationButton extends LinearLayout {
    public Button leftButton;
    public Button rightButton;
    public int position;
    public int buttonType;

    public CommonCombinationButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.CommonCombinationButton);
        // The defaults are type 1 and position 2, which shows the right button alone.
        buttonType = obtainStyledAttributes.getInt(R.styleable.CommonCombinationButton_buttonType, 1);
        position = obtainStyledAttributes.getInt(R.styleable.CommonCombinationButton_buttonPosition, 2);
        String string = obtainStyledAttributes.getString(R.styleable.CommonCombinationButton_leftText);
        String string2 = obtainStyledAttributes.getString(R.styleable.CommonCombinationButton_rightText);
        String string3 = obtainStyledAttributes.getString(R.styleable.CommonCombinationButton_singleText);
        LayoutInflater.from(context).inflate(R.layout.common_compound_button_view, this);
        leftButton = (Button) findViewById(R.id.button_left);
        rightButton = (Button) findViewById(R.id.button_right);
        leftButton.setText(string);
        rightButton.setText(string2);
        // Relies on the buttonType and position fields just read, so for positions 1 and 2 the
        // singleText goes to the button that stays visible.
        Button singleButtonView = getSingleButtonView();
        if (singleButtonView != null) {
            singleButtonView.setText(string3);
        }
        applyButtonType(buttonType, position);
        obtainStyledAttributes.recycle();
    }

    /**
     * Stores the type first so that getSingleButtonView sees the new value.
     */
    public final void applyButtonType(int type, int pos) {
        buttonType = type;
        int visibility = 0;
        // 0 is VISIBLE and 8 is GONE. In two-button mode both buttons are shown and no layout
        // params are changed.
        if (type == 2) {
            leftButton.setVisibility(0);
            rightButton.setVisibility(0);
            return;
        }
        // In single mode, the left button is visible only for position 1 and the right only for
        // position 2, so any other position hides both.
        leftButton.setVisibility(pos == 1 ? 0 : 8);
        Button button = rightButton;
        if (pos != 2) {
            visibility = 8;
        }
        button.setVisibility(visibility);
        if (Build.IS_TABLET && getSingleButtonView() != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutParams.gravity = 17;
            layoutParams.weight = 0.0f;
            // Converts the maximum window width from pixels to dp and rounds it; for example, 1600
            // px at density 2.0 gives 800 dp.
            int density = (int) ((((WindowManager) getContext().getSystemService("window")).getMaximumWindowMetrics().getBounds().width() / Resources.getSystem().getDisplayMetrics().density) + 0.5f);
            // If that width is below common_screen_min_width in dp, the narrower
            // common_button_min_width is used; otherwise common_button_width is used. The params
            // are centered (gravity 17) with weight 0, and this width replaces the full width set
            // at creation.
            layoutParams.width = (int) getResources().getDimension(density < ((int) ((getResources().getDimension(R.dimen.common_screen_min_width) / getContext().getResources().getDisplayMetrics().density) + 0.5f)) ? R.dimen.common_button_min_width : R.dimen.common_button_width);
            getSingleButtonView().setLayoutParams(layoutParams);
        }
    }

    /**
     * Returns null in two-button mode; otherwise returns the left button for position 1 and the
     * right button for any other position.
     */
    private Button getSingleButtonView() {
        int type = this.buttonType;
        if (type == 2) {
            return null;
        }
        return this.position == 1 ? this.leftButton : this.rightButton;
    }

    public Button getLeftView() {
        return this.leftButton;
    }

    public Button getRightView() {
        return this.rightButton;
    }

    /**
     * Keeps the current position and changes only the type.
     */
    public void setButtonType(int i) {
        applyButtonType(i, this.position);
    }

    public void setLeftText(String str) {
        this.leftButton.setText(str);
    }

    public void setRightText(String str) {
        this.rightButton.setText(str);
    }

    /**
     * Throws IllegalArgumentException when type 2 is showing both buttons.
     */
    public void setSingleOnClickListener(View.OnClickListener onClickListener) {
        if (getSingleButtonView() != null) {
            getSingleButtonView().setOnClickListener(onClickListener);
            return;
        }
        throw new IllegalArgumentException("not single");
    }

    /**
     * Follows the same rule as setSingleOnClickListener: it is valid only in single-button mode.
     */
    public void setSingleText(String str) {
        if (getSingleButtonView() != null) {
            getSingleButtonView().setText(str);
            return;
        }
        throw new IllegalArgumentException("not single");
    }
}
