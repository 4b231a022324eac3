package guidepopup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import miuix.popupwidget.internal.widget.ArrowPopupView;

/**
 * A guide tip: an arrow bubble holding one text view a line. It shows at its bubble's offset from
 * the bubble's anchor view, and a tap on the bubble closes it once auto dismiss is on.
 */
public class TipPopupWindow extends PopupWindow {
    public Context context;
    public int maxTextWidth;
    public ViewGroup textContainer;
    public ArrowPopupView arrowPopupView;
    public int offset;

    public TipPopupWindow(Context context) {
        super(context);
        this.context = context;
        arrowPopupView = new ArrowPopupView(context);
        LinearLayout lines = new LinearLayout(context);
        lines.setOrientation(LinearLayout.VERTICAL);
        textContainer = lines;
        arrowPopupView.addView(lines);
        arrowPopupView.setOnClickListener(view -> {
            if (arrowPopupView.isAutoDismiss()) {
                dismiss();
            }
        });
        setContentView(arrowPopupView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** x and y are added to the anchor's place on screen and the bubble's offset from it. */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        int[] place = new int[2];
        View anchor = arrowPopupView.getAnchor() != null ? arrowPopupView.getAnchor() : parent;
        anchor.getLocationOnScreen(place);
        super.showAtLocation(parent, gravity, place[0] + arrowPopupView.getOffsetX() + x + offset,
                place[1] + arrowPopupView.getOffsetY() + y);
    }
}
