package app;

import android.content.Context;

/** The individual brightness model's process-wide state: its context and client configuration. */
public class AutoBrightnessApp {
    public static volatile AutoBrightnessApp instance;
    public final Context context;
    public final ClientConfig clientConfig;

    public AutoBrightnessApp(Context context) {
        this.context = context;
        this.clientConfig = new ClientConfig(context);
    }
}
