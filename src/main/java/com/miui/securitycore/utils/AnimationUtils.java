/*
 * Runs a repeating animation on two views: both dip down and squash vertically and then return,
 * while they slide apart horizontally. startAnimate plays six animators together in one set and
 * starts the set again after each run. Start and end positions are read from the views when the
 * animators are built, so the views must already be laid out.
 */
package com.miui.securitycore.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class AnimationUtils {

    private static final long sDurationX = 1200;
    private static final long sDurationY = 600;


    private AnimationUtils() {

    }

    public static void startAnimate(View left, View right, float paddingFactor) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The vertical animators run 600 ms and reverse once, 1200 ms in all, which matches the
        // horizontal slide, so every part of a cycle ends at the same time.
        animatorSet
                .play(buildAnimatorScaleY(left)).with(buildAnimatorScaleY(right))
                .with(buildAnimatorY(left)).with(buildAnimatorY(right))
                .with(buildAnimatorX(right, false, paddingFactor)).with(
                        buildAnimatorX(left, true, paddingFactor));

        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();

        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Each restart reuses the same animators and their stored start values, so the
                // views jump back to where they began and repeat after a 300 ms pause.
                animation.setStartDelay(300);
                animation.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    private static ObjectAnimator buildAnimatorScaleY(View image) {
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(image, "scaleY", new float[] {
                1.0f, 0.9f
        });
        animatorScaleY.setRepeatMode(ObjectAnimator.REVERSE);
        animatorScaleY.setRepeatCount(1);
        animatorScaleY.setDuration(sDurationY);

        return animatorScaleY;
    }

    private static ObjectAnimator buildAnimatorY(View image) {
        float y = image.getY();
        int height = image.getHeight();
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(image, "y", new float[] {
                y, y + height / 20f
        });
        animatorY.setRepeatMode(ObjectAnimator.REVERSE);
        animatorY.setRepeatCount(1);
        animatorY.setDuration(sDurationY);

        return animatorY;
    }

    private static ObjectAnimator buildAnimatorX(View image, boolean isLeft, float paddingFactor) {
        float x = image.getX();
        int width = image.getWidth();
        ObjectAnimator animatorX = null;
        if (isLeft) {
            animatorX = ObjectAnimator.ofFloat(image, "x", new float[] {
                    x, x - width * paddingFactor
            });

        } else {
            animatorX = ObjectAnimator.ofFloat(image, "x", new float[] {
                    x, x + width * paddingFactor
            });

        }
        animatorX.setDuration(sDurationX);
        return animatorX;
    }

}
