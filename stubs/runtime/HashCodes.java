// Stands in for the Kotlin data-class hash step under its shrunk name: (hash + value.hashCode()) * multiplier.
package runtime;

public final class HashCodes {
    private HashCodes() {}

    public static int combine(int hash, int multiplier, Object value) {
        return (hash + value.hashCode()) * multiplier;
    }
}
