/*
 * Drives the periodic experiment fetch. Each run hands the fetch to the shared executor and,
 * unless periodic fetching is disabled, reposts itself on the manager's handler.
 */
package tasks;

import platform.ExpPlatformManager;

/** 8: the periodic experiment fetch; it fetches and posts itself again after the interval. */
public class FetchTask implements Runnable {
    public final int intervalSeconds;
    public final int type;
    public final ExpPlatformManager manager;

    public FetchTask(int intervalSeconds, int type, ExpPlatformManager manager) {
        this.intervalSeconds = intervalSeconds;
        this.type = type;
        this.manager = manager;
    }

    @Override
    public void run() {
        ExpPlatformManager.executor.execute(this.manager::fetch);
        if (!this.manager.periodicDisabled) {
            // The interval is widened to long before multiplying, so large values cannot overflow;
            // 3600 becomes 3,600,000 ms.
            this.manager.handler.postDelayed(this, this.intervalSeconds * 1000L);
        }
    }
}
