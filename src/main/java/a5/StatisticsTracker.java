package a5;

import com.xiaomi.mistatistic.sdk.MiStatInterface;

/** Records the power-key screens' events through the statistics SDK. */
public class StatisticsTracker {
    private static final StatisticsTracker INSTANCE = new StatisticsTracker();

    public static StatisticsTracker getInstance() {
        return INSTANCE;
    }

    public void trackEvent(String tip, String value) {
        MiStatInterface.recordStringPropertyEvent("gesture", tip, value);
    }
}
