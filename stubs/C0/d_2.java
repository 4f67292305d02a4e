// Stands in for transport-runtime's shrunk event store type.
package C0;

public interface d_2 {
}
