package guidetips;

import android.content.DialogInterface;

import com.miui.freeform.tips.MiuiFreeFormGuideTipController;

/** The guide dialog closed (kind 0): the controller no longer has a dialog showing. */
public class DismissListener implements DialogInterface.OnDismissListener {
    public final MiuiFreeFormGuideTipController controller;

    public DismissListener(int kind, MiuiFreeFormGuideTipController controller) {
        this.controller = controller;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        controller.guideDialog = null;
    }
}
