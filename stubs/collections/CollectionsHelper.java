// Stands in for the Kotlin stdlib's array helpers under their shrunk name; hands on to kotlin.collections.ArraysKt.
package collections;

import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

public final class CollectionsHelper {
    private CollectionsHelper() {}

    public static String joinToString(byte[] bytes, Function1<? super Byte, ? extends CharSequence> transform) {
        return ArraysKt.joinToString(bytes, "", "", "", -1, "...", transform);
    }

    @SuppressWarnings("rawtypes")
    public static List asList(Object[] array) {
        return ArraysKt.asList(array);
    }
}
