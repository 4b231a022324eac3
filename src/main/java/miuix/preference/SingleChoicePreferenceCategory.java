/*
 * A category that accepts only SingleChoicePreference children and keeps at most one of them
 * checked. It records that child, its index and its key, and persists the key as a string.
 * onAttached builds children from parallel entry, value and summary arrays and sends each one
 * through addPreference, which attaches the shared change listener and checks the child whose key
 * matches the stored selection. selectPreference unchecks the previous child, records the new one,
 * persists its key and calls notifyChanged only when the key changes. onSetInitialValue restores
 * the key with the same persist-and-notify rule.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.preference.Preference;

import callbacks.PreferenceChangeListener;

import com.miui.securitycore.R;

import support.ChoiceWrapper;
import support.StyleableAttrs;

/**
 * 单项选择分组PreferenceCategory
 */
public class SingleChoicePreferenceCategory extends androidx.preference.PreferenceCategory {
    public final Context context;
    /**
     * entries, entryValues and entrySummaries are read from styled attribute indices 0, 1 and 3
     * and are indexed together.
     */
    public final CharSequence[] entries;
    public final CharSequence[] entryValues;
    public final CharSequence[] entrySummaries;
    public final boolean allowNoSelection;

    /**
     * The last key written by persistString; addPreference checks the child with this key when it
     * is added.
     */
    public String selectedKey;

    /**
     * False until a key has been persisted once, so the first selection or restore persists even
     * when the key has not changed.
     */
    public boolean keyApplied;
    /**
     * -1 means no child is checked; otherwise it is the child's position found by identity.
     */
    public int checkedIndex = -1;
    public ChoiceWrapper checkedPreference = null;
    /**
     * One listener instance shared by every child added through addPreference.
     */
    public final PreferenceChangeListener changeListener = new PreferenceChangeListener(15, this);

    public SingleChoicePreferenceCategory(Context context) {
        this(context, null);
    }

    public SingleChoicePreferenceCategory(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.choiceCategoryPreferenceStyle);
    }

    public SingleChoicePreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SingleChoicePreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.SingleChoicePreferenceCategory, defStyleAttr, defStyleRes);
        this.entries = a.getTextArray(0);
        this.entryValues = a.getTextArray(1);
        this.entrySummaries = a.getTextArray(3);
        // Attribute index 2 defaults to true when absent.
        this.allowNoSelection = a.getBoolean(2, true);
        a.recycle();
    }

    @Override
    public final boolean addPreference(Preference preference) {
        // Wrapping first means a child that is not a SingleChoicePreference throws before it is
        // added.
        ChoiceWrapper choiceWrapper = this.wrapChoice(preference);
        super.addPreference(preference);
        BaseCheckBoxPreference delegate = choiceWrapper.preference;
        // The wrapper's type chooses which preference class the listener is attached to.
        if (choiceWrapper.type == 0) {
            ((MultiChoicePreference) delegate).changeListener = changeListener;
        } else {
            ((SingleChoicePreference) delegate).changeListener = changeListener;
        }

        // A second child that is already checked throws IllegalStateException.
        if (choiceWrapper.isChecked()) {
            if (checkedPreference != null) {
                throw new IllegalStateException("Already has a checked item, please check state of new add preference");
            }
            checkedPreference = choiceWrapper;
        }
        // Null-safe compare: a child whose key equals the stored selection is checked on add; a
        // null selection matches no child.
        if (selectedKey != null && TextUtils.equals(selectedKey, choiceWrapper.getKey())) {
            choiceWrapper.setChecked(true);
        }
        return true;
    }

    @Override
    public final boolean removePreference(Preference preference) {
        return super.removePreference(preference);
    }

    public final ChoiceWrapper wrapChoice(Preference preference) {
        if (!(preference instanceof SingleChoicePreference)) {
            throw new IllegalArgumentException("Only SingleChoicePreference can be added to SingleChoicePreference2");
        }
        return new ChoiceWrapper((SingleChoicePreference) preference);
    }

    public final void selectPreference(Preference preference) {
        // A null argument clears the check and index but leaves selectedKey and the persisted
        // value unchanged.
        if (preference == null) {
            if (checkedPreference != null) {
                checkedPreference.setChecked(false);
            }
            checkedPreference = null;
            checkedIndex = -1;
            return;
        }

        ChoiceWrapper choiceWrapper = wrapChoice(preference);
        // Selecting the child that is already checked does nothing, so nothing is persisted and
        // nothing is notified.
        if (choiceWrapper.isChecked()) {
            return;
        }

        // The order matters: check the new child, uncheck and replace the previous one, then find
        // its index.
        choiceWrapper.setChecked(true);
        trackChecked(choiceWrapper);
        updateCheckedIndex(choiceWrapper);

        // The key is persisted only if the child still reports checked after setChecked.
        if (choiceWrapper.isChecked()) {
            String newKey = choiceWrapper.getKey();
            // For example, selectedKey "a" with keyApplied false and the child "a" persists "a"
            // without notifying; the child "b" persists and notifies.
            boolean needNotify = !TextUtils.equals(selectedKey, newKey);
            if (needNotify || !keyApplied) {
                selectedKey = newKey;
                keyApplied = true;
                persistString(newKey);
                if (needNotify) {
                    notifyChanged();
                }
            }
        }
    }

    public final void updateCheckedIndex(ChoiceWrapper choiceWrapper) {
        if (choiceWrapper.isChecked()) {
            int count = this.getPreferenceCount();

            for (int i = 0; i < count; i++) {
                // Matched by reference equality, so an equal but different preference instance is
                // not found and the index stays unchanged.
                if (this.getPreference(i) == choiceWrapper.getId()) {
                    this.checkedIndex = i;
                    return;
                }
            }
        }
    }

    public final void trackChecked(ChoiceWrapper choiceWrapper) {
        if (choiceWrapper.isChecked()) {
            ChoiceWrapper lastChecked = this.checkedPreference;
            if (lastChecked != null) {
                // The previous child is unchecked only when it is a different preference, so
                // re-checking the same one keeps it checked.
                if (lastChecked.getId() != choiceWrapper.getId()) {
                    lastChecked.setChecked(false);
                }
            }
            this.checkedPreference = choiceWrapper;
        }
    }

    @Override
    public final void onAttached() {
        super.onAttached();
        if (entries != null) {
            // entryValues, and entrySummaries when present, must be at least as long as entries.
            // Each item is cast to String, so styled text would throw ClassCastException.
            for (int i = 0, lastIndex = entries.length; i < lastIndex; i++) {
                String text = (String) entries[i];
                String value = (String) entryValues[i];
                SingleChoicePreference choicePreference = new SingleChoicePreference(context);
                choicePreference.setTitle((CharSequence) text);
                // The value is assigned to the field directly instead of being read from
                // attributes.
                choicePreference.value = value;
                if (entrySummaries != null) {
                    String summary = (String) entrySummaries[i];
                    choicePreference.setSummary((CharSequence) summary);
                }
                addPreference(choicePreference);
            }
        }
    }

    @Override
    public final void onSetInitialValue(Object defaultValue) {
        // The persisted string wins over defaultValue, which is used only when nothing is
        // persisted yet.
        String value = getPersistedString((String) defaultValue);
        boolean needNotify = !TextUtils.equals(selectedKey, value);
        if (needNotify || !keyApplied) {
            selectedKey = value;
            keyApplied = true;
            persistString(value);
            if (needNotify) {
                notifyChanged();
            }
        }
    }
}
