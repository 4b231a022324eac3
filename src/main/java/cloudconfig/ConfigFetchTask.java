package cloudconfig;

import android.app.job.JobService;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.miui.android.settings.services.AutoDisableScreenButtonsCloudConfigService;

/**
 * Fetches the auto-disable-screen-buttons cloud config (the packages whose screen buttons are
 * disabled by default), which the system keeps synced in the Global setting
 * auto_disable_screen_buttons_cloud_config, into the service's configValue; the user's list
 * (System auto_disable_screen_buttons_apps) starts from it when unset. Then the job is finished.
 */
public class ConfigFetchTask extends AsyncTask<Void, Void, String> {
    public static final String KEY_CLOUD_CONFIG = "auto_disable_screen_buttons_cloud_config";
    public static final String KEY_APPS = "auto_disable_screen_buttons_apps";
    private final AutoDisableScreenButtonsCloudConfigService service;

    public ConfigFetchTask(JobService service, int kind) {
        this.service = (AutoDisableScreenButtonsCloudConfigService) service;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String config = Settings.Global.getString(service.getContentResolver(), KEY_CLOUD_CONFIG);
        if (config == null) {
            config = String.valueOf(AutoDisableScreenButtonsCloudConfigService.DEFAULT_VALUE);
        } else if (Settings.System.getString(service.getContentResolver(), KEY_APPS) == null) {
            Settings.System.putString(service.getContentResolver(), KEY_APPS, config);
        }
        return config;
    }

    @Override
    protected void onPostExecute(String config) {
        service.configValue = config;
        Log.v("AutoDisableCloudConfig", "config fetched: " + (TextUtils.isEmpty(config) ? "none" : config));
        service.jobFinished(service.jobParameters, false);
    }
}
