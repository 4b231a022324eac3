package download;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.miui.miinput.gesture.GestureShortcutSettingsSelectActivity;

import miuix.appcompat.app.AlertDialog;

import shortcut.MiuiPadShortcutHighlightGuideManager;

/**
 * The tip shown when a gesture's app is missing: download the app again, or replace the gesture's
 * action with another one.
 */
public class DownloadTipHelper {
    public final Activity activity;
    public final String title;
    public final String content;
    public final MiuiPadShortcutHighlightGuideManager target;
    public AlertDialog.Builder dialog;

    public DownloadTipHelper(Activity activity, String title, String content, MiuiPadShortcutHighlightGuideManager target) {
        this.activity = activity;
        this.title = title;
        this.content = content;
        this.target = target;
    }

    /** Opens the app store's page of the missing app. */
    public final void download() {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + target.packageName)));
        } catch (ActivityNotFoundException e) {
            Log.e("DownloadTipHelper", "no app store for " + target.packageName);
        }
        activity.finish();
    }

    /** Opens the choice of another action for the gesture. */
    public final void replace() {
        activity.startActivity(new Intent(activity, GestureShortcutSettingsSelectActivity.class).putExtra("title_key", target.shortcut));
        activity.finish();
    }
}
