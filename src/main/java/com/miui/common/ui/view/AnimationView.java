/*
 * Custom layout that inflates a left and a right framed image and configures them from XML
 * attributes. The constructor sets the width of both frames, sizes both images, loads the same
 * drawable into each, and registers an AnimationLayoutListener with the padding factor. The
 * running animator lives in the static AnimationHolder.animator and is cancelled when the view
 * detaches.
 */
package com.miui.common.ui.view;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import animation.AnimationHolder;

import animationlistener.AnimationLayoutListener;
import com.miui.securitycore.R;


public class AnimationView extends RelativeLayout {
    /**
     * These four view references are set once in the constructor from the inflated animation_view
     * layout.
     */
    public RelativeLayout leftFrame;
    public ImageView leftImage;
    public RelativeLayout rightFrame;
    public ImageView rightImage;

    public AnimationView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.AnimationView);
        // view_width gives the image width and bg_width the width of both frames; both default
        // to 0.
        int dimensionPixelSize = obtainStyledAttributes.getDimensionPixelSize(R.styleable.AnimationView_view_width, 0);
        int dimensionPixelSize2 = obtainStyledAttributes.getDimensionPixelSize(R.styleable.AnimationView_bg_width, 0);
        int resourceId = obtainStyledAttributes.getResourceId(R.styleable.AnimationView_src, R.drawable.xspace_app);
        // Padding factor passed to the layout listener; it is 0.75 when the attribute is absent.
        float ratio = obtainStyledAttributes.getFloat(R.styleable.AnimationView_padding_factor, 0.75f);
        LayoutInflater.from(context).inflate(R.layout.animation_view, this);
        this.leftImage = (ImageView) findViewById(R.id.view_left);
        this.rightImage = (ImageView) findViewById(R.id.view_right);
        this.leftFrame = (RelativeLayout) findViewById(R.id.frame_left);
        this.rightFrame = (RelativeLayout) findViewById(R.id.frame_right);
        ViewGroup.LayoutParams layoutParams = this.leftFrame.getLayoutParams();
        // Both frames get the bg_width value as their width, and their other layout params keep
        // the inflated values.
        layoutParams.width = dimensionPixelSize2;
        this.leftFrame.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParams2 = this.rightFrame.getLayoutParams();
        layoutParams2.width = dimensionPixelSize2;
        this.rightFrame.setLayoutParams(layoutParams2);
        // Each image is view_width wide and uses wrap_content height (-2).
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(dimensionPixelSize, -2);
        // Gives each image a negative margin of half its width on its inner side. With view_width
        // 120 px, the margin is -60, applied as the left image's right margin and as the right
        // image's left margin.
        int margin = -(dimensionPixelSize / 2);
        layoutParams3.setMargins(0, 0, margin, 0);
        this.leftImage.setLayoutParams(layoutParams3);
        this.leftImage.setImageResource(resourceId);
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(dimensionPixelSize, -2);
        layoutParams4.setMargins(margin, 0, 0, 0);
        this.rightImage.setLayoutParams(layoutParams4);
        this.rightImage.setImageResource(resourceId);
        getViewTreeObserver().addOnGlobalLayoutListener(new AnimationLayoutListener(this, ratio));
        // Recycled only after every attribute has been read, since a TypedArray must not be used
        // after recycle.
        obtainStyledAttributes.recycle();
    }

    /**
     * The animator is static in AnimationHolder, so detaching any AnimationView cancels the shared
     * animation. Its listeners are removed and the field is cleared, so the next run starts from
     * null.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AnimatorSet animator = AnimationHolder.animator;
        if (animator != null) {
            animator.cancel();
            AnimationHolder.animator.removeAllListeners();
            AnimationHolder.animator = null;
        }
    }
}
