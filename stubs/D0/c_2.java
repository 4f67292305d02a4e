// Stands in for transport-runtime's shrunk synchronization guard type.
package D0;

public interface c_2 {
}
