// Stands in for the Kotlin stdlib's Lazy interface: a value computed at most once.
package lazyvalue;

public interface LazyValue {
    Object getValue();
}
