/*
 * Receives the XSpaceService binder for its owner, a service or an activity, stores the
 * IDualAppManager proxy there, registers the owner's callback and then acts on the owner's
 * package. Kind 10 casts the owner to XSpaceDualService; any other kind casts it to
 * XSpaceDualActivity, so kind and owner type must agree. A RemoteException during setup is only
 * logged, leaving the owner marked bound with no further action.
 */
package connection;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.miui.securitycore.R;
import com.miui.xspace.service.XSpaceDualService;
import com.miui.xspace.ui.activity.XSpaceDualActivity;

import miuix.appcompat.app.AlertDialog;

import remote.IDualAppManager;

import utils.XSpaceAppUtils;

/**
 * The connection of a dual-app request to XSpaceService. Kind 10, XSpaceDualService: opens the
 * app at once. Kind 11, XSpaceDualActivity: asks first when cloning creates XSpace or needs Google
 * services, else enables the app.
 */
public class XSpaceServiceConnection implements ServiceConnection {
    /**
     * 10 selects the service path; every other value is treated as the activity path.
     */
    private final int mKind;
    private final Object mOwner;

    public XSpaceServiceConnection(int kind, Object owner) {
        mKind = kind;
        mOwner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        IDualAppManager manager = IDualAppManager.Stub.asInterface(binder);
        try {
            // A kind that does not match the owner's type throws ClassCastException here, which
            // the RemoteException catch does not handle.
            if (mKind == 10) {
                XSpaceDualService service = (XSpaceDualService) mOwner;
                service.remoteService = manager;
                service.bound = true;
                manager.registerCallback(service.callback);
                service.openDualApp(service.packageName);
            } else {
                XSpaceDualActivity activity = (XSpaceDualActivity) mOwner;
                activity.remoteService = manager;
                activity.bound = true;
                manager.registerCallback(activity.callback);
                String tag = XSpaceAppUtils.getDependencyDialogTag(activity, activity.packageName);
                // Enables the app at once only when there is no dependency tag and no dual dialog
                // is required. Either condition shows the dialog instead; e.g. a null tag with
                // requiresDualDialog true shows the plain dual message.
                if (tag == null && !XSpaceAppUtils.requiresDualDialog(activity, activity.packageName)) {
                    manager.enableApp(activity.packageName, true);
                } else {
                    showDialog(activity, tag);
                }
            }
        } catch (RemoteException e) {
            Log.e("XSpaceServiceConnection", "XSpaceService failed", e);
        }
    }

    private static void showDialog(final XSpaceDualActivity activity, final String tag) {
        // The title uses the package name when no application info is found.
        ApplicationInfo info = XSpaceAppUtils.getApplicationInfo(0, activity, activity.packageName);
        CharSequence label = info != null ? info.loadLabel(activity.getPackageManager()) : activity.packageName;
        // Kept in activity.dialog; setCancelable(false) leaves OK and Cancel as the only ways out.
        activity.dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.xspace_dual_dialog_title, label))
                .setMessage(tag != null ? R.string.xspace_dependency_dialog_message : R.string.xspace_dual_dialog_message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes the tag on, so the activity receives null for a plain dual prompt
                        // and the tag for a dependency prompt.
                        activity.onConfirm(activity.packageName, tag);
                    }
                })
                .setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Chooses by the owner's runtime type rather than mKind, clearing the proxy and bound flag
        // on either owner.
        if (mOwner instanceof XSpaceDualService) {
            ((XSpaceDualService) mOwner).remoteService = null;
            ((XSpaceDualService) mOwner).bound = false;
        } else {
            ((XSpaceDualActivity) mOwner).remoteService = null;
            ((XSpaceDualActivity) mOwner).bound = false;
        }
    }
}
