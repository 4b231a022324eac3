/*
 * Runs on the activity's handler. It shows the completed toast for code 0 and the failed toast for
 * any other code, then finishes the activity.
 */
package listener;

import android.widget.Toast;

import com.miui.securitycore.R;
import com.miui.xspace.ui.activity.XSpaceDualActivity;

/** Ends a dual-app request on the activity's thread: a toast of the result, then finish. */
public class DualPostTask implements Runnable {
    private final XSpaceDualActivity mActivity;
    private final int mCode;
    private final String mText;

    public DualPostTask(XSpaceDualActivity activity, int code, String text) {
        mActivity = activity;
        mCode = code;
        mText = text;
    }

    @Override
    public void run() {
        // When the activity is already finishing, both the toast and finish are skipped, so a late
        // result does nothing.
        if (mActivity.isFinishing()) {
            return;
        }
        Toast.makeText(mActivity, mCode == 0 ? R.string.xspace_install_completed : R.string.xspace_install_failed,
                Toast.LENGTH_SHORT).show();
        mActivity.finish();
    }
}
