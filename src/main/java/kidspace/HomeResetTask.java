package kidspace;

import android.content.Context;

/** Sets the kid space home as the default again (HomeManager.resetHome). */
public class HomeResetTask implements Runnable {
    private final Context mContext;
    private final int mKind;

    public HomeResetTask(Context context, int kind) {
        mContext = context;
        mKind = kind;
    }

    @Override
    public void run() {
        HomeManager.resetHome(mContext);
    }
}
