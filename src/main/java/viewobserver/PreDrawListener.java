package viewobserver;

import android.view.ViewTreeObserver;

import miuix.popupwidget.internal.widget.ArrowPopupView;

/** Before a tip's bubble first draws (kind 2), it is redrawn with its arrow for its final size. */
public class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final ArrowPopupView view;

    public PreDrawListener(int kind, ArrowPopupView view) {
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        view.invalidate();
        return true;
    }
}
