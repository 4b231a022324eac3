package listeners;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The confirm button of the enterprise dialogs; which one is told by the selector.
 * 2: the blocked-app notice (AppRuuningBlockHandleActivity) closes its screen.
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
            default:
                break;
        }
    }
}
