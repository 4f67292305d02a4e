// Stands in for the Kotlin runtime's Ref.BooleanRef: one mutable boolean shared between callbacks.
package runtime;

public final class BooleanHolder {
    public boolean value;
}
