/*
 * Sets up process-wide services at start: onCreate checks service availability and initializes the
 * shared CastContext, publishing the outcome through the static castReady flag that Chromecast
 * checks before Cast calls. newImageLoader assembles the image loader: it starts from default
 * request options, rewrites them with a different transition and a changed options flag, then
 * wires in lazily built memory and disk caches and the shared HTTP client.
 */
package dev.supreme.player;

import app.compat.ApplicationSupplier;

import clients.ClientSupplier;
import clients.SharedClients;

import decode.ExifPolicy;

import defaults.Defaults;

import disk.DiskBuilder;
import disk.DiskStore;

import imageloader.DefaultCaches;
import imageloader.Loader;
import imageloader.LoaderBuilder;

import loaderimpl.DefaultLoader;

import memory.MemoryBuilder;
import memory.MemoryStore;

import options.LoaderOptions;

import registry.ComponentSet;

import request.CacheMode;
import request.RequestDefaults;

import size.SizePrecision;

import transition.NoTransition;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.compose.runtime.internal.StabilityInferred;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.File;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;

import kotlinx.coroutines.CoroutineDispatcher;

import okhttp3.OkHttpClient;

import okio.Path;

@StabilityInferred(parameters = 1)
public final class TvApplication extends Application {
    public static final int $stable = 0;

    public static volatile boolean castReady = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // O Cast só é inicializado quando os serviços do Google estão disponíveis.
        try {
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this,
                GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE) == ConnectionResult.SUCCESS) {
                CastContext.getSharedInstance(this);
                // Set only after getSharedInstance returns, so an exception leaves the flag false;
                // Chromecast's cached readiness is primed to match.
                castReady = true;
                Chromecast.INSTANCE.setLastReady(true);
            }
        } catch (Exception e) {
            Log.w("SupremeCast", "Cast indisponível neste aparelho", e);
            castReady = false;
        }
    }

    public static MemoryStore createMemoryCache(TvApplication application) {
        MemoryBuilder memoryBuilder = new MemoryBuilder(application);
        // The memory cache limit is given as a fraction, 0.28, rather than a byte count.
        memoryBuilder.maxSizePercent = 0.28;
        return memoryBuilder.build();
    }

    public static DiskStore createDiskCache(TvApplication application) {
        DiskBuilder diskBuilder = new DiskBuilder();
        File cacheDir = application.getCacheDir();
        File imagesDir = FilesKt.resolve(cacheDir, "images");
        diskBuilder.directory = Path.get(imagesDir);
        // A zero percentage alongside a fixed cap of 100663296 bytes, which is 96 × 1024 × 1024
        // (96 MiB), kept in the images folder under the app cache directory.
        diskBuilder.maxSizePercent = 0.0;
        diskBuilder.maxSizeBytes = 100663296L;
        return diskBuilder.build();
    }

    public Loader newImageLoader() {
        LoaderBuilder builder = new LoaderBuilder();
        builder.context = getApplicationContext();
        // The defaults and options set here are only a starting point; the next steps read them
        // back and replace them.
        builder.defaults = Defaults.requestOptions;
        builder.memoryCacheLazy = null;
        builder.diskCacheLazy = null;
        builder.httpClientLazy = null;
        ExifPolicy policy = ExifPolicy.RESPECT_PERFORMANCE;
        builder.options = new LoaderOptions(true, true, true, 4, policy);

        // Same request defaults, with the transition replaced.
        NoTransition transition = NoTransition.INSTANCE;
        // Casts to RequestDefaults, so a defaults object of another type would throw
        // ClassCastException here.
        RequestDefaults current = (RequestDefaults) builder.defaults;
        CoroutineDispatcher interceptorDispatcher = current.interceptorDispatcher;
        CacheMode diskCachePolicy = current.diskCachePolicy;
        CacheMode networkCachePolicy = current.networkCachePolicy;
        CoroutineDispatcher fetcherDispatcher = current.fetcherDispatcher;
        CoroutineDispatcher decoderDispatcher = current.decoderDispatcher;
        CoroutineDispatcher transformationDispatcher = current.transformationDispatcher;
        SizePrecision precision = current.precision;
        Bitmap.Config bitmapConfig = current.bitmapConfig;
        boolean allowHardware = current.allowHardware;
        boolean allowRgb565 = current.allowRgb565;
        Drawable placeholder = current.placeholder;
        Drawable error = current.error;
        Drawable fallback = current.fallback;
        CacheMode memoryCachePolicy = current.memoryCachePolicy;
        // The argument order differs from the read order above, so keep this constructor call in
        // step with the RequestDefaults parameter list when editing.
        builder.defaults = new RequestDefaults(interceptorDispatcher, fetcherDispatcher, decoderDispatcher,
                transformationDispatcher, transition, precision, bitmapConfig, allowHardware, allowRgb565,
                placeholder, error, fallback, memoryCachePolicy, diskCachePolicy, networkCachePolicy);

        // Same options, with the third flag turned off.
        LoaderOptions currentOptions = (LoaderOptions) builder.options;
        boolean addLastModified = currentOptions.addLastModified;
        int parallelism = currentOptions.parallelism;
        ExifPolicy exifPolicy = (ExifPolicy) currentOptions.exifPolicy;
        boolean networkObserver = currentOptions.networkObserver;
        // The options built just above pass true for the first two flags, so their order in this
        // call does not change the result.
        builder.options = new LoaderOptions(addLastModified, networkObserver, false, parallelism, exifPolicy);

        // The memory and disk caches are created only when the loader first asks for them, each
        // bound to this application.
        builder.memoryCacheLazy = LazyKt.lazy(new ApplicationSupplier(this, 0));
        builder.diskCacheLazy = LazyKt.lazy(new ApplicationSupplier(this, 1));
        // The HTTP client, by contrast, is fetched now from SharedClients and wrapped in an
        // already-resolved Lazy.
        OkHttpClient client = (OkHttpClient) SharedClients.httpClient.getValue();
        builder.httpClientLazy = LazyKt.lazyOf(client);

        Lazy memoryCache = (Lazy) builder.memoryCacheLazy;
        // Each fallback (DefaultCaches with 0 or 1, ClientSupplier) applies only when the matching
        // lazy is null; the casts require the Lazy values assigned above.
        Lazy memoryLazy = memoryCache == null ? LazyKt.lazy(new DefaultCaches(builder, 0)) : memoryCache;
        Lazy diskCache = (Lazy) builder.diskCacheLazy;
        Lazy diskLazy = diskCache == null ? LazyKt.lazy(new DefaultCaches(builder, 1)) : diskCache;
        Lazy httpClient = (Lazy) builder.httpClientLazy;
        Lazy httpLazy = httpClient == null ? LazyKt.lazy(new ClientSupplier(1)) : httpClient;
        List empty = CollectionsKt.emptyList();
        // All five component lists are the shared empty list, so the loader gets no extra
        // registered components.
        ComponentSet components = new ComponentSet(empty, empty, empty, empty, empty);
        LoaderOptions options = (LoaderOptions) builder.options;
        return new DefaultLoader(memoryLazy, diskLazy, httpLazy, components, options);
    }
}
