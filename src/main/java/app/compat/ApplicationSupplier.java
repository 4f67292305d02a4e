/*
 * Defers cache creation until invoke: selector 0 calls TvApplication.createMemoryCache and any
 * other selector calls createDiskCache, each with the stored application.
 */
package app.compat;

import dev.supreme.player.TvApplication;

import kotlin.jvm.functions.Function0;

public final class ApplicationSupplier implements Function0<Object> {
    public final int selector;
    public final TvApplication application;

    public ApplicationSupplier(TvApplication tvApplication, int selector) {
        this.selector = selector;
        this.application = tvApplication;
    }

    @Override
    public final Object invoke() {
        // Unlisted selectors fall through to the disk cache instead of failing.
        switch (this.selector) {
            case 0:
                return TvApplication.createMemoryCache(this.application);
            default:
                return TvApplication.createDiskCache(this.application);
        }
    }
}
