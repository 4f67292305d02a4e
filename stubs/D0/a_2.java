// Stands in for transport-runtime's shrunk synchronization failure.
package D0;

public final class a_2 extends RuntimeException {
    public a_2(String message, Throwable cause) {
        super(message, cause);
    }
}
