// Stand-in for the vendor platform's miui.app.AlertDialog and its Builder: the framework's
// AlertDialog.
package miui.app;

import android.content.Context;
import android.view.View;

public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context) {
        super(context);
    }

    /**
     * Keeps only cancelability and a view; the platform's builder also takes a title, a message
     * and buttons.
     */
    public static class Builder {
        private final Context mContext;
        private boolean mCancelable = true;
        private View mView;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public AlertDialog show() {
            AlertDialog dialog = new AlertDialog(mContext);
            dialog.setCancelable(mCancelable);
            if (mView != null) {
                dialog.setView(mView);
            }
            dialog.show();
            return dialog;
        }
    }
}
