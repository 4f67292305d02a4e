// Stands in for the image loader's memory cache: its size limit in bytes.
package memory;

public final class MemoryStore {
    public final long maxSize;

    public MemoryStore(long maxSize) {
        this.maxSize = maxSize;
    }
}
