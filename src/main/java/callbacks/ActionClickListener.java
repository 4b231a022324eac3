package callbacks;

import android.content.Intent;
import android.view.View;

import com.miui.enterprise.settings.EntActivationInputActivity;

/**
 * Selector 5: the scan button. A scanner that can hand its code to Settings writes it to the
 * global setting miuiScannerCodeResult (watched by the input screen); another returns it as the
 * activity result.
 */
public class ActionClickListener implements View.OnClickListener {
    public final int type;
    public final EntActivationInputActivity activity;

    public ActionClickListener(int type, EntActivationInputActivity activity) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent("miui.intent.action.scanner");
        if (EntActivationInputActivity.supportsScanner(this.activity)) {
            intent.putExtra("isGetCodeResultForSettings", true);
            this.activity.startActivity(intent);
        } else {
            this.activity.startActivityForResult(intent, 0);
        }
    }
}
