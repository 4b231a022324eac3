/*
 * Set on a tip's PopupWindow; however that popup is dismissed, the type it was built with goes to
 * the controller's removeTipView.
 */
package guidetips;

import android.widget.PopupWindow;

import com.miui.freeform.tips.MiuiFreeFormGuideTipController;

/** A tip's bubble closed: its host window goes too. */
public class TipDismissListener implements PopupWindow.OnDismissListener {
    public final MiuiFreeFormGuideTipController controller;
    public final int type;

    public TipDismissListener(MiuiFreeFormGuideTipController controller, int type) {
        this.controller = controller;
        this.type = type;
    }

    @Override
    public void onDismiss() {
        controller.removeTipView(type);
    }
}
