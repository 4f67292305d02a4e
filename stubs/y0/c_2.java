// Stands in for transport-runtime's shrunk reason an event was dropped (the spelling is the library's).
package y0;

public enum c_2 {
    INVALID_PAYLOD
}
