/*
 * Runs one of two main-thread jobs on the shared tip controller, and any kind other than 0 tears
 * down every tip. The eleven tip slots are copied into an array and nulled before any popup is
 * dismissed, so code reached from a dismissal sees the slots already empty. The host view is then
 * removed if attached and dropped.
 */
package guidetips;

import android.view.ViewGroup;

import com.miui.freeform.tips.MiuiFreeFormGuideTipController;

import guidepopup.TipPopupWindow;

/**
 * Main-thread work of the tip controller. 0: the guide dialog's window is up, and spreads across
 * the screen's width. 2: every tip bubble closes and the host window goes.
 */
public class ShowPopupRunnable implements Runnable {
    public final MiuiFreeFormGuideTipController controller;
    public final int kind;

    public ShowPopupRunnable(MiuiFreeFormGuideTipController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void run() {
        MiuiFreeFormGuideTipController c = controller;
        // Kind 0 only resizes the dialog's window and does nothing when no dialog exists.
        if (kind == 0) {
            if (c.guideDialog != null) {
                c.guideDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return;
        }
        TipPopupWindow[] tips = {c.freeformTip, c.sideBarTip, c.notificationTip, c.pinTip, c.dockSplitTip,
                c.dockFreeformTip, c.multiTaskTip, c.clickTip, c.sideDockTip, c.controllerTip, c.fullscreenTip};
        c.freeformTip = c.sideBarTip = c.notificationTip = c.pinTip = c.dockSplitTip = c.dockFreeformTip = null;
        c.multiTaskTip = c.clickTip = c.sideDockTip = c.controllerTip = c.fullscreenTip = null;
        for (TipPopupWindow tip : tips) {
            if (tip != null) {
                tip.dismiss();
            }
        }
        if (c.guideView != null && c.guideView.isAttachedToWindow()) {
            c.windowManager.removeView(c.guideView);
        }
        c.guideView = null;
    }
}
