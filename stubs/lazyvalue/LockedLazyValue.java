// Stands in for the Kotlin stdlib's synchronized lazy value; hands on to kotlin.LazyKt.lazy.
package lazyvalue;

import functions.Supplier;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class LockedLazyValue implements LazyValue {
    private final Lazy<Object> lazy;

    public LockedLazyValue(Supplier initializer) {
        lazy = LazyKt.lazy(initializer);
    }

    @Override
    public Object getValue() {
        return lazy.getValue();
    }
}
