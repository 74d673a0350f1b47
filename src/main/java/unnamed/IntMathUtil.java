/*
 * Integer helpers for base-2 logarithm and division under a RoundingMode, a saturating multiply,
 * and two bit tests used by log2.
 */
package unnamed;

import java.math.RoundingMode;

public final class IntMathUtil {

    public static int log2(int x, RoundingMode roundingMode) {
        pa3.a("", x);
        switch (roundingMode) {
            case UNNECESSARY:
                pa3.a(isPowerOfTwo(x));
                break;
            case DOWN:
            case FLOOR:
                break;
            case UP:
            case CEILING:
                // Ceiling is 32 - nlz(x - 1). For x = 5, nlz(4) = 29, giving 3; for x = 4, nlz(3)
                // = 30, giving exactly 2.
                return 32 - Integer.numberOfLeadingZeros(x - 1);
            case HALF_DOWN:
            case HALF_UP:
            case HALF_EVEN: {
                int leadingZeros = Integer.numberOfLeadingZeros(x);
                return (31 - leadingZeros) + lessThanAsInt(-1257966797 >>> leadingZeros, x);
            }
            default:
                throw new AssertionError();
        }
        // Floor, also reached by DOWN and by a passed UNNECESSARY check: x = 5 gives 31 - 29 = 2.
        return 31 - Integer.numberOfLeadingZeros(x);
    }

    public static int saturatedMultiply(int a, int b) {
        // The product is formed in long, so it is exact before qa3.a sees it; two ints multiply to
        // at most 2^62 in magnitude.
        return qa3.a(((long) a) * ((long) b));
    }

    public static int divide(int dividend, int divisor, RoundingMode roundingMode) {
        i93.a(roundingMode);
        if (divisor == 0) {
            throw new ArithmeticException("/ by zero");
        }
        // Division truncates toward zero and the remainder takes the dividend's sign: -7 / 2 gives
        // quotient -3 and remainder -1.
        int quotient = dividend / divisor;
        int remainder = dividend - (divisor * quotient);
        if (remainder == 0) {
            return quotient;
        }
        boolean increment = true;
        // 1 when the exact quotient is positive, -1 when negative
        int signum = ((dividend ^ divisor) >> 31) | 1;
        switch (roundingMode) {
            case UNNECESSARY:
                if (remainder != 0) {
                    increment = false;
                }
                pa3.a(increment);
                increment = false;
                break;
            case DOWN:
                increment = false;
                break;
            case FLOOR:
                // For -7 / 2, signum is -1, so FLOOR adds it to give -4 while CEILING keeps -3.
                if (signum < 0) {
                    break;
                }
                increment = false;
                break;
            case UP:
                break;
            case CEILING:
                if (signum > 0) {
                    break;
                }
                increment = false;
                break;
            case HALF_DOWN:
            case HALF_UP:
            case HALF_EVEN: {
                int absRemainder = Math.abs(remainder);
                // Zero means the remainder is exactly half the divisor. For 7 / 2 the value is 1 -
                // (2 - 1) = 0, so HALF_EVEN moves the odd quotient 3 to 4, while 5 / 2 keeps the
                // even quotient 2.
                int halfComparison = absRemainder - (Math.abs(divisor) - absRemainder);
                if (halfComparison == 0
                        ? roundingMode == RoundingMode.HALF_UP || (roundingMode == RoundingMode.HALF_EVEN && (quotient & 1) != 0)
                        : halfComparison > 0) {
                    break;
                }
                increment = false;
                break;
            }
            default:
                throw new AssertionError();
        }
        return increment ? quotient + signum : quotient;
    }

    public static int lessThanAsInt(int x, int y) {
        // The double complement changes nothing. The sign bit of x - y gives 1 when x < y, which
        // holds only while x - y does not overflow.
        return (~~(x - y)) >>> 31;
    }

    public static boolean isPowerOfTwo(int x) {
        // x > 0 excludes 0 and Integer.MIN_VALUE, whose x & (x - 1) is also 0.
        return (x > 0) & ((x & (x - 1)) == 0);
    }
}
