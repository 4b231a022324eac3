/*
 * Shows a stylus handwriting guide in a window that starts fully transparent, fades in on its
 * first resume and fades out when finish() is called. The fade-out does not finish the activity
 * itself: an AnimationEndListener built with this activity is attached to it, and callSuperFinish,
 * reached through finishWithoutAnimation, runs the real Activity.finish(). Which guide is showing,
 * a simple one or a multi-page full one, is tracked by mIsFirstPage and carried across recreation
 * through the instance-state bundle. A local close broadcast is listened for only between onResume
 * and onPause, and onStop finishes the guide once it has been shown.
 */
package com.miui.miinput.stylus;

import android.app.Activity;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.Button;

import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.miui.miinput.stylus.handwritingGuide.ui.FullGuide;
import com.miui.miinput.stylus.handwritingGuide.ui.SimpleGuide;
import com.miui.securitycore.R;

import d.CloseReceiver;

import consumers.ConfigurationConsumer;

import util.OptionalMapper;
import util.ReflectionInvoker;

import h5.AnimationEndListener;
import h5.GuideClickListener;

import miuix.animation.Folme;
import miuix.animation.IHoverStyle;

import handlers.GuideHost;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class MiuiHandWritingGuideActivity extends Activity {
    public static final int NO_FLAGS = 0;
    private static final String TAG = "GuideActivity";
    public Button mNextButton;
    /**
     * Container height in pixels, read from a dimension resource in onCreate and applied when
     * state is restored onto the full guide.
     */
    public int mFullGuideHeight;
    public FullGuide mFullGuide;
    public SimpleGuide mSimpleGuide;
    /**
     * Starts true; saved under IS_FIRST_PAGE, and when restored as false the full guide is shown
     * in place of the simple one.
     */
    public boolean mIsFirstPage = true;
    public float mProgress;
    public View mDecorView;
    public PathInterpolator mInterpolator;
    /**
     * Set true after the first fade-in and never cleared here, so it both stops later resumes from
     * fading in again and lets onStop finish the guide.
     */
    public boolean mIsShow;
    public Handler mHandler;
    public CardView mContainer;
    public CloseReceiver closeReceiver;

    // Finishes the activity directly, bypassing the fade-out animation in finish().
    public static void finishWithoutAnimation(MiuiHandWritingGuideActivity activity) {
        activity.callSuperFinish();
    }

    // Reads the hidden windowConfiguration field of the configuration via reflection.
    public final void applyWindowConfiguration(Configuration configuration) {
        // The resolved class is passed as the expected type of the field being read.
        Class cls = ReflectionInvoker.findClass("android.app.WindowConfiguration");
        // The lookup result is used through flatMap and ifPresent, so when the field or the mapped
        // value is absent nothing is applied.
        ReflectionInvoker.getFieldValue(configuration.getClass(), configuration, "windowConfiguration", cls)
                .flatMap(new OptionalMapper(11))
                .ifPresent(new ConfigurationConsumer(6, this));
    }

    @Override
    public final void finish() {
        // Fades alpha to 0 over 170 ms with the same curve as the fade-in; the activity stays open
        // until the listener handles the end of the animation.
        mDecorView.animate().alpha(0.0f).setInterpolator(mInterpolator).setDuration(170L).setListener(new AnimationEndListener(this, 3)).start();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.stylus_hand_writing_guide_layout);
        Log.i(TAG, "onCreate.");
        mHandler = new Handler(Looper.getMainLooper());
        // With decor fitting turned off, content is laid out behind the system bars instead of
        // being inset by them.
        getWindow().setDecorFitsSystemWindows(false);
        // 3 is LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS, which lets the window extend into display
        // cutout areas on every edge.
        getWindow().getAttributes().layoutInDisplayCutoutMode = 3;
        mFullGuideHeight = getResources().getDimensionPixelSize(R.dimen.full_guide_window_height);
        // Cubic curve with control points (0.5, 0) and (0.6, 1), used for both the fade-in and the
        // fade-out.
        mInterpolator = new PathInterpolator(0.5f, 0.0f, 0.6f, 1.0f);
        mDecorView = getWindow().getDecorView();
        // Starts invisible so that onResume can fade it in.
        mDecorView.setAlpha(0);
        mNextButton = findViewById(R.id.btn_next);
        // The same listener class handles both buttons; the second argument is 0 for the next
        // button and 1 for the skip button.
        mNextButton.setOnClickListener(new GuideClickListener(this, 0));
        Button button = findViewById(R.id.btn_skip);
        button.setOnClickListener(new GuideClickListener(this, 1));
        mSimpleGuide = findViewById(R.id.stylus_guide_simple);
        mFullGuide = findViewById(R.id.stylus_guide);
        mContainer = findViewById(R.id.container);
        mFullGuide.setOnPageChangedListener(new GuideHost(this));
        // Folme touch feedback plus floated hover effects are attached to both buttons.
        Folme.useAt(mNextButton).touch().handleTouchOf(mNextButton);
        Folme.useAt(button).touch().handleTouchOf(button);
        Folme.useAt(mNextButton).hover().setEffect(IHoverStyle.HoverEffect.FLOATED).handleHoverOf(mNextButton);
        Folme.useAt(button).hover().setEffect(IHoverStyle.HoverEffect.FLOATED).handleHoverOf(button);
        // Applies the starting configuration; onMultiWindowModeChanged repeats this whenever the
        // window mode changes.
        applyWindowConfiguration(getResources().getConfiguration());
        // Only created here; it is registered in onResume and unregistered in onPause.
        closeReceiver = new CloseReceiver(11, this);
    }

    @Override
    public final void onMultiWindowModeChanged(boolean z, Configuration configuration) {
        super.onMultiWindowModeChanged(z, configuration);
        applyWindowConfiguration(configuration);
    }

    @Override
    public final void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
    }

    @Override
    public final void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // onSaveInstanceState always stores this flag, so a restored bundle carries it.
        mIsFirstPage = bundle.getBoolean("IS_FIRST_PAGE");
        if (mIsFirstPage) {
            return;
        }
        // Rebuilds the full-guide state directly, without animation: the container takes the full
        // height, the simple guide becomes GONE (8), and the full guide becomes opaque and VISIBLE
        // (0).
        ViewGroup.LayoutParams layoutParams = mContainer.getLayoutParams();
        layoutParams.height = mFullGuideHeight;
        mContainer.setLayoutParams(layoutParams);
        mSimpleGuide.setAlpha(0.0f);
        mSimpleGuide.setVisibility(8);
        mFullGuide.setAlpha(1.0f);
        mFullGuide.setVisibility(0);
        // Falls back to page 1 and empty exercise text when those keys are missing.
        mFullGuide.setCurrentPage(bundle.getInt("CURRENT_PAGE", 1));
        mFullGuide.getExercise().setText(bundle.getString("EXERCISE", ""));
        ((LottieAnimationView) mFullGuide.animationViews.get(1)).playAnimation();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Log.i(TAG, "onResume mIsShow = " + mIsShow);
        // The close receiver is unregistered in onPause, so it is registered at each resume. The
        // fade-in runs only on the first resume, because mIsShow is never cleared in this class.
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter("ACTION_CLOSE_STYLUS_GUIDE"));
        if (mIsShow) {
            return;
        }
        // Fades the window in over 170 ms from the alpha of 0 set in onCreate.
        mDecorView.animate().setInterpolator(mInterpolator).alpha(1.0f).setDuration(170L).start();
        mIsShow = true;
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        bundle.putBoolean("IS_FIRST_PAGE", mIsFirstPage);
        // On the first page this returns before super.onSaveInstanceState, so only the flag is
        // stored; page and exercise text are stored only for the full guide.
        if (mIsFirstPage) {
            return;
        }
        bundle.putInt("CURRENT_PAGE", mFullGuide.getCurrentPage());
        bundle.putString("EXERCISE", mFullGuide.getExercise().getText().toString());
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final void onStop() {
        super.onStop();
        Log.i(TAG, "onStop mIsShow = " + mIsShow);
        // finish() here starts the fade-out, so the guide closes whenever it stops after having
        // been shown.
        if (mIsShow) {
            finish();
        }
    }

    private void callSuperFinish() {
        super.finish();
    }
}
