package observer;

import android.app.Activity;
import android.widget.Button;

import androidx.lifecycle.Observer;

import com.miui.securitycore.R;

/** Shows the seconds left on the Remove button (kind 5), which can be pressed once they run out. */
public class UninstallObserver implements Observer<Integer> {
    private final int mKind;
    private final Activity mActivity;
    private final Button mButton;

    public UninstallObserver(int kind, Activity activity, Button button) {
        mKind = kind;
        mActivity = activity;
        mButton = button;
    }

    @Override
    public void onChanged(Integer left) {
        boolean done = left == null || left <= 0;
        mButton.setText(done ? mActivity.getString(R.string.remove_button)
                : mActivity.getString(R.string.remove_button_countdown, left));
        mButton.setClickable(done);
        mButton.setEnabled(done);
    }
}
