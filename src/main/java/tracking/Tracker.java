package tracking;

import com.xiaomi.mistatistic.sdk.MiStatInterface;

import event.TrackEvent;

/** Records the guides' events through the statistics SDK. */
public class Tracker {
    public void track(TrackEvent event) {
        MiStatInterface.recordCountEvent("gesture", "power_guide_" + event.type, null);
    }
}
