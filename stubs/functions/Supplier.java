// Stands in for the Kotlin function type () -> Any?; it is kotlin.jvm.functions.Function0.
package functions;

import kotlin.jvm.functions.Function0;

public interface Supplier extends Function0<Object> {
}
