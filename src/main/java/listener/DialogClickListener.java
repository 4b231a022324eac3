/*
 * For kind 0, starts XSpaceUninstallService before closing the activity; any other kind only
 * closes it, whichever button was pressed.
 */
package listener;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.miui.xspace.service.XSpaceUninstallService;

/** The buttons of the "stop dual apps" dialog: kind 0 removes XSpace, kind 1 cancels. */
public class DialogClickListener implements DialogInterface.OnClickListener {
    private final Activity mActivity;
    private final int mKind;

    public DialogClickListener(Activity activity, int kind) {
        mActivity = activity;
        mKind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mKind == 0) {
            mActivity.startService(new Intent(mActivity, XSpaceUninstallService.class));
        }
        // The activity finishes for every kind, so the dialog's host screen goes away after either
        // answer.
        mActivity.finish();
    }
}
