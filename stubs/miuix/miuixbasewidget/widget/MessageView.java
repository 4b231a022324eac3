// Stand-in for the vendor UI library's miuix.miuixbasewidget.widget.MessageView: a message bar;
// a closable one has a close button that hides it.
package miuix.miuixbasewidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Lays out a text view that takes all spare width, then a close button that stays hidden until
 * setClosable(true) shows it.
 */
public class MessageView extends LinearLayout {
    private final TextView mText;
    private final ImageView mClose;

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mText = new TextView(context);
        addView(mText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        mClose = new ImageView(context);
        mClose.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        mClose.setContentDescription(context.getString(android.R.string.cancel));
        mClose.setOnClickListener(v -> setVisibility(GONE));
        mClose.setVisibility(GONE);
        addView(mClose, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMessage(CharSequence message) {
        mText.setText(message);
    }

    public void setClosable(boolean closable) {
        mClose.setVisibility(closable ? VISIBLE : GONE);
    }
}
