// Stands in for the Kotlin stdlib's closeFinally (the close step of use {}); hands on to kotlin.io.CloseableKt.
package io;

import java.io.Closeable;

import kotlin.io.CloseableKt;

public final class CloseableUtils {
    private CloseableUtils() {}

    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
