// Stands in for the image loader's EXIF orientation policy.
package decode;

public enum ExifPolicy {
    RESPECT_PERFORMANCE
}
