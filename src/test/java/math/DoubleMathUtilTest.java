/*
 * Checks DoubleMathUtil's isInteger, isPowerOfTwo and log2 on ordinary values and at the edges of
 * double: signed zero, subnormals, NaN, infinity and 2^52, from which every double is whole.
 */
package math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.math.RoundingMode;

import org.junit.Test;

public class DoubleMathUtilTest {
    @Test
    public void wholeNumbers() {
        // 4503599627370496 is 2^52, where the gap between doubles reaches 1, so it and 1e300 are
        // whole; -0.0 counts as whole too.
        for (double x : new double[]{0.0, -0.0, 1.0, -3.0, 1e300, 4503599627370496.0}) {
            assertTrue(String.valueOf(x), DoubleMathUtil.isInteger(x));
        }
        // 4503599627370495.5 is exact just below 2^52, where the gap is 0.5, so it is not whole;
        // NaN and infinity are rejected.
        for (double x : new double[]{0.5, -2.25, Double.MIN_VALUE, Double.NaN, Double.POSITIVE_INFINITY, 4503599627370495.5}) {
            assertFalse(String.valueOf(x), DoubleMathUtil.isInteger(x));
        }
    }

    @Test
    public void powersOfTwo() {
        // MIN_VALUE is 2^-1074, a subnormal, and MIN_NORMAL is 2^-1022, so powers of two count in
        // both exponent ranges.
        for (double x : new double[]{1.0, 0.5, 1024.0, Double.MIN_VALUE, Double.MIN_NORMAL}) {
            assertTrue(String.valueOf(x), DoubleMathUtil.isPowerOfTwo(x));
        }
        // 3 * MIN_VALUE is a subnormal with two set bits; zero and negatives are never powers of
        // two.
        for (double x : new double[]{0.0, 3.0, -2.0, 3 * Double.MIN_VALUE, Double.NaN, Double.POSITIVE_INFINITY}) {
            assertFalse(String.valueOf(x), DoubleMathUtil.isPowerOfTwo(x));
        }
    }

    @Test
    public void log2InEachRoundingMode() {
        // log2(3) = 1.58, log2(0.75) = -0.42, log2(1.25) = 0.32, log2(8) = 3 exactly.
        Object[][] cases = {
            {3.0, RoundingMode.FLOOR, 1}, {3.0, RoundingMode.CEILING, 2}, {3.0, RoundingMode.DOWN, 1},
            {3.0, RoundingMode.UP, 2}, {3.0, RoundingMode.HALF_EVEN, 2}, {3.0, RoundingMode.HALF_UP, 2},
            {3.0, RoundingMode.HALF_DOWN, 2}, {1.25, RoundingMode.HALF_EVEN, 0},
            {0.75, RoundingMode.FLOOR, -1}, {0.75, RoundingMode.CEILING, 0}, {0.75, RoundingMode.DOWN, 0},
            {0.75, RoundingMode.UP, -1}, {8.0, RoundingMode.UNNECESSARY, 3}, {8.0, RoundingMode.CEILING, 3},
            {Double.MIN_VALUE, RoundingMode.UNNECESSARY, -1074},
            {3 * Double.MIN_VALUE, RoundingMode.FLOOR, -1073}, {3 * Double.MIN_VALUE, RoundingMode.CEILING, -1072},
        };
        // 3 * MIN_VALUE is 1.5 * 2^-1073, so its log2 is about -1072.42, between -1073 and -1072.
        // UP rounds away from zero and DOWN toward it, which is why 0.75 gives -1 and 0 with them.
        for (Object[] c : cases) {
            assertEquals(c[0] + " " + c[1], c[2], DoubleMathUtil.log2((double) c[0], (RoundingMode) c[1]));
        }
    }

    @Test
    public void log2RejectsBadArgumentsAndInexactUnnecessary() {
        // Zero, negatives, NaN and infinity all fail the argument check with the same message,
        // whatever the mode.
        for (double x : new double[]{0.0, -1.0, Double.NaN, Double.POSITIVE_INFINITY}) {
            IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                    () -> DoubleMathUtil.log2(x, RoundingMode.FLOOR));
            assertEquals("x must be positive and finite", e.getMessage());
        }
        // UNNECESSARY demands an exact result, and log2(3) is not whole, so it throws.
        assertThrows(ArithmeticException.class, () -> DoubleMathUtil.log2(3.0, RoundingMode.UNNECESSARY));
    }
}
