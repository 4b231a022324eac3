package state;

import com.miui.freeform.settings.search.provider.FreeformSettingsSearchProvider;

import features.SettingsFeatures;

import util.ValueSupplier;

/** Whether the screen counts as large now, which decides the provider's resize row. */
public class ProviderStateSupplier implements ValueSupplier<Boolean> {
    public final FreeformSettingsSearchProvider provider;

    public ProviderStateSupplier(FreeformSettingsSearchProvider provider) {
        this.provider = provider;
    }

    @Override
    public Boolean get() {
        return SettingsFeatures.isLargeScreen();
    }
}
