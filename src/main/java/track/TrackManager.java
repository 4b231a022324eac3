package track;

import com.xiaomi.mistatistic.sdk.MiStatInterface;

/** Records the gesture screens' events through the statistics SDK. */
public class TrackManager {
    private static final TrackManager INSTANCE = new TrackManager();

    public static TrackManager getInstance() {
        return INSTANCE;
    }

    public void trackEvent(String tip, Object value) {
        MiStatInterface.recordStringPropertyEvent("gesture", tip, String.valueOf(value));
    }
}
