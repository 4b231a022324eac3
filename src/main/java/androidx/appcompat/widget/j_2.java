package androidx.appcompat.widget;

import android.content.Context;
import android.widget.Toast;

/** The app's merged Runnables taking two captured values; the case says which one runs. */
public final class j_2 implements Runnable {
    private final int which;
    private final Object first;
    private final Object second;

    public j_2(int which, Object first, Object second) {
        this.which = which;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (which) {
            case 6:
                Toast.makeText((Context) first, (String) second, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
