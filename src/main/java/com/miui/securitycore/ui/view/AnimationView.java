/*
 * Custom layout that inflates two images on framed backgrounds, sizes them from XML attributes and
 * starts a looping animation once the view has been laid out. The widths, drawable and spread
 * factor come from the AnimationView styleable and are read once in initView. The motion itself is
 * left to AnimationUtils, which needs the measured positions that exist only after the first
 * layout pass.
 */
package com.miui.securitycore.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miui.securitycore.R;
import com.miui.securitycore.utils.AnimationUtils;

public class AnimationView extends RelativeLayout {

    private ImageView mImageLeft;
    private ImageView mImageRight;
    private RelativeLayout mBgLeft;
    private RelativeLayout mBgRight;

    public AnimationView(Context context) {
        this(context, null);
    }

    public AnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.AnimationView);
        // With the default of 0, the views are zero pixels wide.
        final int width = t.getDimensionPixelSize(R.styleable.AnimationView_view_width, 0);
        final int bgWidth = t.getDimensionPixelSize(R.styleable.AnimationView_bg_width, 0);
        final int resId = t.getResourceId(R.styleable.AnimationView_src, R.drawable.xspace_app);
        final float paddingFactor = t.getFloat(R.styleable.AnimationView_padding_factor, 0.75f);
        LayoutInflater.from(context).inflate(R.layout.animation_view, this);

        mImageLeft = (ImageView) findViewById(R.id.view_left);
        mImageRight = (ImageView) findViewById(R.id.view_right);
        mBgLeft = (RelativeLayout) findViewById(R.id.frame_left);
        mBgRight = (RelativeLayout) findViewById(R.id.frame_right);

        // change size for ImageView
        ViewGroup.LayoutParams lp = mBgLeft.getLayoutParams();
        // Both background frames share bgWidth and keep whatever height the inflated layout gives
        // them.
        lp.width = bgWidth;
        mBgLeft.setLayoutParams(lp);
        lp = mBgRight.getLayoutParams();
        lp.width = bgWidth;
        mBgRight.setLayoutParams(lp);

        LayoutParams rlp = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        // The left image gets a negative right margin and the right image a negative left margin,
        // each half the image width; for example, width 120 gives -60.
        rlp.setMargins(0, 0, -width/2, 0);
        mImageLeft.setLayoutParams(rlp);
        mImageLeft.setImageResource(resId);

        rlp = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        rlp.setMargins(-width/2, 0, 0, 0);
        mImageRight.setLayoutParams(rlp);
        mImageRight.setImageResource(resId);

        // start animation
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Running only after layout means the x, y, width and height that the animators
                // capture are real values rather than zeros. The listener then removes itself, so
                // the animation is started only once.
                AnimationUtils.startAnimate(mImageLeft, mImageRight, paddingFactor);
                AnimationView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Recycling before the listener fires is fine, because the listener uses the already
        // copied paddingFactor and not the TypedArray.
        t.recycle();
    }
}
