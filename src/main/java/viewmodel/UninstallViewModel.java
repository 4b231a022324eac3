package viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * The state of the "stop dual apps" confirmation, kept across configuration changes: whether the
 * wait before Remove may be pressed has started, and the seconds still to wait.
 */
public class UninstallViewModel extends ViewModel {
    public final MutableLiveData<Boolean> uninstallStarted = new MutableLiveData<>();
    public final MutableLiveData<Integer> uninstallResult = new MutableLiveData<>();
    public Object uninstallTask;

    @Override
    protected void onCleared() {
        if (uninstallTask instanceof UninstallThread) {
            ((UninstallThread) uninstallTask).cancel();
        }
    }
}
