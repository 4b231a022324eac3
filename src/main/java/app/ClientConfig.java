/*
 * Holds the A/B-test experiment configuration and applies it on the main thread. A message with
 * what 0 makes the handler call applyConfig, which logs the configuration and sets configApplied
 * only when experimentConfig is set.
 */
package app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import experiment.ExperimentConfig;
import logs.Logger;

/**
 * The A/B-test client's configuration. Message 0 (sent 30 s after the service starts) takes the
 * experiment configuration into use.
 */
public class ClientConfig {
    public static String abTestKey = "auto_brightness_individual_model";
    public final Context context;
    public ExperimentConfig experimentConfig;
    public boolean configApplied;
    public final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == 0) {
            applyConfig();
        }
        // Returning true marks every message as handled, including any other what value, which is
        // simply dropped.
        return true;
    });

    public ClientConfig(Context context) {
        this.context = context;
    }

    public final void applyConfig() {
        Logger.INSTANCE.info("IndividualBrt-ClientConfig", "experiment config: "
                + (this.experimentConfig != null ? this.experimentConfig.config : null));
        this.configApplied = this.experimentConfig != null;
    }
}
