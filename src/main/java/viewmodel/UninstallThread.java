package viewmodel;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts down the seconds before Remove may be pressed (5, 4 ... 0), posting each value to
 * uninstallResult.
 */
public class UninstallThread implements Runnable {
    private static final int SECONDS = 5;
    private final UninstallViewModel mViewModel;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mLeft = SECONDS;

    public UninstallThread(UninstallViewModel viewModel) {
        mViewModel = viewModel;
    }

    /** Starts the countdown and returns it, so that it can be cancelled. */
    public UninstallThread start() {
        mViewModel.uninstallStarted.setValue(Boolean.TRUE);
        mViewModel.uninstallResult.setValue(mLeft);
        mHandler.postDelayed(this, 1000L);
        return this;
    }

    @Override
    public void run() {
        mLeft--;
        mViewModel.uninstallResult.setValue(mLeft);
        if (mLeft > 0) {
            mHandler.postDelayed(this, 1000L);
        }
    }

    public void cancel() {
        mHandler.removeCallbacks(this);
    }
}
