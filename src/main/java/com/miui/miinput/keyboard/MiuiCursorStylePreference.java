/*
 * Preference row offering three cursor styles as tappable images: arrow, solid and hollow. On its
 * first bind it looks up the three images and gives each Folme touch feedback, an accessibility
 * delegate and a click listener. It then highlights the image that matches styleIndex. The
 * highlighted image is kept in selectedImage, and keepOpaque decides whether its highlight is
 * drawn at full strength or faded. Later binds do nothing, because needsBinding is cleared.
 */
package com.miui.miinput.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.preference.Preference;

import keyboardsettings.CursorStyleAccessibilityDelegate;
import keyboardsettings.CursorStyleClickListener;
import keyboardsettings.StyleCallback;

import com.miui.securitycore.R;

import preferencestyle.ChoiceItem;

import miuix.animation.Folme;

import androidx.preference.PreferenceViewHolder;

public class MiuiCursorStylePreference extends Preference implements ChoiceItem {
    public ImageView arrowImage;
    public ImageView hollowImage;
    public boolean keepOpaque = false;
    public boolean needsBinding = true;
    public ImageView selectedImage;
    public ImageView solidImage;
    /**
     * 3 selects the arrow, 0 the hollow and 1 the solid image; for any other value
     * onBindViewHolder highlights nothing.
     */
    public int styleIndex;
    public StyleCallback styleCallback;

    public MiuiCursorStylePreference(Context context) {
        this(context, null);
    }

    public MiuiCursorStylePreference(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MiuiCursorStylePreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr, 0);
        setLayoutResource(R.layout.keyboard_cursor_style);
    }

    @Override
    public final boolean b() {
        return true;
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        // Runs once per preference. Later binds keep the views, listeners and highlight from the
        // first bind, even if styleIndex has changed since.
        if (this.needsBinding) {
            View view = preferenceViewHolder.itemView;
            this.arrowImage = (ImageView) view.findViewById(R.id.iv_cursor_style_arrow);
            this.solidImage = (ImageView) view.findViewById(R.id.iv_cursor_style_solid);
            this.hollowImage = (ImageView) view.findViewById(R.id.iv_cursor_style_hollow);
            Folme.useAt(this.arrowImage).touch().handleTouchOf(this.arrowImage);
            Folme.useAt(this.solidImage).touch().handleTouchOf(this.solidImage);
            Folme.useAt(this.hollowImage).touch().handleTouchOf(this.hollowImage);
            // The first number passed to each delegate matches that image's styleIndex value: 3
            // arrow, 1 solid, 0 hollow.
            this.arrowImage.setAccessibilityDelegate(new CursorStyleAccessibilityDelegate(3, 0, this));
            this.solidImage.setAccessibilityDelegate(new CursorStyleAccessibilityDelegate(1, 0, this));
            this.hollowImage.setAccessibilityDelegate(new CursorStyleAccessibilityDelegate(0, 0, this));
            // All three backgrounds are cleared before one is highlighted, so only the selected
            // image shows cursor_style_bg.
            this.solidImage.setBackground(null);
            this.hollowImage.setBackground(null);
            this.arrowImage.setBackground(null);
            int style = this.styleIndex;
            if (style == 3) {
                this.arrowImage.setBackgroundResource(R.drawable.cursor_style_bg);
                this.selectedImage = this.arrowImage;
            } else if (style == 0) {
                this.hollowImage.setBackgroundResource(R.drawable.cursor_style_bg);
                this.selectedImage = this.hollowImage;
            } else if (style == 1) {
                this.solidImage.setBackgroundResource(R.drawable.cursor_style_bg);
                this.selectedImage = this.solidImage;
            }
            ImageView selected = this.selectedImage;
            if (!this.keepOpaque && selected != null) {
                // Alpha 100 out of 255 fades the highlight to about 40% opacity.
                selected.getBackground().setAlpha(100);
            }
            selected = this.selectedImage;
            if (selected != null) {
                // Event type 4 is TYPE_VIEW_SELECTED; it announces the selected style to
                // accessibility services.
                selected.sendAccessibilityEvent(4);
            }
            // The second argument numbers the images 0 arrow, 1 solid, 2 hollow, which differs
            // from the styleIndex numbering above.
            this.arrowImage.setOnClickListener(new CursorStyleClickListener(this, 0));
            this.solidImage.setOnClickListener(new CursorStyleClickListener(this, 1));
            this.hollowImage.setOnClickListener(new CursorStyleClickListener(this, 2));
            this.needsBinding = false;
        }
    }
}
