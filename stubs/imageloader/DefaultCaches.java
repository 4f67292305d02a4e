// Stands in for the image loader's default cache factories: kind 0 the memory cache, kind 1 the disk cache.
package imageloader;

import java.io.File;

import disk.DiskBuilder;

import memory.MemoryBuilder;

import kotlin.jvm.functions.Function0;

import okio.Path;

public final class DefaultCaches implements Function0<Object> {
    private final LoaderBuilder builder;
    private final int kind;

    public DefaultCaches(LoaderBuilder builder, int kind) {
        this.builder = builder;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        if (kind == 0) {
            return new MemoryBuilder(builder.context).build();
        }
        DiskBuilder disk = new DiskBuilder();
        disk.directory = Path.get(new File(builder.context.getCacheDir(), "image_cache"));
        return disk.build();
    }
}
