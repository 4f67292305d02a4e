// Stands in for the Kotlin stdlib's already-initialized lazy value.
package lazyvalue;

public final class ReadyLazyValue implements LazyValue {
    private final Object value;

    public ReadyLazyValue(Object value) {
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }
}
