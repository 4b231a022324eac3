/*
 * Watches a setting on the main looper and, on each change, has the service's helper read the cue
 * tone again; nothing happens while the helper is null.
 */
package observers;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import com.miui.aon.service.ContactlessGestureService;

/** 2: the cue-tone setting changed, so ContactlessGestureService reads it again. */
public class ToneObserver extends ContentObserver {
    public final ContactlessGestureService service;
    public final int type;

    public ToneObserver(ContactlessGestureService service, int type) {
        super(new Handler(Looper.getMainLooper()));
        this.service = service;
        this.type = type;
    }

    @Override
    public void onChange(boolean selfChange) {
        // A change that arrives while serviceHelper is null is dropped, not kept for later.
        if (this.service.serviceHelper != null) {
            this.service.serviceHelper.updateCueTone();
        }
    }
}
