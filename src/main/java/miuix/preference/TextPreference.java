package miuix.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.miui.securitycore.R;

/**
 * A row with title and summary, a text at its end (R.id.text_right) and an arrow that shows when
 * tapping the row leads somewhere (an intent, a fragment or a click listener).
 */
public class TextPreference extends Preference {
    private CharSequence mText;

    public TextPreference(Context context) {
        super(context);
        setLayoutResource(R.layout.miuix_preference_text);
    }

    public TextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.miuix_preference_text);
    }

    public TextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.miuix_preference_text);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView text = (TextView) holder.findViewById(R.id.text_right);
        if (text != null) {
            text.setText(mText);
        }
        View arrow = holder.findViewById(R.id.arrow_right);
        if (arrow != null) {
            boolean leadsSomewhere = getIntent() != null || getFragment() != null
                    || getOnPreferenceClickListener() != null;
            arrow.setVisibility(leadsSomewhere ? View.VISIBLE : View.GONE);
        }
    }

    /** The text at the row's end. */
    public void setText(CharSequence text) {
        mText = text;
        notifyChanged();
    }
}
