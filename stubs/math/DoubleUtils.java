// Stands in for Guava's package-private DoubleUtils.getSignificand: the significand bits of a double.
package math;

public final class DoubleUtils {
    private DoubleUtils() {}

    public static long getSignificand(double x) {
        long bits = Double.doubleToRawLongBits(x) & 0xfffffffffffffL;
        // Subnormals have no implicit leading bit; their fraction is shifted to the same scale.
        return Math.getExponent(x) == Double.MIN_EXPONENT - 1 ? bits << 1 : bits | 0x10000000000000L;
    }
}
