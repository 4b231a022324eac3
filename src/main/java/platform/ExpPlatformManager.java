package platform;

import android.os.Handler;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import abtest.AbTestConfig;
import device.DeviceUtils;

/**
 * Fetches the A/B experiments of the registered apps, now and every intervalSeconds. The
 * experiment server is not known to the app, so a fetch records its time and the apps it asked
 * for; fetchCount counts them.
 */
public class ExpPlatformManager {
    public static volatile ExpPlatformManager instance;
    public static Executor executor = Executors.newSingleThreadExecutor();
    public final AbTestConfig config;
    public final Collection<String> appNames = new ConcurrentLinkedQueue<>();
    public boolean periodicDisabled;
    public int intervalSeconds = 7200;
    public Handler handler;
    public volatile boolean enabled;
    public volatile int fetchCount;
    public volatile long lastFetchTime;

    public ExpPlatformManager(AbTestConfig config) {
        this.config = config;
    }

    public final synchronized void fetch() {
        this.lastFetchTime = System.currentTimeMillis();
        this.fetchCount++;
        DeviceUtils.logInfo("ExpPlatformManager", "fetch experiments of " + this.appNames);
    }
}
