/*
 * Prepares, but does not show, an AlertDialog builder that offers to open a forwarded intent as
 * the owner user or as the XSpace user. run must finish before the builder is shown, since it sets
 * the title and the list view. The row click captures the resolved package and component, so the
 * pick needs no further lookup.
 */
package utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.UserHandle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.miui.securitycore.R;
import com.miui.xspace.receiver.ResolveActivitySelectedReceiver;

import miuix.appcompat.app.AlertDialog;

import miui.securityspace.XSpaceUserHandle;

/**
 * Fills the resolver dialog for an intent (Intent.EXTRA_INTENT, as a parcel or as its URI string)
 * that both the owner's app and its dual app can handle: one choice each. A pick opens the intent as that user, reports the
 * package to ResolveActivitySelectedReceiver and closes the activity.
 */
public class ResolveDialogTask implements Runnable {
    private final Activity mActivity;
    private final Intent mIntent;
    private final AlertDialog.Builder mBuilder;

    public ResolveDialogTask(Activity activity, Intent intent, AlertDialog.Builder builder) {
        mActivity = activity;
        mIntent = intent;
        mBuilder = builder;
    }

    @Override
    public void run() {
        // A parcelled intent wins; the URI string is parsed only when no parcel was sent.
        Intent extra = mIntent.getParcelableExtra(Intent.EXTRA_INTENT);
        String uri = mIntent.getStringExtra(Intent.EXTRA_INTENT);
        if (extra == null && uri != null) {
            try {
                // A malformed URI leaves the target null, which the check below catches.
                extra = Intent.parseUri(uri, 0);
            } catch (java.net.URISyntaxException e) {
                Log.w("ResolveDialogTask", "bad intent " + uri);
            }
        }
        final Intent target = extra;
        // The title is set before the null check, so with no intent the builder has a title but no
        // list.
        mBuilder.setTitle(R.string.xspace_resolve_title);
        if (target == null) {
            Log.w("ResolveDialogTask", "no intent to resolve");
            return;
        }
        PackageManager packageManager = mActivity.getPackageManager();
        ResolveInfo resolveInfo = packageManager.resolveActivity(target, 0);
        // With no matching activity, the package comes from the intent itself and may be null; the
        // label then falls back to that package name.
        final String packageName = resolveInfo != null ? resolveInfo.activityInfo.packageName : target.getPackage();
        CharSequence label = resolveInfo != null ? resolveInfo.loadLabel(packageManager) : packageName;
        String[] choices = {
                mActivity.getString(R.string.xspace_resolve_owner, label),
                mActivity.getString(R.string.xspace_resolve_xspace, label)};
        ListView list = new ListView(mActivity);
        list.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, choices));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click copies the captured target, so repeated clicks each start from the
                // unchanged intent.
                Intent open = new Intent(target);
                // An explicit component sends the start straight to the resolved activity; without
                // a resolution the intent opens as it came.
                if (resolveInfo != null) {
                    open.setComponent(resolveInfo.activityInfo.getComponentName());
                }
                // NEW_TASK starts the target in its own task, apart from this activity, which
                // finishes right after.
                open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Row 0 is the owner; row 1, the only other row, is the XSpace user, matching the
                // order of choices.
                mActivity.startActivityAsUser(open, position == 0 ? UserHandle.OWNER : UserHandle.of(XSpaceUserHandle.USER_XSPACE));
                Intent selected = new Intent(mActivity, ResolveActivitySelectedReceiver.class);
                // The broadcast is explicit, addressed to this app's receiver, and is sent even
                // when packageName is null.
                selected.putExtra("SelectedPackage", packageName);
                mActivity.sendBroadcast(selected);
                mActivity.finish();
            }
        });
        mBuilder.setView(list);
    }
}
