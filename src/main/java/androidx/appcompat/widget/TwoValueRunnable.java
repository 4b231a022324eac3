/*
 * Runs one of several two-argument tasks, chosen by the which code. Code 6 shows a short toast of
 * a string on a context, 11 asks an ExpPlatformManager to fetch, and 4 fits a brightness curve to
 * the stored events and ends TrainJobService's job. Any other code does nothing.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.Toast;

/** The app's merged Runnables taking two captured values; the case says which one runs. */
public final class TwoValueRunnable implements Runnable {
    private final int which;
    private final Object first;
    private final Object second;

    public TwoValueRunnable(int which, Object first, Object second) {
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
            case 11:
                ((platform.ExpPlatformManager) first).fetch();
                break;
            case 4: {
                // The training run of TrainJobService: fits brightness = a + b * ln(1 + lux) to the
                // recorded events, then finishes the job.
                com.miui.aiautobrt.service.TrainJobService service = (com.miui.aiautobrt.service.TrainJobService) first;
                java.util.List<com.miui.aiautobrt.database.BrightnessModelEvent> events = com.miui.aiautobrt.database
                        .BrightnessModelDatabase.getInstance(service).getBrightnessEventDao().getAll();
                // This is least squares on x = ln(1 + lux). For example, events (lux 0, brightness
                // 10) and (lux ≈1.718, brightness 30) give x = 0 and 1, n=2, sx=1, sy=40, sxx=1
                // and sxy=30, so slope = (60−40)/(2−1) = 20 and intercept = (40−20)/2 = 10.
                double n = events.size(), sx = 0, sy = 0, sxx = 0, sxy = 0;
                for (com.miui.aiautobrt.database.BrightnessModelEvent event : events) {
                    double x = Math.log1p(event.lux);
                    sx += x;
                    sy += event.brightness;
                    sxx += x * x;
                    sxy += x * event.brightness;
                }
                // With no events or a single one, the denominator is 0 and slope becomes 0, while
                // n = 0 also makes the intercept 0, so no division by zero happens.
                double slope = n * sxx - sx * sx == 0 ? 0 : (n * sxy - sx * sy) / (n * sxx - sx * sx);
                double intercept = n == 0 ? 0 : (sy - slope * sx) / n;
                logs.Logger.INSTANCE.info("IndividualBrt-TrainJobService", "trained on " + events.size()
                        + " events: brightness = " + intercept + " + " + slope + " * ln(1 + lux)");
                // Passing false reports the job as done without asking for a reschedule.
                service.jobFinished((android.app.job.JobParameters) second, false);
                break;
            }
            default:
                break;
        }
    }
}
