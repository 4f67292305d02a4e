// Stands in for the image loader's options: three flags, decode parallelism and the EXIF policy.
package options;

import decode.ExifPolicy;

public final class LoaderOptions {
    public final boolean addLastModified;
    public final boolean networkObserver;
    public final boolean respectCacheHeaders;
    public final int parallelism;
    public final ExifPolicy exifPolicy;

    public LoaderOptions(boolean addLastModified, boolean networkObserver, boolean respectCacheHeaders, int parallelism,
            ExifPolicy exifPolicy) {
        this.addLastModified = addLastModified;
        this.networkObserver = networkObserver;
        this.respectCacheHeaders = respectCacheHeaders;
        this.parallelism = parallelism;
        this.exifPolicy = exifPolicy;
    }
}
