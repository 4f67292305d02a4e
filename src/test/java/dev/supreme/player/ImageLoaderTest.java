/*
 * Checks that the image loader the application builds carries its cache sizes, cache directory,
 * request options and empty component lists.
 */
package dev.supreme.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.Context;

import disk.DiskStore;

import java.io.File;

import loaderimpl.DefaultLoader;

import memory.MemoryStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    @Test
    public void loaderCarriesTheApplicationsSettings() {
        TvApplication app = (TvApplication) RuntimeEnvironment.getApplication();
        DefaultLoader loader = (DefaultLoader) app.newImageLoader();

        int memoryClass = ((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // The memory cache gets 28% of the app's memory class, in bytes. A 192 MB class, for
        // example, would give about 53.8 MB; the long cast drops the fraction.
        assertEquals((long) (0.28 * memoryClass * 1024 * 1024), ((MemoryStore) loader.memoryCache.getValue()).maxSize);
        DiskStore disk = (DiskStore) loader.diskCache.getValue();
        // The disk cache is fixed at 96 MB, in an images folder under the app's cache directory.
        assertEquals(96L * 1024 * 1024, disk.maxSize);
        assertEquals(new File(app.getCacheDir(), "images"), disk.directory.toFile());
        assertTrue(loader.options.addLastModified && loader.options.networkObserver);
        // Cache headers are not respected, and parallelism is set to 4.
        assertFalse(loader.options.respectCacheHeaders);
        assertEquals(4, loader.options.parallelism);
        // No extra interceptors, mappers, keyers, fetchers or decoders are registered.
        assertTrue(loader.components.interceptors.isEmpty() && loader.components.mappers.isEmpty()
                && loader.components.keyers.isEmpty() && loader.components.fetchers.isEmpty()
                && loader.components.decoders.isEmpty());
        // A lazy value computes once.
        assertTrue(loader.memoryCache.getValue() == loader.memoryCache.getValue());
    }
}
