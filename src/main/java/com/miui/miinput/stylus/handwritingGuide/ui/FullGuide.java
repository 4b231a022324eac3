/*
 * Runs a six-page handwriting tutorial in which each page provides a title, a tip, a Lottie
 * animation and exercise text; the page set is chosen by the default locale's language. Three
 * animation views form a sliding window over the previous, current and next pages, and slot 1 is
 * always the visible one. showNextPage and showPreviousPage rotate that list, cross-fade the old
 * and new current views, and preload the freed view with the new neighbour's animation.
 * updateContent refreshes the texts, the indicator dot and, when a listener is set, the host
 * activity's button label. pageIndex is zero-based, while the public page numbers are one-based.
 */
package com.miui.miinput.stylus.handwritingGuide.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.miui.miinput.stylus.MiuiHandWritingGuideActivity;
import com.miui.securitycore.R;

import animators.CrossFadeListener;

import tips.GuideText;

import guide.EditorCallback;
import guide.GestureTouchListener;
import guide.GuidePage;
import guide.OnPageChangedListener;

import consumers.ConfigurationConsumer;

import util.OptionalMapper;
import util.ReflectionInvoker;

import handlers.GuideHost;
import handlers.TitleTouchListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FullGuide extends FrameLayout {
    public static final int START_INDEX = 0;// 起始位置：0
    public final Context context;

    /**
     * Zero-based index into pages. getCurrentPage and setCurrentPage convert to and from one-based
     * numbers.
     */
    public int pageIndex = START_INDEX;

    public List pages;
    /**
     * Holds the previous, current and next animation views in that order; position 1 is always the
     * one that is shown.
     */
    public ArrayList animationViews;
    public EditText exerciseInput;

    public TextView titleView;
    public TextView tipView;

    public View gestureWindow;
    public InstructionIndicator indicator;
    public OnPageChangedListener pageChangedListener;

    public Handler handler;

    public FullGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        LayoutInflater.from(getContext()).inflate(R.layout.stylus_guide_full_layout, this);
        this.animationViews = new ArrayList();
        this.titleView = (TextView) findViewById(R.id.stylus_guide_title);
        this.tipView = (TextView) findViewById(R.id.stylus_guide_tip);
        tipView.setText(GuideText.getText());
        animationViews.add((LottieAnimationView) findViewById(R.id.stylus_guide_animation_one));
        animationViews.add((LottieAnimationView) findViewById(R.id.stylus_guide_animation_two));
        animationViews.add((LottieAnimationView) findViewById(R.id.stylus_guide_animation_three));
        exerciseInput = (EditText) findViewById(R.id.stylus_guide_exercise);
        indicator = (InstructionIndicator) findViewById(R.id.stylus_guide_instruction_indicator);
        // Any locale whose language is "en" takes the first set, whatever its country. Every other
        // language gets the _cn animations. Titles, tips and exercises use the same resource ids
        // in both sets.
        if ("en".equals(Locale.getDefault().getLanguage())) {
            // Only the first page takes its tip from GuideText and has hintExercise set to true,
            // so its exercise appears as a hint instead of prefilled text.
            pages = Arrays.asList(
                    new GuidePage(R.string.guide_hand_write_title, GuideText.getText(), R.raw.stylus_guide_hand_write,
                            R.string.guide_hand_write_exercise, true),
                    new GuidePage(R.string.guide_delete_word_title, R.string.guide_delete_word_tip,
                            R.raw.stylus_guide_delete_word, R.string.guide_delete_word_exercise, false),
                    new GuidePage(R.string.guide_select_word_title, R.string.guide_select_word_tip,
                            R.raw.stylus_guide_select_word, R.string.guide_select_word_exercise, false),
                    new GuidePage(R.string.guide_insert_blank_title, R.string.guide_insert_blank_tip,
                            R.raw.stylus_guide_insert_blank, R.string.guide_insert_blank_exercise, false),
                    new GuidePage(R.string.guide_new_line_title, R.string.guide_new_line_tip,
                            R.raw.stylus_guide_new_line, R.string.guide_new_line_exercise, false),
                    new GuidePage(R.string.guide_insert_word_title, R.string.guide_insert_word_tip,
                            R.raw.stylus_guide_insert_word, R.string.guide_insert_word_exercise, false)
            );
        } else {
            pages = Arrays.asList(
                    new GuidePage(R.string.guide_hand_write_title, GuideText.getText(), R.raw.stylus_guide_hand_write_cn,
                            R.string.guide_hand_write_exercise, true),
                    new GuidePage(R.string.guide_delete_word_title, R.string.guide_delete_word_tip,
                            R.raw.stylus_guide_delete_word_cn, R.string.guide_delete_word_exercise, false),
                    new GuidePage(R.string.guide_select_word_title, R.string.guide_select_word_tip,
                            R.raw.stylus_guide_select_word_cn, R.string.guide_select_word_exercise, false),
                    new GuidePage(R.string.guide_insert_blank_title, R.string.guide_insert_blank_tip,
                            R.raw.stylus_guide_insert_blank_cn, R.string.guide_insert_blank_exercise, false),
                    new GuidePage(R.string.guide_new_line_title, R.string.guide_new_line_tip,
                            R.raw.stylus_guide_new_line_cn, R.string.guide_new_line_exercise, false),
                    new GuidePage(R.string.guide_insert_word_title, R.string.guide_insert_word_tip,
                            R.raw.stylus_guide_insert_word_cn, R.string.guide_insert_word_exercise, false)
            );
        }
        gestureWindow = findViewById(R.id.gesture_window);

        // 指示器的点数与引导页数一致
        int size = pages.size();
        if (size > 0) {
            // Sets one dot per page. The checked dot is reset to 0 when the indicator already had
            // dots, for example its default of 1; updateContent later moves it to the current
            // page.
            int length = indicator.itemCount;
            indicator.itemCount = size;
            indicator.checkedItem = length <= 0 ? length - 1 : 0;
            indicator.invalidate();
        }

        animationViews.forEach(new ConfigurationConsumer(7, this));

        loadAnimations();
        updateContent();
        gestureWindow.setOnTouchListener(new GestureTouchListener(this, getContext()));
        titleView.setOnTouchListener(new TitleTouchListener(1, this));
    }

    private int getCurrentIndex() {
        return pageIndex;
    }

    private int getNextIndex() {
        return pageIndex + 1;
    }

    private int getPreIndex() {
        return pageIndex - 1;
    }

    /**
     * Fills slots 0, 1 and 2 with pages pageIndex-1, pageIndex and pageIndex+1, and skips any slot
     * whose page index falls outside the list. At pageIndex 0, slot 0 is left untouched, slot 1
     * gets page 0 at full alpha, and slot 2 gets page 1 hidden. Each loaded view is rewound to
     * progress 0 and stopped.
     */
    public final void loadAnimations() {
        int preIndex = getPreIndex();

        for (int i = 0; i < 3; i++, preIndex++) {
            if (preIndex >= 0 && preIndex < pages.size()) {
                GuidePage page = (GuidePage) pages.get(preIndex);
                boolean visible = i == 1;
                LottieAnimationView view = (LottieAnimationView) animationViews.get(i);
                view.setAnimation(page.animationRes);
                view.setAlpha(visible ? 1f : 0f);
                view.setVisibility(visible ? VISIBLE : GONE);
                view.setProgress(0);
                view.cancelAnimation();
            }
        }
    }

    public final void showNextPage() {
        // On the last page, index 5 of 6, the call returns with nothing changed.
        if (getCurrentIndex() >= pages.size() - 1) {
            return;
        } else {
            pageIndex++;
        }
        // Rotating left moves the old previous view to the end, where it becomes the new next
        // slot. The old current view lands at 0 and is the one faded out by crossFade(0), while
        // the old next view becomes slot 1.
        LottieAnimationView remove = (LottieAnimationView) animationViews.remove(0);
        animationViews.add(remove);
        crossFade(0);
        // The recycled view gets the following page's animation only when that page exists. On
        // arriving at the last page it keeps its old animation and stays hidden.
        int nextIndex = getNextIndex();
        if (nextIndex >= 0 && nextIndex < pages.size()) {
            remove.setAnimation(((GuidePage) pages.get(nextIndex)).animationRes);
        }
    }

    public final void showPreviousPage() {
        if (getCurrentIndex() <= 0) {
            return;
        } else {
            pageIndex--;
        }
        // This mirrors showNextPage. The old next view moves to the front as the new previous
        // slot, and the view that was current, now at slot 2, is faded out by crossFade(2).
        LottieAnimationView remove = (LottieAnimationView) animationViews.remove(2);
        animationViews.add(0, remove);
        crossFade(2);
        int preIndex = getPreIndex();
        if (preIndex >= 0 && preIndex < pages.size()) {
            remove.setAnimation(((GuidePage) pages.get(preIndex)).animationRes);
        }
    }

    /**
     * Fades slot 1 in and the view at index out, both together over 170 ms with one shared
     * interpolator. Both views are handed to CrossFadeListener.
     */
    public final void crossFade(int index) {
        LottieAnimationView newActiveView = (LottieAnimationView) animationViews.get(1);
        LottieAnimationView oldView = (LottieAnimationView) animationViews.get(index);

        // 定义动画插值器
        PathInterpolator opacityInterpolator = new PathInterpolator(0.5f, 0.f, 0.6f, 1.f);

        // 淡入动画
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(newActiveView, View.ALPHA, 0f, 1f);
        // 淡出动画
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(oldView, View.ALPHA, 1f, 0f);

        // 同时播放两个动画
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(fadeIn).with(fadeOut);

        // 设置动画属性
        animatorSet.setDuration(170);
        animatorSet.setInterpolator(opacityInterpolator);

        animatorSet.addListener(new CrossFadeListener(this, newActiveView, oldView, 2));
        animatorSet.start();
    }

    public final void updateContent() {
        int currentIndex = getCurrentIndex();
        GuidePage page = (GuidePage) pages.get(currentIndex);
        // Only the insert-word page, recognised by its title resource, forces a single-line
        // exercise field; every other page allows multiple lines.
        if (page.titleRes == R.string.guide_insert_word_title) {
            this.exerciseInput.setSingleLine();
        } else {
            this.exerciseInput.setSingleLine(false);
        }
        titleView.setText(page.titleRes);
        tipView.setText(page.tipRes);
        boolean hintExercise = page.hintExercise;
        int exerciseRes = page.exerciseRes;
        // Hint pages clear the text and show the exercise as a hint, while the other pages clear
        // the hint and prefill the text, so the field never carries both after a page change.
        if (hintExercise) {
            exerciseInput.setText("");
            exerciseInput.setHint(exerciseRes);
        } else {
            exerciseInput.setHint("");
            exerciseInput.setText(exerciseRes);
        }
        // When the reflective call yields a value, it is mapped and handed to EditorCallback; an
        // empty Optional skips this step.
        ReflectionInvoker.invokeMethod(exerciseInput, "getEditorForTesting", null)
                .flatMap(new OptionalMapper(16))
                .ifPresent(new EditorCallback());
        exerciseInput.clearFocus();
        indicator.setCheckItem(currentIndex);
        // The listener is cast to GuideHost and its owner to MiuiHandWritingGuideActivity, so any
        // other listener type fails here with a ClassCastException. On page 6 of 6 the button
        // reads guide_done; on any earlier page it reads guide_continue.
        if (pageChangedListener != null) {
            int currentPage = getCurrentPage();
            MiuiHandWritingGuideActivity activity =
                    (MiuiHandWritingGuideActivity) ((GuideHost) pageChangedListener).owner;
            int maxPage = activity.mFullGuide.getMaxPage();
            activity.mNextButton.setText(currentPage == maxPage ? R.string.guide_done : R.string.guide_continue);
        }
    }

    public int getCurrentPage() {
        return getCurrentIndex() + 1;
    }

    public EditText getExercise() {
        return exerciseInput;
    }

    public int getMaxPage() {
        return pages.size();
    }

    public void setCurrentPage(int page) {
        // Accepts 1 through getMaxPage(). Page 3 sets pageIndex to 2 and reloads all three slots,
        // so the jump happens without a cross-fade.
        if (page <= 0 || page > getMaxPage()) {
            throw new IndexOutOfBoundsException("index = " + page + ", length = " + getMaxPage());
        }
        pageIndex = page - 1;
        loadAnimations();
        updateContent();
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        this.pageChangedListener = listener;
    }
}
