/*
 * Seek bar preference that keeps an integer progress between minValue and maxValue, persists it,
 * and mirrors it into a SeekBar found in the bound row. The constructor reads the range from
 * styled attributes, and onSetInitialValue loads the persisted or default value. User drags flow
 * through onProgressChanged and onStopTrackingTouch into syncProgressFromBar, which lets the
 * change listener veto before setProgressValue clamps and stores the value. Non-persistent
 * instances carry progress and range across recreation in a ProgressSavedState.
 */
package com.miui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.AbsSavedState;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.preference.Preference;

import com.miui.securitycore.R;

import f5.MiuiPadShortcutBerserkModeManager;

import androidx.core.content.res.TypedArrayUtils;

import m6.ProgressSavedState;

import t2.AccessibilityDelegateFactory;

import androidx.preference.PreferenceViewHolder;

import w4.ShortcutBerserkModeHost;

public class MiuiSeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener, View.OnKeyListener {
    /**
     * When true, progress is stored on every user move even during a drag; otherwise drag moves
     * are held until the touch ends.
     */
    public boolean alwaysUpdate;
    /**
     * Optional; when set, its host commits its pending value each time a drag ends.
     */
    public MiuiPadShortcutBerserkModeManager changeListener;
    public int maxValue;
    public int minValue;
    public int progress;
    public SeekBar seekBar;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch.
     */
    public boolean tracking;

    public MiuiSeekBarPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, TypedArrayUtils.getAttr(context, R.attr.seekBarPreferenceStyle, com.android.internal.R.attr.seekBarPreferenceStyle), 0);
        int resolveStyleAttr = TypedArrayUtils.getAttr(context, R.attr.seekBarPreferenceStyle, com.android.internal.R.attr.seekBarPreferenceStyle);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, com.android.internal.R.styleable.ProgressBar, resolveStyleAttr, 0);
        // Max is read before min, and each falls back to its current field value when the
        // attribute is absent.
        setMaxValue(obtainStyledAttributes.getInt(2, this.maxValue));
        int i = obtainStyledAttributes.getInt(26, this.minValue);
        if (i != this.minValue) {
            this.minValue = i;
            notifyChanged();
        }
        obtainStyledAttributes.recycle();
        // This array is obtained and released without reading any value.
        context.obtainStyledAttributes(attributeSet, com.android.internal.R.styleable.SeekBarPreference, resolveStyleAttr, 0).recycle();
        TypedArray obtainStyledAttributes2 = context.obtainStyledAttributes(attributeSet, com.android.internal.R.styleable.Preference, resolveStyleAttr, 0);
        // Selectable defaults to false unless the XML sets it.
        boolean z = obtainStyledAttributes2.getBoolean(5, false);
        if (isSelectable() != z) {
            setSelectable(z);
        }
        obtainStyledAttributes2.recycle();
        setLayoutResource(R.layout.miui_seekbar_preference);
    }

    public final void setMaxValue(int i) {
        if (i != this.maxValue) {
            this.maxValue = i;
            notifyChanged();
        }
    }

    /**
     * Clamps to max first and then to min, so if min exceeds max the result is min. Example: with
     * min 0 and max 10, an input of 15 gives 10 and -3 gives 0. An unchanged value is neither
     * persisted nor notified; the flag only controls whether a rebind is requested.
     */
    public final void setProgressValue(int i, boolean z) {
        int i2 = this.maxValue;
        if (i > i2) {
            i = i2;
        }
        int i3 = this.minValue;
        if (i < i3) {
            i = i3;
        }
        if (i != this.progress) {
            this.progress = i;
            persistInt(i);
            if (z) {
                notifyChanged();
            }
        }
    }

    /**
     * A rejected change snaps the bar back to the stored progress, so the bar does not keep a
     * value the listener refused. setProgressValue runs without a rebind because the bar already
     * shows the value.
     */
    public final void syncProgressFromBar(SeekBar seekBar2) {
        int progress2 = seekBar2.getProgress();
        if (progress2 != this.progress) {
            if (callChangeListener(progress2)) {
                setProgressValue(progress2, false);
            } else {
                seekBar2.setProgress(this.progress);
            }
        }
    }

    @Override
    public final CharSequence getSummary() {
        // Returning null means no summary text is shown for this row.
        return null;
    }

    /**
     * Key-down events on the row are forwarded to its seek bar so the keyboard can adjust it;
     * other actions, and rows without the framework seek bar, are left unhandled.
     */
    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        if (keyEvent.getAction() != 0) {
            return false;
        }
        SeekBar seekBar2 = (SeekBar) view.findViewById(com.android.internal.R.id.seekbar);
        if (seekBar2 == null) {
            return false;
        }
        return seekBar2.onKeyDown(i, keyEvent);
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar2, int i, boolean z) {
        // Only user-initiated changes are stored, so setProgress calls made during bind do not
        // loop back into storage.
        if (z && (this.alwaysUpdate || !this.tracking)) {
            syncProgressFromBar(seekBar2);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar2) {
        this.tracking = true;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar2) {
        this.tracking = false;
        // Stores the final drag position that onProgressChanged skipped while tracking.
        if (seekBar2.getProgress() != this.progress) {
            syncProgressFromBar(seekBar2);
        }
        if (this.changeListener != null) {
            ShortcutBerserkModeHost shortcutBerserkModeHost = (ShortcutBerserkModeHost) this.changeListener.host;
            shortcutBerserkModeHost.commit(shortcutBerserkModeHost.pendingValue);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder state) {
        super.onBindViewHolder(state);
        state.itemView.setOnKeyListener(this);
        // The app's own seek bar id is tried first, then the framework id.
        this.seekBar = (SeekBar) state.findViewById(R.id.seekbar);
        if (this.seekBar == null) {
            this.seekBar = (SeekBar) state.findViewById(com.android.internal.R.id.seekbar);
        }
        this.seekBar.setOnSeekBarChangeListener(this);
        // The range is pushed before the progress, so the progress is applied against the current
        // range.
        this.seekBar.setMax(this.maxValue);
        this.seekBar.setMin(this.minValue);
        this.seekBar.setProgress(this.progress);
        this.seekBar.setEnabled(isEnabled());
        // A non-empty title becomes the seek bar's content description.
        CharSequence charSequence = getTitle();
        if (TextUtils.isEmpty(null)) {
            if (!TextUtils.isEmpty(charSequence)) {
                this.seekBar.setContentDescription(charSequence);
            }
        } else {
            this.seekBar.setContentDescription(null);
        }
        this.seekBar.setAccessibilityDelegate(new AccessibilityDelegateFactory(14, this));
    }

    @Override
    public final Object onGetDefaultValue(TypedArray typedArray, int i) {
        // A missing default attribute gives 0.
        return Integer.valueOf(typedArray.getInt(i, 0));
    }

    @Override
    public final void onRestoreInstanceState(Parcelable parcelable) {
        // Only an exact ProgressSavedState carries this class's fields; any other state goes
        // straight to the parent.
        if (!parcelable.getClass().equals(ProgressSavedState.class)) {
            super.onRestoreInstanceState(parcelable);
            return;
        }
        ProgressSavedState progressSavedState = (ProgressSavedState) parcelable;
        super.onRestoreInstanceState(progressSavedState.getSuperState());
        this.progress = progressSavedState.progress;
        this.maxValue = progressSavedState.maxValue;
        this.minValue = progressSavedState.minValue;
        notifyChanged();
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        super.onSaveInstanceState();
        AbsSavedState absSavedState = AbsSavedState.EMPTY_STATE;
        // A persistent instance keeps its value in storage, so no extra state is saved.
        if (isPersistent()) {
            return absSavedState;
        }
        ProgressSavedState progressSavedState = new ProgressSavedState(absSavedState);
        progressSavedState.progress = this.progress;
        progressSavedState.maxValue = this.maxValue;
        progressSavedState.minValue = this.minValue;
        return progressSavedState;
    }

    @Override
    public final void onSetInitialValue(boolean z, Object obj) {
        // With a persisted value, the stored int is used, falling back to the current progress;
        // otherwise the XML default is used. Either value goes through clamping and triggers a
        // rebind.
        setProgressValue(z ? getPersistedInt(this.progress) : ((Integer) obj).intValue(), true);
    }
}
