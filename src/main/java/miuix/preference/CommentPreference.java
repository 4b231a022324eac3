/*
 * A text-only row. The constructor reads the comment text and a gravity code from XML, re-reads
 * three base flags with false as their default, and caches two vertical margin sizes from
 * resources. Each bind works out again from the current theme whether card style is on, then picks
 * the top and bottom margins of the content text view from the cached sizes and the gravity code.
 * Finally it aligns the row's LinearLayout to the top when the margins differ, or to the vertical
 * center when they match.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.securitycore.R;

import gb.StyleableAttrs;

import androidx.preference.PreferenceViewHolder;

import device.DeviceUtils;

public class CommentPreference extends BasePreference {
    public CharSequence commentText;//说明文本内容
    public int gravity;//说明文本内容对齐方式，-1为居中对齐
    /**
     * These are final pixel sizes read once in the constructor, so they do not change for this
     * instance.
     */
    public final int traditionalVerticalMargin;
    public final int cardVerticalMargin;

    public CommentPreference(Context context, AttributeSet attrs) {
        super(
                context,
                attrs,
                R.attr.commentPreferenceStyle,
                R.style.Miuix_Preference_CommentPreference);

        commentText = "";
        gravity = -1;

        TypedArray a = context.obtainStyledAttributes(
                attrs,
                StyleableAttrs.COMMENT_PREFERENCE,
                R.attr.commentPreferenceStyle,
                R.style.Miuix_Preference_CommentPreference
        );
        // When the attribute is absent, gravity is -1, which onBindViewHolder treats as the case
        // that keeps the default margins.
        gravity = a.getInt(1, -1);
        // A resource reference is resolved through getString. Otherwise the raw attribute text is
        // used, which is null when the attribute is absent.
        int commentTextID = a.getResourceId(0, 0);
        if (commentTextID != 0) {
            commentText = context.getString(commentTextID);
        } else {
            commentText = a.getText(0);
        }
        // These are read again after the super constructor, so the comment defaults of false
        // replace the base defaults of true.
        // They are base attributes, read from a base attribute array as DividerPreference does.
        TypedArray base = context.obtainStyledAttributes(attrs, StyleableAttrs.BASE_PREFERENCE);
        // Here cardStyleEnabled falls back to false instead of the theme-derived default, while
        // dividerVisible and cardPosition keep the values set by initAttributes.
        clickable    = base.getBoolean(2, false);
        cardStyleEnabled   = base.getBoolean(1, false);
        summaryEnabled   = base.getBoolean(4, false);
        base.recycle();

        Resources resources = context.getResources();
        traditionalVerticalMargin = resources.getDimensionPixelSize(R.dimen.miuix_preference_comment_margin_vertical_traditional);
        cardVerticalMargin = resources.getDimensionPixelSize(R.dimen.miuix_preference_comment_margin_vertical_card);

        // The comment array is recycled only here, after the base array has been obtained and
        // released.
        a.recycle();
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View view = holder.itemView;
        TextView textView = view.findViewById(R.id.content);
        LinearLayout layout = view instanceof LinearLayout ? (LinearLayout) view : null;
        // Without a content view, the bind sets neither margins nor text.
        if (textView != null) {
            // This cast requires the text view's parent to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();

            int preferenceCardStyleEnable;
            // The theme value is read on each bind rather than from the cardStyleEnabled field, so
            // the margin choice follows the theme even when XML set that field.
            try (TypedArray a = getContext().obtainStyledAttributes(new int[]{R.attr.preferenceCardStyleEnable})) {
                preferenceCardStyleEnable = a.getInt(0, 1);
            }

            boolean isCardEnabled =  preferenceCardStyleEnable == 2 || (DeviceUtils.getMiuiVersion() > 1 && preferenceCardStyleEnable == 1);
            int defaultVerticalMargin = isCardEnabled ? cardVerticalMargin : traditionalVerticalMargin;
            int topMargin = defaultVerticalMargin;
            int bottomMargin = defaultVerticalMargin;

            // Example with cardVerticalMargin 12 px and traditionalVerticalMargin 8 px: gravity -1
            // with cards on gives 12 and 12, and with cards off gives 8 and 8. Gravity 1 gives 12
            // on top and 8 below. Any other value gives 8 and 8.
            switch (gravity) {
                case -1: //居中
                    break;

                case 1: //往顶对齐
                    topMargin = cardVerticalMargin;
                    bottomMargin = traditionalVerticalMargin;
                    break;

                default:
                    topMargin = traditionalVerticalMargin;
                    bottomMargin = traditionalVerticalMargin;
                    break;
            }

            int[] margins ={topMargin, bottomMargin};
            // 48 is Gravity.TOP and 16 is Gravity.CENTER_VERTICAL. Unequal margins can only come
            // from case 1, and only when the two cached sizes differ.
            if (layout != null && margins[0] != margins[1]) {
                layout.setGravity(48);
            } else if (layout != null) {
                layout.setGravity(16);
            }
            // The params object is changed in place, and setLayoutParams is not called.
            params.setMargins(0, margins[0], 0, margins[1]);
            textView.setText(commentText);
        }
    }
}
