package androidx.emoji2.text;

import android.app.ProgressDialog;
import android.content.Context;

/** A progress dialog: e sets the message, d whether it may be cancelled, f shows it. */
public class t_2 {
    public final ProgressDialog dialog;

    public t_2(Context context) {
        this.dialog = new ProgressDialog(context);
        this.dialog.setIndeterminate(true);
    }

    public final void e(int messageRes) {
        this.dialog.setMessage(this.dialog.getContext().getText(messageRes));
    }

    public final void d(boolean cancelable) {
        this.dialog.setCancelable(cancelable);
    }

    public final void f() {
        this.dialog.show();
    }

    public final void dismiss() {
        this.dialog.dismiss();
    }
}
