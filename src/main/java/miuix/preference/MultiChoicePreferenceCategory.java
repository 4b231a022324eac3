/*
 * A category that holds MultiChoicePreference children, keeps the set of checked value strings,
 * and persists that set as a string set. On attach, it creates one child for each entry and value
 * pair, with an optional summary, and adds each child through addPreference. addPreference gives
 * every child the shared choiceListener and checks it if its value is in the set. setCheckedValues
 * replaces the set, persists it and notifies. The saved instance state carries the set only when
 * the category is not persistent.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.miui.securitycore.R;

import gb.ChoiceWrapper;
import gb.MultiChoiceSavedState;
import gb.StyleableAttrs;

import java.util.HashSet;
import java.util.Set;

import x1.ChoiceCallback;

public class MultiChoicePreferenceCategory extends PreferenceCategory {
    /**
     * This is a raw set of value strings, and setCheckedValues replaces its contents as a whole.
     */
    public final HashSet checkedValues = new HashSet();

    public final Context context;
    public final CharSequence[] entries;
    public final CharSequence[] values;
    public final CharSequence[] summaries;
    public final boolean selectable;
    /**
     * One listener instance is shared by every child added through addPreference.
     */
    public final ChoiceCallback choiceListener = new ChoiceCallback(13, this);

    public MultiChoicePreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.choiceCategoryPreferenceStyle, 0);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.CHOICE_CATEGORY_PREFERENCE, 
                R.attr.choiceCategoryPreferenceStyle, 
                0
        );
        // entries and values are indexed together in onAttached, so values must be at least as
        // long as entries. summaries may be absent.
        entries = a.getTextArray(0);
        values = a.getTextArray(1);
        summaries = a.getTextArray(3);
        selectable = a.getBoolean(2, true);
        a.recycle();
    }

    @Override
    public final boolean addPreference(Preference preference) {
        // This is built before super.addPreference, so anything other than a MultiChoicePreference throws
        // before it is added.
        ChoiceWrapper holder = createHolder(preference);
        super.addPreference(preference);
        BaseCheckBoxPreference checkable = holder.preference;
        switch (holder.type) {
            case 0:
                ((MultiChoicePreference) checkable).changeListener = choiceListener;
                break;

            default:
                ((SingleChoicePreference) checkable).changeListener = choiceListener;
                break;
        }
        // The checked state is applied only when a child is added. setCheckedValues does not
        // itself visit children that are already present.
        if (checkedValues.contains(((MultiChoicePreference) preference).value)) {
            holder.setChecked(true);
        }
        // This reports true whatever super returned.
        return true;
    }

    @Override
    public final boolean removePreference(Preference preference) {
        return super.removePreference(preference);
    }

    public final ChoiceWrapper createHolder(Preference preference) {
        // Anything that is not a MultiChoicePreference makes this throw IllegalArgumentException,
        // and because addPreference calls it first, nothing is added.
        if (!(preference instanceof MultiChoicePreference)) {
            throw new IllegalArgumentException("Only SingleChoicePreference can be added to MultiChoicePreferenceCategory");
        } else {
            return new ChoiceWrapper((MultiChoicePreference) preference);
        }
    }

    public final void setCheckedValues(Set set) {
        // The contents are copied into checkedValues, so later changes to the caller's set do not
        // reach it, while persistStringSet receives the caller's set itself.
        checkedValues.clear();
        checkedValues.addAll(set);
        persistStringSet(set);
        notifyChanged();
    }

    @Override
    public final void onAttached() {
        super.onAttached();
        CharSequence[] entry = entries;
        int i = 0;
        int len = entries.length;

        // Each call adds a new child for every entry, and each child is registered through
        // addPreference.
        for (; i < len; ++i) {
            // These casts require the text arrays to hold Strings.
            String name = (String) entry[i];
            String value = (String) values[i];
            // A null attrs gives the child the base defaults, though its constructor still applies
            // the multi-choice default style.
            MultiChoicePreference preference = new MultiChoicePreference(context, null);
            preference.setTitle(name);
            preference.value = value;
            CharSequence[] summary = summaries;
            if (summary != null) {
                preference.setSummary((String) summary[i]);
            }
            addPreference(preference);
        }
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        // This is an exact class match. Any other state, including a subclass, goes to super.onRestoreInstanceState
        // unchanged.
        if (!state.getClass().equals(MultiChoiceSavedState.class)) {
            super.onRestoreInstanceState(state);
        } else {
            MultiChoiceSavedState savedState = (MultiChoiceSavedState) state;
            // The parent state is restored first, then the saved set goes through
            // setCheckedValues, which also persists it and notifies.
            super.onRestoreInstanceState(savedState.getSuperState());
            setCheckedValues(savedState.checkedValues);
        }
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        Parcelable _superState = super.onSaveInstanceState();
        // The checked values are added to the saved state only when the category is not persistent.
        if (isPersistent()) {
            return _superState;
        } else {
            MultiChoiceSavedState savedState = new MultiChoiceSavedState(_superState);
            // A copy of the live set is stored.
            savedState.checkedValues = new HashSet(checkedValues);
            return savedState;
        }
    }

    @Override
    protected final void onSetInitialValue(Object initialValue) {
        // initialValue is the default set, which getPersistedStringSet returns when nothing is
        // persisted. The result then replaces checkedValues.
        setCheckedValues(getPersistedStringSet((Set) initialValue));
    }
}
