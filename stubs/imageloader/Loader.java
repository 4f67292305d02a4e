// Stands in for the image loader's public interface.
package imageloader;

public interface Loader {
}
