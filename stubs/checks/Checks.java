// Stands in for a shrunk precondition helper: throws IllegalArgumentException with the message when the condition is false.
package checks;

public final class Checks {
    private Checks() {}

    public static void checkArgument(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
