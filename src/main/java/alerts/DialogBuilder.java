package alerts;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import miuix.appcompat.app.AlertDialog;

/**
 * Builds a titled message dialog for an activity whose one button goes to the given listener.
 * show(int) sets that button's label; build() creates the dialog into {@link #dialog} and shows it.
 */
public class DialogBuilder {
    private final Activity activity;
    private final DialogInterface.OnClickListener listener;
    private int positiveTextRes;
    public String title;
    public String message;
    public Dialog dialog;

    public DialogBuilder(Activity activity, DialogInterface.OnClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show(int positiveTextRes) {
        this.positiveTextRes = positiveTextRes;
    }

    public void build() {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveTextRes, listener)
                .show();
    }
}
