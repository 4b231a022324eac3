/*
 * Copies an edit field's text into the activity's agencyCode or licenceCode after every change, so
 * the activity always holds the current input.
 */
package ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.miui.enterprise.settings.EntActivationInputActivity;

/** Keeps the typed agency (0) or licence (1) code. */
public class CodeTextWatcher implements TextWatcher {
    public final EntActivationInputActivity activity;
    public final int field;

    public CodeTextWatcher(EntActivationInputActivity activity, int field) {
        this.activity = activity;
        this.field = field;
    }

    /**
     * Only the finished text matters, so the two earlier callbacks do nothing.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Field 0 writes agencyCode; any other value writes licenceCode.
        if (this.field == 0) {
            this.activity.agencyCode = s.toString();
        } else {
            this.activity.licenceCode = s.toString();
        }
    }
}
