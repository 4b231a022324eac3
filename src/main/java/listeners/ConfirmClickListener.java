package listeners;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.miui.enterprise.settings.ActivationProcessorActivity;

/**
 * The confirm button of the enterprise dialogs; which one is told by the selector.
 * 2: the blocked-app notice (AppRuuningBlockHandleActivity) closes its screen.
 * 1: the receiver's "activation under way" dialog; confirm brings the activation back.
 */
public class ConfirmClickListener implements DialogInterface.OnClickListener {
    private final int which;
    private final Object owner;

    public ConfirmClickListener(int which, Object owner) {
        this.which = which;
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        switch (which) {
            case 2:
                ((Activity) owner).finish();
                break;
            case 1:
                if (button == DialogInterface.BUTTON_POSITIVE) {
                    Context context = ((Dialog) dialog).getContext();
                    context.startActivity(new Intent(context, ActivationProcessorActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                }
                break;
            default:
                break;
        }
    }
}
