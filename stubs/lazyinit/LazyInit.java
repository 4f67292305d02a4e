// Stands in for the Kotlin stdlib's lazy { } factory under its shrunk name: a synchronized lazy value.
package lazyinit;

import functions.Supplier;

import lazyvalue.LockedLazyValue;

public final class LazyInit {
    private LazyInit() {}

    public static LockedLazyValue create(Supplier initializer) {
        return new LockedLazyValue(initializer);
    }
}
