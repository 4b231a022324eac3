/*
 * Checkbox preference row that shows a media preview above its toggle: a drawable image when
 * mediaType is 2, otherwise a Lottie animation. setResourceName turns a resource name into
 * resourceId and triggers a rebind. onBindViewHolder pushes that id into the matching view and
 * hides the sliding button when showCheckbox is false.
 */
package com.miui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.preference.CheckBoxPreference;

import com.airbnb.lottie.LottieAnimationView;

import gb.ChoiceItem;

import miuix.slidingwidget.widget.SlidingButton;

import androidx.preference.PreferenceViewHolder;

public class MediaCheckboxPreference extends CheckBoxPreference implements ChoiceItem {
    public final Context context;
    /**
     * Chooses the resource type: 2 means drawable, and any other value means raw.
     */
    public int mediaType;
    public int resourceId;
    public boolean showCheckbox = true;

    public MediaCheckboxPreference(Context context2, AttributeSet attributeSet) {
        super(context2, attributeSet, 0, 0);
        setLayoutResource(com.miui.securitycore.R.layout.media_checkbox_preference);
        this.context = context2;
    }

    public final void setResourceName(String str) {
        // getIdentifier returns 0 for an unknown name, and a 0 id makes onBindViewHolder leave the
        // preview untouched. mediaType must be set before this call, since it picks the lookup
        // type.
        this.resourceId = this.context.getResources().getIdentifier(str, this.mediaType == 2 ? "drawable" : "raw", this.context.getPackageName());
        notifyChanged();
    }

    @Override
    public final boolean isSwitchable() {
        return true;
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        int i;
        super.onBindViewHolder(holder);
        if (this.mediaType == 2) {
            ImageView imageView = (ImageView) holder.findViewById(com.miui.securitycore.R.id.gesture_img);
            // The image is set and shown only once a resource is resolved; otherwise the layout's
            // default state stays.
            if (imageView != null && (i = this.resourceId) != 0) {
                imageView.setImageResource(i);
                imageView.setVisibility(0);
            }
        } else {
            LottieAnimationView lottieAnimationView = (LottieAnimationView) holder.findViewById(com.miui.securitycore.R.id.lottie_video);
            // The animation is loaded whenever the view does not already hold this row's resource,
            // which it keeps as its tag, so a rebind of the same row neither blanks nor restarts it.
            if (!(lottieAnimationView == null || this.resourceId == 0 || Integer.valueOf(this.resourceId).equals(lottieAnimationView.getTag()))) {
                lottieAnimationView.setAnimation(this.resourceId);
                lottieAnimationView.setTag(this.resourceId);
                // Clipping to the outline makes the animation follow the view's outline shape.
                lottieAnimationView.setClipToOutline(true);
                lottieAnimationView.setVisibility(0);
            }
        }
        // Hiding the button leaves the row bound as a checkbox preference; only its visible toggle
        // goes away.
        if (!this.showCheckbox) {
            SlidingButton slidingButton = (SlidingButton) holder.findViewById(16908289);
            if (slidingButton != null) {
                slidingButton.setVisibility(8);
            }
        }
    }
}
