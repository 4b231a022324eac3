package com.miui.freeform.settings.search.provider;

import util.ValueSupplier;

/** Watches one supplier's value across configuration changes. */
public class SupplierWatcher<T> extends FreeformSettingsSearchProvider.ValueWatcher<T> {
    public SupplierWatcher(ValueSupplier<T> source) {
        super(source);
    }
}
