/*
 * Drives a six-page guide through a ViewPager: onCreate turns each GuideStep into an inflated page
 * holding a Lottie view, collects the pages and their animations in matching order, and passes
 * both lists to a GuidePagerAdapter. showStep keeps title, tip, indicator, button text, adapter
 * index and card height on one index, and the page-change and click listeners are built around
 * this activity. mIsShow ties the lifecycle together: the first onResume fades the window in and
 * sets it, and a later onStop then fades the window out via finish(). A close broadcast is heard
 * only between onResume and onPause.
 */
package com.miui.miinput.stylus;

import android.app.Activity;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.miui.securitycore.R;

import d.CloseReceiver;

import d4.GuidePagerAdapter;
import d4.PageChangeListener;
import d4.ViewPagerScroller;

import util.OptionalMapper;
import util.ReflectionInvoker;

import h5.VirtualLaserAnimationListener;
import h5.VirtualLaserClickListener;
import h5.GuideStep;
import h5.GuideTip;
import h5.WindowModeConsumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import miuix.animation.Folme;
import miuix.animation.IHoverStyle;

import t2.AnimationFrameListener;

import u0.GuideHandler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Six-step guide: one page per GuideStep, each a Lottie animation with its title and
 * tip, faded in on first resume and faded out on finish().
 */
public class VirtualLaserGuideActivity extends Activity {
    public static final int zero = 0;
    /**
     * Arrays.asList gives a fixed-size list; page order, adapter order and indicator order all
     * follow it.
     */
    public List<GuideStep> mSteps;
    public TextView mContinue;
    /**
     * Index of the visible page; showStep writes it, and onSaveInstanceState stores it only when
     * nonzero.
     */
    public int mCurrentIndex;
    public TextView mSkip;
    public boolean mIsTipUpdating;
    public ViewPager mGuideViewPager;
    public TextView mTipText;
    public CloseReceiver mCloseReceiver;
    public GuideHandler mHandler;
    public InstructionIndicator mInstructionIndicator;
    public View mGuideContainer;
    public TextView mTitleText;
    public View mDecorView;
    /**
     * False until the first onResume; afterwards resumes skip the fade-in and onStop finishes the
     * guide.
     */
    public boolean mIsShow;
    public GuidePagerAdapter mPagerAdapter;
    public float mX;
    public boolean mLaunched;

    // Ends the activity directly, without the fade-out animation of finish()
    public static void finishWithoutAnimation(VirtualLaserGuideActivity activity) {
        activity.superFinish();
    }

    @Override // android.app.Activity
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.virtual_laser_guide_layout);
        // Content is laid out behind the system bars, leaving insets to the layout.
        getWindow().setDecorFitsSystemWindows(false);
        getWindow().getAttributes().layoutInDisplayCutoutMode = 3;
        this.mHandler = new GuideHandler(this, Looper.myLooper(), 14);
        View decorView = getWindow().getDecorView();
        this.mDecorView = decorView;
        // Transparent until onResume animates alpha up to 1.
        decorView.setAlpha(zero);
        this.mGuideViewPager = (ViewPager) findViewById(R.id.guide_animation);
        this.mGuideContainer = findViewById(R.id.guide_container);
        this.mTitleText = (TextView) findViewById(R.id.title_tv);
        this.mTipText = (TextView) findViewById(R.id.tip_tv);
        this.mInstructionIndicator = (InstructionIndicator) findViewById(R.id.instruction_indicator);
        this.mSkip = (TextView) findViewById(R.id.skip_bt);
        this.mContinue = (TextView) findViewById(R.id.continue_bt);
        // Steps two to four share one title and differ only in their tip and animation.
        this.mSteps = Arrays.asList(new GuideStep(R.string.laser_guide_laser_title, new GuideTip(R.string.laser_guide_laser_summary), R.raw.laser), new GuideStep(R.string.stylus_laser_title, new GuideTip(R.string.laser_guide_mark_summary_first), R.raw.laser_mark_first), new GuideStep(R.string.stylus_laser_title, new GuideTip(R.string.laser_guide_mark_summary_second), R.raw.laser_mark_second), new GuideStep(R.string.stylus_laser_title, new GuideTip(R.string.laser_guide_mark_summary_third), R.raw.laser_mark_third), new GuideStep(R.string.laser_guide_page_title, new GuideTip(R.string.laser_guide_page_summary), R.raw.laser_page), new GuideStep(R.string.laser_guide_remote_title, new GuideTip(R.string.laser_guide_remote_summary), R.raw.laser_remote));
        List<View> views = new ArrayList<>();
        List<LottieAnimationView> animationViews = new ArrayList<>();
        for (GuideStep guideStep : this.mSteps) {
            // Inflated detached from any parent; each root becomes one pager page.
            View rootLayout = getLayoutInflater().inflate(R.layout.laser_guide_animation_layout, (ViewGroup) null, false);
            LottieAnimationView animation = (LottieAnimationView) rootLayout.findViewById(R.id.animation);
            // Unlike the touch-film guide, no image asset delegate is set on these animations.
            animation.setAnimation(guideStep.animationRes);
            views.add(rootLayout);
            animationViews.add(animation);
            animation.addAnimatorListener(new VirtualLaserAnimationListener(this, 0));
            animation.addAnimatorUpdateListener(new AnimationFrameListener(5, this));
        }
        // Built from two lists filled side by side, so entry i of views and animationViews is step
        // i.
        this.mPagerAdapter = new GuidePagerAdapter(views, animationViews, 4);
        ViewPagerScroller scroller = new ViewPagerScroller(this, new DecelerateInterpolator(1.5f), 3);
        // A scroller with a 1.5 decelerate curve is put into the pager by reflection, as ViewPager
        // offers no setter for it.
        ReflectionInvoker.setScroller(this.mGuideViewPager, scroller);
        this.mGuideViewPager.setAdapter(this.mPagerAdapter);
        // Six indicator items, one for each step.
        this.mInstructionIndicator.setLength(this.mSteps.size());
        this.mContinue.setOnClickListener(new VirtualLaserClickListener(this, 0));
        this.mSkip.setOnClickListener(new VirtualLaserClickListener(this, 1));
        Folme.useAt(this.mContinue).touch().handleTouchOf(this.mContinue);
        Folme.useAt(this.mSkip).touch().handleTouchOf(this.mSkip);
        Folme.useAt(this.mContinue).hover().setEffect(IHoverStyle.HoverEffect.FLOATED).handleHoverOf(this.mContinue);
        Folme.useAt(this.mSkip).hover().setEffect(IHoverStyle.HoverEffect.FLOATED).handleHoverOf(this.mSkip);
        this.mGuideViewPager.addOnPageChangeListener(new PageChangeListener(3, this));
        // Runs only after the adapter and views exist, because showStep uses every one of them.
        showStep(zero);
        applyWindowConfiguration(getResources().getConfiguration());
        // Registered later in onResume, so it must exist before the first resume.
        this.mCloseReceiver = new CloseReceiver(16, this);
    }

    /**
     * The index must be within 0..mSteps.size() - 1, since mSteps.get throws outside that range.
     */
    public final void showStep(int index) {
        this.mCurrentIndex = index;
        this.mIsTipUpdating = false;
        GuideStep step = this.mSteps.get(index);
        this.mTitleText.setText(step.titleRes);
        this.mTipText.setText(step.tips.get(zero).textRes);
        // Toggling off and back on guarantees a selection change even if the tip was already
        // selected.
        this.mTipText.setSelected(false);
        this.mTipText.setSelected(true);
        this.mInstructionIndicator.setCheckItem(this.mCurrentIndex);
        // With 6 steps only index 5 passes 5 >= 5 and shows the finish text; indexes 0 to 4 show
        // continue.
        if (this.mCurrentIndex >= this.mSteps.size() - 1) {
            this.mContinue.setText(R.string.stylus_success);
        } else {
            this.mContinue.setText(R.string.stylus_btn_continue);
        }
        this.mPagerAdapter.setCurrentIndex(this.mCurrentIndex);
        // Extra height is one tip unit per line beyond the first; one or zero lines leave only the
        // card height.
        int lineCount = this.mTipText.getLineCount();
        int scale = zero;
        if (lineCount > 1) {
            scale = (int) getResources().getDimension(R.dimen.laser_guide_tip_height_default);
            lineCount--;
        }
        int mGuideCardHeight = (int) getResources().getDimension(R.dimen.laser_guide_card_height);
        ViewGroup.LayoutParams layoutParams = this.mGuideContainer.getLayoutParams();
        // Example: a 4-line tip with a 24 px unit and a 280 px card gives 24 * 3 + 280 = 352 px.
        layoutParams.height = (scale * lineCount) + mGuideCardHeight;
        this.mGuideContainer.setLayoutParams(layoutParams);
    }

    @Override // android.app.Activity
    public final void finish() {
        // Overrides finish() with a 170 ms fade to alpha 0 and no call to super.finish(); the
        // listener receives the end of the fade.
        this.mDecorView.animate().alpha(0.0f).setInterpolator(new PathInterpolator(0.5f, 0.0f, 0.6f, 1.0f)).setDuration(170L).setListener(new VirtualLaserAnimationListener(this, 2)).start();
    }

    @Override // android.app.Activity
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key reads as 0, and page one is already on screen from onCreate, so restore
        // stops there.
        int index = savedInstanceState.getInt("CURRENT_INDEX", zero);
        if (index == 0) {
            return;
        }
        this.mCurrentIndex = index;
        // The restored page's Lottie view is fetched from the adapter's list and resumed after
        // showStep updates the texts.
        showStep(index);
        ((LottieAnimationView) ((List) this.mPagerAdapter.animationViews).get(this.mCurrentIndex)).resumeAnimation();
    }

    @Override // android.app.Activity
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        int i = this.mCurrentIndex;
        // Nothing is written for page one, matching the default of 0 that restore uses.
        if (i == 0) {
            return;
        }
        outState.putInt("CURRENT_INDEX", i);
    }

    @Override // android.app.Activity
    public final void onResume() {
        super.onResume();
        // Lets other components close the guide with a local broadcast. It is unregistered in
        // onPause, so it is registered again at each resume.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.mCloseReceiver, new IntentFilter("ACTION_CLOSE_STYLUS_GUIDE"));
        // mIsShow is set below, so the fade-in runs once per showing.
        if (this.mIsShow) {
            return;
        }
        // Same 170 ms curve as the fade-out in finish(), run only on the first resume.
        this.mDecorView.animate().setInterpolator(new PathInterpolator(0.5f, 0.0f, 0.6f, 1.0f)).alpha(1.0f).setDuration(170L).setListener(new VirtualLaserAnimationListener(this, 1)).start();
        this.mIsShow = true;
        this.mTipText.setSelected(true);
    }

    @Override // android.app.Activity
    public final void onStop() {
        super.onStop();
        Log.i("VirtualLaserGuideActivity", "onStop mIsShow = " + this.mIsShow);
        // Closing on stop applies only after the guide has been shown once.
        if (this.mIsShow) {
            finish();
        }
    }

    @Override // android.app.Activity
    public final void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        // The new configuration is applied so the window mode follows the multi-window change.
        applyWindowConfiguration(newConfig);
    }

    @Override // android.app.Activity
    public final void onPause() {
        super.onPause();
        // Undoes the onResume registration, so close broadcasts are heard only while resumed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mCloseReceiver);
    }

    public final void applyWindowConfiguration(Configuration configuration) {
        Class<?> configClass = ReflectionInvoker.findClass("android.app.WindowConfiguration");
        // Pulls windowConfiguration out of the Configuration by reflection; an empty Optional
        // skips the consumer.
        ReflectionInvoker.getFieldValue(configuration.getClass(), configuration, "windowConfiguration", configClass).flatMap(new OptionalMapper(15)).ifPresent(new WindowModeConsumer(this, 0));
    }

    private void superFinish() {
        // Only finishWithoutAnimation calls this, ending the activity without the fade-out.
        super.finish();
    }
}
