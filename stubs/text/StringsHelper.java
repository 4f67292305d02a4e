// Stands in for the Kotlin stdlib's text helpers under their shrunk name; hands on to kotlin.text.StringsKt.
package text;

import kotlin.text.StringsKt;

public final class StringsHelper {
    private StringsHelper() {}

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static boolean contains(CharSequence needle, CharSequence haystack) {
        return StringsKt.contains(haystack, needle, false);
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }
}
