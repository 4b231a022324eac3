package guidedialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.miui.securitycore.R;

import uimode.ModeListener;

/**
 * The guide shown as a dialog over every window (types 10 and 11): the freeform guide text; a tap
 * outside closes it.
 */
public class TipDialog extends Dialog {
    public final int type;
    public ModeListener modeListener;

    public TipDialog(Context context, int type) {
        super(context);
        this.type = type;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView text = new TextView(context);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText(R.string.freeform_guide_tip_down);
        setContentView(text);
        setCanceledOnTouchOutside(true);
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    }
}
