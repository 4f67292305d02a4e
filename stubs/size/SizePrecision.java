// Stands in for the image loader's size precision.
package size;

public enum SizePrecision {
    AUTOMATIC
}
