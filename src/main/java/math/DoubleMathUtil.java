/*
 * Answers bit-level questions about doubles: whether a value is a whole number, whether it is an
 * exact power of two, and its base-2 logarithm under a RoundingMode. log2 uses isPowerOfTwo to
 * tell when rounding is exact, and sends tiny values through a scaled call to itself.
 */
package math;

import checks.Checks;

import java.math.RoundingMode;

public abstract class DoubleMathUtil {
    public static final int ZERO = 0;

    static {
        Math.log(2.0);
    }

    public static boolean isInteger(double x) {
        if (!Double.isFinite(x)) {
            return false;
        }
        // Zero is accepted outright; otherwise 52 minus the trailing zeros of the significand must
        // not exceed the unbiased exponent.
        return x == 0.0 || 52 - Long.numberOfTrailingZeros(DoubleUtils.getSignificand(x)) <= Math.getExponent(x);
    }

    public static boolean isPowerOfTwo(double x) {
        if (x > 0.0 && Double.isFinite(x)) {
            // value & (value - 1) clears the lowest set bit, so the result is zero only when the
            // significand has at most one bit set.
            return (DoubleUtils.getSignificand(x) & (DoubleUtils.getSignificand(x) - 1)) == 0;
        }
        return false;
    }

    public static int log2(double x, RoundingMode mode) {
        boolean increment;
        Checks.checkArgument("x must be positive and finite", x > 0.0 && Double.isFinite(x));
        int exponent = Math.getExponent(x);
        if (Math.getExponent(x) >= Double.MIN_EXPONENT) {
            switch (mode) {
                case UNNECESSARY:
                    if (!isPowerOfTwo(x)) {
                        throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
                    }
                    increment = false;
                    break;
                case FLOOR:
                    increment = false;
                    break;
                case CEILING:
                    increment = !isPowerOfTwo(x);
                    break;
                case DOWN:
                    // DOWN and UP round toward and away from zero: for 0.75 (exponent -1), DOWN
                    // gives 0 and UP keeps -1.
                    increment = exponent < 0 && !isPowerOfTwo(x);
                    break;
                case UP:
                    increment = exponent >= 0 && !isPowerOfTwo(x);
                    break;
                case HALF_EVEN:
                case HALF_UP:
                case HALF_DOWN:
                    // Significand scaled into [1, 2); rounds up when it is above sqrt(2).
                    double xScaled = Double.longBitsToDouble(
                            (Double.doubleToRawLongBits(x) & 4503599627370495L) | 4607182418800017408L);
                    // For 3.0 the scaled value is 1.5, whose square 2.25 exceeds 2, so all three
                    // half modes return 2.
                    increment = (xScaled * xScaled) > 2.0;
                    break;
                default:
                    throw new AssertionError();
            }
            return increment ? exponent + 1 : exponent;
        } else {
            // Subnormal value: scale up by 2^52 and correct the exponent.
            return log2(x * 4.503599627370496E15d, mode) - 52;
        }
    }
}
