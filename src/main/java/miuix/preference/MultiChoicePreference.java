/*
 * A checkbox preference meant to sit inside a choice group. It carries a value string read from
 * XML and an optional ChoiceListener, which can veto a change and is told after each change
 * notification. A click sets the animating flag before the normal click handling. A rejected
 * change clears that flag, and the bind uses it to decide whether to restart the checkbox's
 * animated drawable. After the click, the flag decides whether haptic feedback plays on the last
 * bound row view.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;

import com.miui.securitycore.R;

import f0.TouchHelper;

import gb.ChoiceClickRunnable;
import gb.ChoiceListener;
import gb.StyleableAttrs;

import miuix.view.HapticCompat;
import miuix.view.HapticConstants;

import androidx.preference.PreferenceViewHolder;

public class MultiChoicePreference extends BaseCheckBoxPreference implements Checkable {
    /**
     * onClick sets this flag. A rejected change clears it, and so does a bind that finds the box
     * checked.
     */
    public boolean animating;
    public ChoiceListener changeListener;
    /**
     * This is the row from the last bind, and it is null before the first bind, in which case
     * onClick plays no haptic feedback.
     */
    public View itemView;
    public String value;

    public MultiChoicePreference(Context context, AttributeSet attrs) {
        // defStyleRes is fixed at 0 in this constructor.
        super(context, attrs, R.attr.multiChoicePreferenceStyle, 0);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.MULTI_CHOICE_PREFERENCE, R.attr.multiChoicePreferenceStyle, 0);
        // Null when the attribute is absent. MultiChoicePreferenceCategory checks items by looking
        // this string up in its checked set.
        value = a.getString(0);
        a.recycle();
    }

    @Override
    public final boolean callChangeListener(Object newValue) {
        // A registered listener can veto the change. Without a listener, the value goes straight
        // to super.callChangeListener.
        boolean changable = changeListener == null || changeListener.shouldChange(this, (Boolean) newValue);
        if (changable) {
            changable = super.callChangeListener(newValue);
        }
        // Clearing the flag on rejection means a later bind does not restart the animation and
        // onClick plays no haptic feedback.
        if (!changable && animating) {
            animating = false;
        }
        return changable;
    }

    @Override
    protected final void notifyChanged() {
        // The base notification runs first, and the listener is told afterwards.
        super.notifyChanged();
        if (changeListener != null) {
            changeListener.onUpdated(this);
        }
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        itemView = holder.itemView;
        View title = itemView.findViewById(android.R.id.title);
        Checkable titleCheckable = title instanceof Checkable ? (Checkable) title : null;
        // The title and summary views take the checked state only if they implement Checkable.
        if (titleCheckable != null) {
            titleCheckable.setChecked(isChecked());
        }

        View summary = itemView.findViewById(android.R.id.summary);
        Checkable summaryCheckable = summary instanceof Checkable ? (Checkable) summary : null;
        if (summaryCheckable != null) {
            summaryCheckable.setChecked(isChecked());
        }

        View checkBox = itemView.findViewById(android.R.id.checkbox);
        // The drawable handling below runs only while the box is checked, so an unchecked bind
        // leaves animating unchanged.
        boolean shouldNotify = checkBox != null && checkBox instanceof CompoundButton && isChecked();
        if (shouldNotify) {
            CompoundButton compoundButton = (CompoundButton) checkBox;
            boolean shouldAnimate = animating;

            Drawable drawable = compoundButton.getButtonDrawable();
            // Only the current drawable of a StateListDrawable is examined, and any other kind of
            // button drawable is skipped.
            Drawable currentDrawable = drawable instanceof StateListDrawable ? drawable.getCurrent() : null;

            AnimatedVectorDrawable animVector = currentDrawable instanceof AnimatedVectorDrawable ? (AnimatedVectorDrawable) currentDrawable : null;
            if (animVector != null) {
                boolean isRunning = animVector.isRunning();
                // After a click, a running animation is stopped, reset and started again from the
                // beginning. Without a click, the drawable is started and stopped only if it is
                // not already running.
                if (shouldAnimate) {
                    if (isRunning) {
                        animVector.stop();
                        animVector.reset();
                    }
                    animVector.start();
                } else if (!isRunning) {
                    animVector.start();
                    animVector.stop();
                }
            }

            animating = false;
        }

        // With dividerVisible set, the checkbox, title and summary are left out of accessibility
        // (2 is IMPORTANT_FOR_ACCESSIBILITY_NO), and the row gets a single delegate built from
        // this preference and the two text views.
        if (dividerVisible) {
            if (checkBox != null) {
                checkBox.setImportantForAccessibility(2);
            }
            if (title != null) {
                title.setImportantForAccessibility(2);
            }
            if (summary != null) {
                summary.setImportantForAccessibility(2);
            }
            TouchHelper.setAccessibilityDelegate(itemView, new ChoiceClickRunnable(this, title, summary, 0));
        }
    }

    @Override
    public final void setChecked(boolean checked) {
        super.setChecked(checked);
    }

    @Override
    protected final void onClick() {
        // This is set before super.onClick(). If it has been cleared by the time that call returns, as
        // callChangeListener() does on rejection, no haptic feedback is played.
        animating = true;
        super.onClick();
        if (animating && itemView != null) {
            HapticCompat.performHapticFeedbackAsync(itemView, HapticConstants.TOGGLE_FEEDBACK, HapticConstants.FALLBACK_FEEDBACK);
        }
    }

    @Override
    public final void toggle() {
        // This goes straight through setChecked, so it bypasses callChangeListener and does not
        // set the animating flag that the click path sets.
        setChecked(!isChecked());
    }
}
