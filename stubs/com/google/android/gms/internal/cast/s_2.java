// Stands in for the double bit helpers shrunk into Play services' cast internals: p is isFinite, n the significand bits.
package com.google.android.gms.internal.cast;

public final class s_2 {
    private s_2() {}

    public static boolean p(double x) {
        return Math.getExponent(x) <= Double.MAX_EXPONENT;
    }

    public static long n(double x) {
        long bits = Double.doubleToRawLongBits(x) & 0xfffffffffffffL;
        // Subnormal values have no implicit leading bit; their fraction is shifted to the same scale.
        return Math.getExponent(x) == Double.MIN_EXPONENT - 1 ? bits << 1 : bits | 0x10000000000000L;
    }
}
