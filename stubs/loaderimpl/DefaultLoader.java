// Stands in for the image loader's implementation: holds its lazy caches, HTTP client, components and options.
package loaderimpl;

import imageloader.Loader;

import lazyvalue.LazyValue;

import options.LoaderOptions;

import registry.ComponentSet;

public final class DefaultLoader implements Loader {
    public final LazyValue memoryCache;
    public final LazyValue diskCache;
    public final LazyValue httpClient;
    public final ComponentSet components;
    public final LoaderOptions options;

    public DefaultLoader(LazyValue memoryCache, LazyValue diskCache, LazyValue httpClient, ComponentSet components,
            LoaderOptions options) {
        this.memoryCache = memoryCache;
        this.diskCache = diskCache;
        this.httpClient = httpClient;
        this.components = components;
        this.options = options;
    }
}
