package config;

import android.content.Context;

import com.miui.freeform.settings.search.provider.FreeformSettingsSearchProvider;

import util.ValueSupplier;

/** The uiMode bit that gates the provider's rows (0x2000), read from its current configuration. */
public class ProviderConfigSupplier implements ValueSupplier<Integer> {
    public final FreeformSettingsSearchProvider provider;

    public ProviderConfigSupplier(FreeformSettingsSearchProvider provider) {
        this.provider = provider;
    }

    @Override
    public Integer get() {
        Context context = provider.getContext();
        return context == null ? 0 : context.getResources().getConfiguration().uiMode & 0x2000;
    }
}
