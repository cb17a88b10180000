/*
 * Rounds doubles half-up to 2 or 6 decimals, and to whole numbers.
 */
package com.bradavia.jpys.utils.text;

import java.math.BigDecimal;

/**
 * 金额与数量的取舍。
 */
public class MathUtil {

    /**保留两位小数（四舍五入）*/
    public static double getDouble2(double value) {
        // Going through the double's string form rounds the decimal text as printed, so 2.675
        // becomes 2.68; building from the double itself would give 2.67, because the binary value
        // lies just below.
        return new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**保留六位小数（四舍五入）*/
    public static double getDouble6(double value) {
        return new BigDecimal(String.valueOf(value)).setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**四舍五入取整*/
    public static int doubleToInt(double value) {
        // Math.round moves halves upward, so 2.5 becomes 3 and -2.5 becomes -2.
        return (int) Math.round(value);
    }

    public static long doubleToLong(double value) {
        return Math.round(value);
    }
}
