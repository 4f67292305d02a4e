// Stands in for the image loader's cache policy.
package request;

public enum CacheMode {
    ENABLED
}
