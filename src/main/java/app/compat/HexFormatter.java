/*
 * Byte transform for joinToString: each byte becomes two hex digits. Kind 0 writes upper case, the
 * form rememberMac compares against; every other kind writes lower case, the form of the update
 * manifest's SHA-256.
 */
package app.compat;

import java.util.Locale;

import kotlin.jvm.functions.Function1;

public final class HexFormatter implements Function1<Byte, CharSequence> {
    public final int kind;

    public HexFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public final CharSequence invoke(Byte value) {
        return String.format(Locale.ROOT, kind == 0 ? "%02X" : "%02x", value);
    }
}
