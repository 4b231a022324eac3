// Stand-in for the vendor framework's miui.preference.ValuePreference: a framework Preference
// that shows a value text (in its summary) and an optional right arrow (as its widget).
package miui.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

public class ValuePreference extends Preference {

    public ValuePreference(Context context) {
        super(context);
    }

    public ValuePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ValuePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setValue(String value) {
        setSummary(value);
    }

    public void setShowRightArrow(boolean show) {
        setWidgetLayoutResource(show ? com.miui.securitycore.R.layout.value_preference_arrow : 0);
    }
}
