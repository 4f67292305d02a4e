// Stands in for transport-runtime's shrunk database function: work done with an open database or cursor.
package C0;

public interface h {
    Object apply(Object p0);
}
