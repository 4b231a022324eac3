package listener;

import android.app.Service;

import com.miui.xspace.service.IXSpaceListener;
import com.miui.xspace.ui.activity.XSpaceDualActivity;

/**
 * The XSpaceService listener of a dual-app request. The activity is told the result on its
 * handler (code 0 installed, 1 failed); the service stops once the app is installed or failed.
 */
public class DualCallbackStub extends IXSpaceListener.Stub {
    private final Object mOwner;

    public DualCallbackStub(Object owner) {
        mOwner = owner;
    }

    private void finish(int code, String text) {
        if (mOwner instanceof XSpaceDualActivity) {
            XSpaceDualActivity.postToHandler((XSpaceDualActivity) mOwner, code, text);
        } else if (mOwner instanceof Service) {
            ((Service) mOwner).stopSelf();
        }
    }

    @Override
    public void onAppInstalled(String pkgName) {
        finish(0, pkgName);
    }

    @Override
    public void onAppRemoved(String pkgName) {
    }

    @Override
    public void onError(String errorMsg) {
        finish(1, errorMsg);
    }

    @Override
    public void onProfileCreate() {
    }

    @Override
    public void onProfileCreated(int userId) {
    }

    @Override
    public void onProfileRemoved(int userId) {
    }
}
