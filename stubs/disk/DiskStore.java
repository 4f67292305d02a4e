// Stands in for the image loader's disk cache: its directory and size limit in bytes.
package disk;

import okio.Path;

public final class DiskStore {
    public final Path directory;
    public final long maxSize;

    public DiskStore(Path directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }
}
