// Stands in for the image loader's implementation: holds its lazy caches, HTTP client, components and options.
package loaderimpl;

import imageloader.Loader;

import options.LoaderOptions;

import registry.ComponentSet;

import kotlin.Lazy;

public final class DefaultLoader implements Loader {
    public final Lazy memoryCache;
    public final Lazy diskCache;
    public final Lazy httpClient;
    public final ComponentSet components;
    public final LoaderOptions options;

    public DefaultLoader(Lazy memoryCache, Lazy diskCache, Lazy httpClient, ComponentSet components,
            LoaderOptions options) {
        this.memoryCache = memoryCache;
        this.diskCache = diskCache;
        this.httpClient = httpClient;
        this.components = components;
        this.options = options;
    }
}
