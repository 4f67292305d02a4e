// Stands in for the image loader's disk cache builder: a directory and a size from a fraction of its volume or a fixed cap.
package disk;

import okio.Path;

public final class DiskBuilder {
    public Path directory;
    public double maxSizePercent = 0.02;
    public long maxSizeBytes = 250L * 1024 * 1024;

    public DiskStore build() {
        long size = maxSizePercent > 0 ? (long) (maxSizePercent * directory.toFile().getTotalSpace()) : maxSizeBytes;
        return new DiskStore(directory, size);
    }
}
