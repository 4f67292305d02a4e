// Stands in for transport-runtime's shrunk critical-section callback: the work run under the store's guard.
package D0;

public interface b_2 {
    Object a();
}
