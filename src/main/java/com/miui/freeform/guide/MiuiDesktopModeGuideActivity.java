/*
 * Full-screen guide for desktop mode that fades in, shows a pager of Lottie animation pages and
 * fades out again. onCreate builds one page per GuideItem, installs a fixed-speed scroller on the
 * pager, wires the button, page and animation listeners, and shows page 0. onResume runs the enter
 * animation once. finish and onStop both record in system settings that the guide is no longer
 * showing and has been shown. onDestroy sets desktop mode on only when modeChanged is true. The
 * current page index survives recreation through the saved-state bundle.
 */
package com.miui.freeform.guide;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import reflection.ReflectUtils;

import callbacks.LottieCallback;

import com.airbnb.lottie.LottieAnimationView;
import com.miui.securitycore.R;

import components.ButtonClickListener;
import components.GuideItem;
import components.GuideListener;
import components.GuidePage;
import components.GuidePagerAdapter;
import components.FixedSpeedScroller;
import components.PageChangeListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import miuix.animation.Folme;
import miuix.animation.IHoverStyle;

import handlers.GuideHandler;

public class MiuiDesktopModeGuideActivity extends Activity {
    public final static int DEFAULT_PAGE = 0;
    public TextView continueButton;
    public GuidePagerAdapter pagerAdapter;
    public CardView cardView;
    public int currentIndex;
    public InstructionIndicator indicator;
    public List pages;
    public View rootView;
    public TextView cancelButton;
    public GuideHandler handler;
    /**
     * Set after the first enter animation so that later resumes do not replay it.
     */
    public boolean animated;
    public boolean modeChanged;
    /**
     * Value written to miui_dkt_mode in onDestroy when modeChanged is true.
     */
    public final int desktopModeValue = 0x1;
    public ViewPager viewPager;
    public boolean transitioning;
    public TextView tipView;
    public TextView titleView;
    public boolean dismissed;

    public MiuiDesktopModeGuideActivity() {
        modeChanged = false;
    }

    // Finishes the activity directly, skipping the exit animation of finish()
    public static void finishWithoutAnimation(MiuiDesktopModeGuideActivity activity) {
        activity.superFinish();
    }

    public final void showPage(int i) {
        currentIndex = i;
        transitioning = false;
        // Throws for an index outside the pages list; the summary and the continue label stay the
        // same on every page, and only the title changes.
        GuideItem guideItem = (GuideItem) pages.get(i);
        titleView.setText(guideItem.title);
        TextView textView = tipView;
        textView.setText(R.string.desktop_mode_guide_summary);
        indicator.setCheckItem(currentIndex);
        boolean isLastPage = i == pages.size() - 1;
        TextView textView2 = continueButton;
        textView2.setText(R.string.desktop_btn_continue);
        GuidePagerAdapter guidePagerAdapter = pagerAdapter;
        // The adapter is told the page as well, so the pager content stays in step with the title
        // and indicator.
        guidePagerAdapter.setCurrentPage(currentIndex);
    }

    @Override
    public final void finish() {
        // Writes the same two flags as onStop, so closing through finish marks the guide as shown
        // before the exit animation starts.
        android.provider.Settings.System.putInt(getApplicationContext().getContentResolver(), "showing_guide_miui_desktop_mode", 0);
        android.provider.Settings.System.putInt(getApplicationContext().getContentResolver(), "show_guide_miui_desktop_mode", 1);
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.desktop_out_center);
        cardView.startAnimation(loadAnimation);
        View view = rootView;
        ViewPropertyAnimator alpha = view.animate().alpha(0.0f);
        // Fades the whole window to 0 over 150 ms; super.finish is not called here, so closing the
        // activity depends on the GuideListener in mode 2.
        alpha.setInterpolator(AnimationUtils.loadInterpolator(this, R.anim.decelerate_cubic)).setDuration(150).setListener(new GuideListener(this, 2)).start();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.desktop_mode_guide);
        // Lets the content lay out under the system bars instead of being inset by them.
        getWindow().setDecorFitsSystemWindows(false);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.layoutInDisplayCutoutMode = 3;
        getWindow().getDecorView().setSystemUiVisibility(1024);
        getWindow().setAttributes(attributes);
        getWindow().addFlags(134217728);
        handler = new GuideHandler(this, Looper.myLooper(), 5);
        rootView = getWindow().getDecorView();
        // The window starts fully transparent so that the fade to 1 in onResume is visible.
        rootView.setAlpha(0.0f);
        viewPager = (ViewPager) findViewById(R.id.guide_animation);
        titleView = (TextView) findViewById(R.id.title_tv);
        tipView = (TextView) findViewById(R.id.tip_tv);
        indicator = (InstructionIndicator) findViewById(R.id.instruction_indicator);
        cancelButton = (TextView) findViewById(R.id.cancel_bt);
        continueButton = (TextView) findViewById(R.id.continue_bt);
        cardView = (CardView) findViewById(R.id.desktop_cardview);
        try {
            CardView cardView2 = cardView;
            // Smooth corners are switched on by reflection; when the card has no such method the
            // exception is printed and the card keeps its normal corners.
            cardView2.getClass().getMethod("setSmoothCornerEnabled", boolean.class).invoke(cardView, true);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // A single page only, so the pager holds one animation and the indicator gets one dot.
        pages = Arrays.asList(new GuideItem[]{new GuideItem(new GuidePage())});
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        for (GuideItem item : (List<GuideItem>) pages) {
            View inflate = getLayoutInflater().inflate(R.layout.desktop_guide_animation_layout, null, false);
            LottieAnimationView lottieAnimationView = (LottieAnimationView) inflate.findViewById(R.id.animation);
            lottieAnimationView.setAnimation(item.animationRes);
            arrayList.add(inflate);
            // Page views and their animation views go into two parallel lists at the same index;
            // onRestoreInstanceState relies on this when it looks up the animation by
            // currentIndex.
            arrayList2.add(lottieAnimationView);
            lottieAnimationView.addAnimatorListener(new GuideListener(this, 0));
            LottieCallback lottieCallback = new LottieCallback(1, this);
            lottieAnimationView.addAnimatorUpdateListener(lottieCallback);
        }
        pagerAdapter = new GuidePagerAdapter(arrayList, arrayList2, 0);
        ViewPager viewPager2 = viewPager;
        FixedSpeedScroller fixedSpeedScroller = new FixedSpeedScroller(this, new DecelerateInterpolator(1.5f), 0);
        // Replace the pager's scroller through reflection
        try {
            Field findField = ReflectUtils.findField(viewPager2.getClass(), "mScroller");
            Class<?> valueType = Scroller.class;
            if (valueType == int.class) {
                findField.set(viewPager2, ((Integer) (Object) fixedSpeedScroller).intValue());
            } else if (valueType == float.class) {
                findField.set(viewPager2, ((Float) (Object) fixedSpeedScroller).floatValue());
            } else if (valueType == long.class) {
                findField.set(viewPager2, ((Long) (Object) fixedSpeedScroller).longValue());
            } else if (valueType == boolean.class) {
                findField.set(viewPager2, ((Boolean) (Object) fixedSpeedScroller).booleanValue());
            } else if (valueType == double.class) {
                findField.set(viewPager2, ((Double) (Object) fixedSpeedScroller).doubleValue());
            } else if (valueType == char.class) {
                findField.set(viewPager2, ((Character) (Object) fixedSpeedScroller).charValue());
            } else if (valueType == byte.class) {
                findField.set(viewPager2, ((Byte) (Object) fixedSpeedScroller).byteValue());
            } else if (valueType == short.class) {
                findField.set(viewPager2, ((Short) (Object) fixedSpeedScroller).shortValue());
            } else {
                findField.set(viewPager2, Scroller.class.cast(fixedSpeedScroller));
            }
        } catch (Exception e) {
            // If the field lookup or the assignment fails, the error is only logged and the pager
            // keeps its own scroller.
            Log.d("ReflectUtils", "setValue", e);
        }
        viewPager.setAdapter(pagerAdapter);
        InstructionIndicator pageIndicator = indicator;
        int size = pages.size();
        if (size > 0) {
            // If the indicator's count is 0 or less, the checked index becomes count - 1 (a count
            // of 0 gives -1); otherwise it becomes 0. The fields are set directly, bypassing the
            // clamp in setCheckItem.
            int checked = pageIndicator.count;
            if (checked <= 0) {
                checked--;
            } else {
                checked = 0;
            }
            pageIndicator.count = size;
            pageIndicator.checkedIndex = checked;
            pageIndicator.invalidate();
        }
        continueButton.setOnClickListener(new ButtonClickListener(this, 0));
        cancelButton.setOnClickListener(new ButtonClickListener(this, 1));
        // Both buttons get Folme touch feedback and the same floated hover effect.
        Folme.useAt(continueButton).touch().handleTouchOf(continueButton);
        Folme.useAt(cancelButton).touch().handleTouchOf(cancelButton);
        IHoverStyle hover = Folme.useAt(continueButton).hover();
        IHoverStyle.HoverEffect hoverEffect = IHoverStyle.HoverEffect.FLOATED;
        IHoverStyle effect = hover.setEffect(hoverEffect);
        effect.handleHoverOf(continueButton);
        Folme.useAt(cancelButton).hover().setEffect(hoverEffect).handleHoverOf(cancelButton);
        viewPager.addOnPageChangeListener(new PageChangeListener(0, this));
        // showPage(0) puts checkedIndex back to 0 through setCheckItem, because 0 is below the new
        // count; the indicator is then hidden anyway.
        showPage(0);
        indicator.setVisibility(View.GONE);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The flag is cleared after use so that desktop mode is written at most once for each true
        // setting.
        if (modeChanged) {
            android.provider.Settings.System.putInt(getApplicationContext().getContentResolver(), "miui_dkt_mode", desktopModeValue);
        }
        modeChanged = false;
    }

    @Override
    public final void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        int index = bundle.getInt("CURRENT_INDEX", 0);
        // Index 0 is both the default and the value onSaveInstanceState leaves out, so there is
        // nothing to restore.
        if (index == 0) {
            return;
        }
        currentIndex = index;
        showPage(index);
        LottieAnimationView lottieAnimationView = (LottieAnimationView) ((List) pagerAdapter.animationViews).get(currentIndex);
        // Resumes the Lottie animation of the restored page from the adapter's list, which is
        // indexed the same way as pages.
        lottieAnimationView.resumeAnimation();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs only on the first resume of this instance; returning from onStop does not fade in
        // again.
        if (animated) {
            return;
        }
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.desktop_in_center);
        cardView.startAnimation(loadAnimation);
        View view = rootView;
        // Fades the window from the transparency set in onCreate to fully opaque over 300 ms.
        ViewPropertyAnimator alpha = view.animate().setInterpolator(AnimationUtils.loadInterpolator(getApplicationContext(), R.anim.decelerate_cubic)).alpha(1.0f).setDuration(300);
        alpha.setListener(new GuideListener(this, 1)).start();
        animated = true;
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        int index = currentIndex;
        // Page 0 is not stored, which matches the early return on 0 when restoring.
        if (index == 0) {
            return;
        }
        bundle.putInt("CURRENT_INDEX", index);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Leaving the guide by any route that stops it clears the showing flag and marks the guide
        // as shown.
        android.provider.Settings.System.putInt(getApplicationContext().getContentResolver(), "showing_guide_miui_desktop_mode", 0);
        android.provider.Settings.System.putInt(getApplicationContext().getContentResolver(), "show_guide_miui_desktop_mode", 1);
    }

    /**
     * Calls Activity.finish directly, skipping the animated override; the static helper reaches it
     * from outside.
     */
    private void superFinish() {
        super.finish();
    }
}
