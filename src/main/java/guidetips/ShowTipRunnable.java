/*
 * Carries a tip's type, anchor x and y and arrow mode to the main thread, where the controller's
 * screen size is refreshed first so the static showGuideTip places the tip against current
 * dimensions; its last argument is null.
 */
package guidetips;

import com.miui.freeform.tips.MiuiFreeFormGuideTipController;

/** Shows one tip on the main thread, with the screen size measured afresh. */
public class ShowTipRunnable implements Runnable {
    public final MiuiFreeFormGuideTipController controller;
    public final int type;
    public final int x;
    public final int y;
    public final int arrowMode;

    public ShowTipRunnable(MiuiFreeFormGuideTipController controller, int type, int x, int y, int arrowMode) {
        this.controller = controller;
        this.type = type;
        this.x = x;
        this.y = y;
        this.arrowMode = arrowMode;
    }

    @Override
    public void run() {
        controller.updateScreenSize();
        MiuiFreeFormGuideTipController.showGuideTip(controller, type, x, y, arrowMode, null);
    }
}
