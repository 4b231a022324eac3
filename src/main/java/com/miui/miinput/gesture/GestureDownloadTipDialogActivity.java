/*
 * Shows a download tip as an alert dialog, using strings passed as extras in the launching intent.
 * The packageName, title, content and shortcut values feed one DownloadTipHelper. That helper is
 * shared by the re-download link, both dialog buttons and the dismiss listener, and it is handed
 * the dialog builder. Without an intent or extras the activity finishes at once.
 */
package com.miui.miinput.gesture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.miui.securitycore.R;

import shortcut.MiuiPadShortcutHighlightGuideManager;

import miuix.appcompat.app.AlertDialog;

import download.DownloadTipHelper;

import gesture.DismissListener;
import gesture.DownloadClickListener;
import gesture.TipButtonListener;

public class GestureDownloadTipDialogActivity extends Activity {
    public static final int defaultInt = 0;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String packageName = extras.getString("packageName");
                String title = extras.getString("title");
                String content = extras.getString("content");
                String shortcut = extras.getString("shortcut");
                DownloadTipHelper downloadTipHelper = new DownloadTipHelper(this, title, content, new MiuiPadShortcutHighlightGuideManager(this, shortcut, packageName));
                View inflate = LayoutInflater.from(this).inflate(R.layout.gesture_download_tip_dialog_view, null);
                TextView textView = (TextView) inflate.findViewById(R.id.re_download);
                // Visibility 0 is View.VISIBLE. Paint flag 8 is Paint.UNDERLINE_TEXT_FLAG, so the
                // re-download text is drawn underlined and anti-aliased like a link.
                textView.setVisibility(0);
                textView.getPaint().setFlags(8);
                textView.getPaint().setAntiAlias(true);
                textView.setOnClickListener(new DownloadClickListener(2, downloadTipHelper));
                ((TextView) inflate.findViewById(R.id.content)).setText(content);
                // The two button listeners share the helper and differ only by the integer: 0 for
                // the positive button, 1 for the negative one.
                TipButtonListener downloadTipButtonListener = new TipButtonListener(downloadTipHelper, 0);
                TipButtonListener downloadTipButtonListener2 = new TipButtonListener(downloadTipHelper, 1);
                DismissListener downloadDismissListener = new DismissListener(downloadTipHelper);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(title);
                builder.setView(inflate);
                builder.setPositiveButton(getResources().getString(R.string.launch_noapp_dialog_replace), downloadTipButtonListener);
                builder.setNegativeButton(getResources().getString(R.string.launch_noapp_dialog_cancel), downloadTipButtonListener2);
                builder.setOnDismissListener(downloadDismissListener);
                downloadTipHelper.dialog = builder;
                builder.show();
                // Returning after show() keeps the activity running behind the dialog; only the
                // path with no intent or extras reaches finish().
                return;
            }
        }
        finish();
    }
}
