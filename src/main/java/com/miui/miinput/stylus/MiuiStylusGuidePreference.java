/*
 * Non-selectable preference that shows a stylus pen picture. On bind it picks the first available
 * of two StylusPenView slots, makes it visible, and passes it the enabled flag, the icon and the
 * realObjectImage flag stored on this preference. The icon defaults to a laser diagram when
 * LaserFeatureCheck reports laser support, and to the standard diagram otherwise; setIcon replaces
 * it and updates the pen image directly once a pen has been bound.
 */
package com.miui.miinput.stylus;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.preference.Preference;

import gb.GuideSwitchable;

import h5.LaserFeatureCheck;
import h5.StylusPenView;

import accessibility.AccessibilityDelegateFactory;

import androidx.preference.PreferenceViewHolder;

public class MiuiStylusGuidePreference extends Preference implements GuideSwitchable {
    public StylusPenView pen;
    public ImageView penImage;
    public Context context;
    public int iconRes;
    public boolean realObjectImage;
    public boolean enabled;

    public MiuiStylusGuidePreference(Context context) {
        this(context, null);
    }

    public MiuiStylusGuidePreference(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MiuiStylusGuidePreference(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i, 0);
        this.iconRes = -1;
        this.enabled = true;
        this.context = context;
        setLayoutResource(com.miui.securitycore.R.layout.stylus_pen_layout);
        // This overwrites the -1 set above, so a drawable id is always present before the first
        // bind.
        this.iconRes = LaserFeatureCheck.isLaserSupported() ? com.miui.securitycore.R.drawable.stylus_with_laser_diagram : com.miui.securitycore.R.drawable.stylus_show_icon_diagram;
        setSelectable(false);
    }

    @Override
    public final void setIcon(int i) {
        super.setIcon(i);
        // Stored so that the next bind shows it as well.
        this.iconRes = i;
        ImageView imageView = this.penImage;
        if (imageView == null) {
            return;
        }
        imageView.setImageDrawable(this.context.getDrawable(i));
    }

    @Override
    public final boolean isHighlightEnabled() {
        return false;
    }

    @Override
    public final boolean isTouchAnimationEnabled() {
        return false;
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        preferenceViewHolder.itemView.setAccessibilityDelegate(new AccessibilityDelegateFactory(13, this));
        // pen2 is checked before pen, and the loop stops at the first one whose isAvailable
        // returns true.
        int[] iArr = {com.miui.securitycore.R.id.pen2, com.miui.securitycore.R.id.pen};
        for (int i = 0; i < 2; i++) {
            StylusPenView stylusPenViewFindViewById = (StylusPenView) preferenceViewHolder.itemView.findViewById(iArr[i]);
            if (stylusPenViewFindViewById.isAvailable()) {
                this.pen = stylusPenViewFindViewById;
                break;
            }
        }
        StylusPenView stylusPenView = this.pen;
        // When no slot is available and no pen was found on an earlier bind, pen is null and the
        // rest of the bind is skipped.
        if (stylusPenView == null) {
            Log.e("MiuiStylusGuidePreference", "Can not find pen");
            return;
        }
        ((View) stylusPenView).setVisibility(0);
        // The current values of enabled and realObjectImage are pushed to the pen on every bind.
        this.pen.setEnable(this.enabled);
        // The image view is cached here so that setIcon can update it later.
        this.penImage = this.pen.getStylusPen();
        this.penImage.setImageDrawable(this.context.getDrawable(this.iconRes));
        this.pen.setRealObjectImage(this.realObjectImage);
    }
}
