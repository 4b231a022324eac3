/*
 * Clears one tip slot on the shared controller and tears down that popup and the host view. run()
 * maps the type code to a controller field, reads it and nulls it before dismissing, so the field
 * never points at a closed popup; codes 10 and 11 dismiss the guide dialog instead, and any other
 * unlisted code does nothing. The guideView and windowManager it touches are the same ones
 * ShowPopupRunnable clears.
 */
package guidetips;

import com.miui.freeform.tips.MiuiFreeFormGuideTipController;

import guidepopup.TipPopupWindow;

/** Removes one tip (kind 1): its bubble closes and its host window goes; 10 and 11 close the guide dialog. */
public class RemoveTipRunnable implements Runnable {
    public final MiuiFreeFormGuideTipController controller;
    public final int type;

    public RemoveTipRunnable(MiuiFreeFormGuideTipController controller, int type, int kind) {
        this.controller = controller;
        this.type = type;
    }

    @Override
    public void run() {
        MiuiFreeFormGuideTipController c = controller;
        TipPopupWindow tip = null;
        switch (type) {
            case 0: tip = c.freeformTip; c.freeformTip = null; break;
            case 1: tip = c.sideBarTip; c.sideBarTip = null; break;
            case 2: tip = c.notificationTip; c.notificationTip = null; break;
            case 3: tip = c.pinTip; c.pinTip = null; break;
            case 4: tip = c.dockSplitTip; c.dockSplitTip = null; break;
            case 5: tip = c.dockFreeformTip; c.dockFreeformTip = null; break;
            case 6: tip = c.multiTaskTip; c.multiTaskTip = null; break;
            case 7: tip = c.clickTip; c.clickTip = null; break;
            case 8: tip = c.sideDockTip; c.sideDockTip = null; break;
            case 9: tip = c.controllerTip; c.controllerTip = null; break;
            case 12: tip = c.fullscreenTip; c.fullscreenTip = null; break;
            case 10:
            case 11:
                if (c.guideDialog != null) {
                    c.guideDialog.dismiss();
                }
                return;
            default:
                return;
        }
        // An empty slot, such as a second removal of the same type, stops here and leaves
        // guideView untouched.
        if (tip == null) {
            return;
        }
        tip.dismiss();
        // The attached check keeps removeView from being called on a view that is not in the
        // window manager.
        if (c.guideView != null && c.guideView.isAttachedToWindow()) {
            c.windowManager.removeView(c.guideView);
        }
        c.guideView = null;
    }
}
