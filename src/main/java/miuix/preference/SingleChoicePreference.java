/*
 * A checkable row in a single-choice group that lets a ChoiceListener veto changes and hear about
 * clicks, picks card or non-card styling from the theme, and plays or settles the checkbox's
 * animated vector drawable on bind. onClick sets the flags animating, pendingFrames and firstBind
 * before delegating to the base click handling, so callChangeListener and notifyChanged see them
 * if they run during that call. onBindViewHolder then reads those flags, together with wasClicked,
 * to choose between replaying the animation, posting it, or starting and stopping it at once.
 * After that it resets them. onDetached removes any posted animation runnable so it cannot run
 * against a detached checkbox.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;

import androidx.preference.PreferenceViewHolder;

import com.miui.securitycore.R;

import compat.TouchHelper;

import device.DeviceUtils;

import miuix.view.HapticCompat;
import miuix.view.HapticConstants;

import res.DrawableLoader;

import support.AnimationRunnable;
import support.ChoiceClickRunnable;
import support.ChoiceItem;
import support.ChoiceListener;
import support.StyleableAttrs;

import theme.ThemeUtils;

/**
 * 单项选择Preference
 */
public class SingleChoicePreference extends BaseCheckBoxPreference implements Checkable, ChoiceItem {
    public final Context context;
    public final int cardStyleMode;
    public final boolean cardEnabled;

    /**
     * The value from the first styled attribute, or the entry value set directly by the owning
     * category.
     */
    public String value;
    /**
     * The row view from the most recent bind; it stays null until the first bind, and onClick
     * skips haptics while it is null.
     */
    public View itemView;
    /**
     * Set only when a bind finds a checked CompoundButton, so the posted runnable can be removed
     * from it on detach.
     */
    public CompoundButton checkBox;
    public boolean firstBind = true;
    public boolean animating;
    public boolean wasClicked;
    /**
     * Set to 2 by onClick and decremented by each notifyChanged; while it is above zero, a bind
     * only settles the drawable instead of posting the animation.
     */
    public int pendingFrames;
    /**
     * Consulted before every change and told after every notifyChanged; a null listener allows all
     * changes.
     */
    public ChoiceListener changeListener;
    public AnimationRunnable animationRunnable;

    public SingleChoicePreference(Context context) {
        this(context, null);
    }

    public SingleChoicePreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.singleChoicePreferenceStyle);
    }

    public SingleChoicePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SingleChoicePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.SingleChoicePreference, defStyleAttr, defStyleRes);
        this.value = a.getString(0);
        // The theme attribute defaults to 1; -1, 1 and 2 are the values this class compares
        // against.
        this.cardStyleMode = ThemeUtils.getInt(this.context, R.attr.preferenceCardStyleEnable, 1);
        // Mode 2 always enables cards, and mode 1 enables them only when the device version is
        // above 1. For example, mode 1 on version 1 gives false; mode -1 gives false here but
        // still forces card style in shouldUseCardStyle.
        this.cardEnabled = (this.cardStyleMode == 2) ||
                ((DeviceUtils.getMiuiVersion() > 1) && (this.cardStyleMode == 1));
        a.recycle();
    }

    @Override
    public final boolean shouldUseCardStyle() {
        return (-1 == this.cardStyleMode) || this.cardEnabled;
    }

    @Override
    public final boolean callChangeListener(Object newValue) {
        // newValue is cast to Boolean, so a non-Boolean value throws ClassCastException when a
        // listener is set.
        boolean allow = this.changeListener == null || this.changeListener.shouldChange(this, (Boolean) newValue);
        if (allow && super.callChangeListener(newValue)) {
            return true;
        } else {
            // A rejected change clears animating, so onClick skips haptic feedback and the next
            // bind does not replay the animation.
            if (this.animating) {
                this.animating = false;
            }
            return false;
        }
    }

    @Override
    public final void notifyChanged() {
        super.notifyChanged();
        // After a click sets 2, the first notification leaves 1, so a bind in that window still
        // counts as an intervention.
        if (this.pendingFrames > 0) {
            --this.pendingFrames;
        }

        // This flag is set on every notification, not only those caused by clicks.
        this.wasClicked = true;
        if (this.changeListener != null) {
            this.changeListener.onClicked(this);
        }
    }


    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        this.itemView = holder.itemView;
        boolean forceEnableCardStyle = -1 == this.cardStyleMode;
        // Non-card rows get their own background and a theme-dependent foreground, a zero top
        // margin and a 12dp bottom margin. At density 3.0 that margin is 36px. The layout params
        // must be MarginLayoutParams or the cast throws.
        if (!forceEnableCardStyle && !this.cardEnabled) {
            boolean isLightTheme = ThemeUtils.getBoolean(R.attr.isLightTheme, context, true);
            int foregroundDrawableId = isLightTheme
                    ? R.drawable.miuix_preference_single_choice_foregorund_light
                    : R.drawable.miuix_preference_single_choice_foregorund_dark;
            Drawable background = DrawableLoader.load(context.getResources(), R.drawable.miuix_preference_single_choice_background, context.getTheme());
            Drawable foreground = DrawableLoader.load(context.getResources(), foregroundDrawableId, context.getTheme());
            this.itemView.setBackground(background);
            this.itemView.setForeground(foreground);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.itemView.getLayoutParams();
            int margin = (int) (context.getResources().getDisplayMetrics().density * 12.0F);
            layoutParams.setMargins(layoutParams.leftMargin, 0, layoutParams.rightMargin, margin);
        }

        // The title and summary mirror the checked state only when their views implement
        // Checkable.
        View titleView = this.itemView.findViewById(android.R.id.title);
        if (titleView != null && titleView instanceof Checkable) {
            ((Checkable)titleView).setChecked(this.isChecked());
        }

        View summaryView = this.itemView.findViewById(android.R.id.summary);
        if (summaryView != null && summaryView instanceof Checkable) {
            ((Checkable)summaryView).setChecked(this.isChecked());
        }

        View checkBoxContainer = this.itemView.findViewById(android.R.id.checkbox);
        // Unchecked rows skip the animation logic entirely, and animating is not cleared for them.
        if (checkBoxContainer != null && checkBoxContainer instanceof CompoundButton &&
                this.isChecked()) {
            this.checkBox = (CompoundButton) checkBoxContainer;
            boolean isAnimating = animating;
            CompoundButton checkBox = (CompoundButton) checkBoxContainer;
            Drawable checkBackground = checkBox.getButtonDrawable();
            if (checkBackground instanceof StateListDrawable) {
                Drawable drawable = ((StateListDrawable) checkBackground).getCurrent();
                if (drawable instanceof AnimatedVectorDrawable) {
                    AnimatedVectorDrawable avdBg = (AnimatedVectorDrawable) drawable;
                    // A bind while a click animation is in flight restarts the drawable from the
                    // beginning.
                    if (isAnimating) {
                        //动画进行中,再次刷新
                        if (avdBg.isRunning()) {
                            avdBg.stop();
                            avdBg.reset();
                        }
                        avdBg.start();
                    } else if (!avdBg.isRunning()) {
                        boolean hasIntervene = pendingFrames > 0;
                        // It plays with a posted runnable only on a clicked, non-first bind after
                        // pendingFrames has reached zero; otherwise it is started and stopped at
                        // once.
                        if (hasIntervene || !wasClicked || firstBind) {
                            avdBg.start();
                            avdBg.stop();
                        } else {
                            avdBg.start();
                            animationRunnable = new AnimationRunnable(avdBg, 1);
                            checkBox.post(animationRunnable);
                        }
                        // The counters are reset here so the next bind starts from a clean state.
                        pendingFrames = 0;
                        firstBind = false;
                        wasClicked = false;
                    }
                }
            }
            animating = false;
        }

        if (this.dividerVisible) {
            if (checkBoxContainer != null) {
                // 2 is IMPORTANT_FOR_ACCESSIBILITY_NO; it hides the checkbox from accessibility so
                // the row's touch handling speaks for it.
                checkBoxContainer.setImportantForAccessibility(2);
            }
            TouchHelper.bindTouch(this.itemView, new ChoiceClickRunnable(this, titleView, summaryView, 1));
        }

    }

    @Override
    public final void setChecked(boolean checked) {
        super.setChecked(checked);
    }

    @Override
    public final void onClick() {
        animating = true;
        pendingFrames = 2;
        firstBind = false;
        super.onClick();
        // animating is still true only if callChangeListener did not reject the change during
        // super.onClick.
        if (animating && this.itemView != null) {
            HapticCompat.performHapticFeedbackAsync(this.itemView, HapticConstants.TAP_FEEDBACK, HapticConstants.FALLBACK_FEEDBACK);
        }
    }

    @Override
    public final void toggle() {
        this.setChecked(!this.isChecked());
    }

    @Override
    public final void onDetached() {
        this.clearStateInternal();
        if (checkBox != null) {
            // Removes the animation posted in onBindViewHolder so it cannot fire after detach.
            checkBox.removeCallbacks(animationRunnable);
            checkBox = null;
        }
        animationRunnable = null;
    }
}
