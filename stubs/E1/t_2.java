// Stands in for the Kotlin stdlib's Iterable.joinToString (with defaults) under its shrunk name; hands on to CollectionsKt.
package E1;

import kotlin.collections.CollectionsKt;

public final class t_2 {
    private t_2() {}

    /** Joins with the separator; the unused slots are the defaulted prefix, postfix and transform. */
    public static String e1(Iterable<?> items, CharSequence separator, Object prefix, Object postfix, Object transform, int defaults) {
        return CollectionsKt.joinToString(items, separator, "", "", -1, "...", null);
    }
}
